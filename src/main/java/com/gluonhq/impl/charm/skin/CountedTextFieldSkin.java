/*
 * Shows a text field with a "typed/max" counter under its right edge, built on the floating-label
 * skin in FloatTextSkinBase. The base class's rebuildChildren, bindInput and unbindInput are
 * extended to add the counter label and a length listener. A change to the control's maximum
 * length triggers a full rebuild. Layout is re-done after the base pass so that the input stays
 * within the insets.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.TextField;

import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;

public class CountedTextFieldSkin extends FloatTextSkinBase {

    private Label counterLabel;
    private ChangeListener<Number> lengthListener;

    public CountedTextFieldSkin(TextField textField) {
        // The inner editor is a plain JavaFX TextField with no left offset for the floating label.
        super(textField, new javafx.scene.control.TextField(), 0);

        // A rebuild creates the counter when the maximum rises above 0 and drops it when it falls
        // to 0 or below.
        textField.maxLengthProperty().addListener(observable -> onMaxLengthChanged(observable));
    }
    
    private void onMaxLengthChanged(Observable observable) {
        rebuildChildren();
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        super.layoutChildren(x, y, w, h);
        
        // Redoes the base placement, which spans the input across the insets, so here the input
        // sits at x with width w; it is still pushed 10 pixels down when a floating label is
        // present.
        double inputY = floatLabel == null ? snapPosition(y) : snapPosition(y) + 10;
        double inputH = inputControl.prefHeight(w);
        inputControl.resizeRelocate(x, inputY, w, inputH);
        
        if (counterLabel != null) {
            double labelW = counterLabel.prefWidth(-1);
            // The counter is right-aligned on the same row as the base class's error label, which
            // is left-aligned 5 pixels below the input, so the two can share one line.
            counterLabel.resizeRelocate(x + w - labelW, inputY + inputH + 5, labelW , counterLabel.prefHeight(-1));
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The base height already includes an error row, so the counter adds height only when
        // there is no error label; for example, with a base of 50 and a 15-pixel counter and no
        // validator, the result is 50 + 5 + 15 = 70.
        return super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset) +
                (counterLabel  == null || errorLabel != null ? 0 : 5 + counterLabel.prefHeight(-1));
    }

    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // A minimum equal to the preferred height keeps the counter and error rows from being
        // squeezed out.
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }
    
    @Override
    final void rebuildChildren() {
        super.rebuildChildren();

        // A maximum length of 0 or below means no limit, so no counter is shown.
        if (((TextField)textInput).getMaxLength() > 0) {
            if (counterLabel != null && counterLabel.textProperty().isBound()) {
                counterLabel.textProperty().unbind();
            }

            counterLabel = new Label();
            counterLabel.setFocusTraversable(false);
            counterLabel.getStyleClass().setAll("counter");

            // The text tracks the inner field's length and the maximum live; with 7 characters and
            // a maximum of 20, it reads "7/20".
            counterLabel.textProperty().bind(inputControl.lengthProperty().asString().concat("/").concat(((TextField)textInput).maxLengthProperty()));
            getChildren().add(counterLabel);
        } else if (counterLabel != null) {
            counterLabel.textProperty().unbind();
            counterLabel = null;
        }
    }
    
    @Override
    final void bindInput() {
        super.bindInput();
        // lengthListener is created in unbindInput, which rebuildChildren always calls just before
        // this method. Because the field has no initializer, the value set during the super
        // constructor is kept.
        inputControl.lengthProperty().addListener(lengthListener);
    }
    
    
    @Override
    final void unbindInput() {
        super.unbindInput();
        if (lengthListener == null) {
            lengthListener = (o, ov, nv) -> onLengthChanged(o, ov, nv);
        }
        inputControl.lengthProperty().removeListener(lengthListener);
    }
    
    private void onLengthChanged(ObservableValue o, Number ov, Number nv) {
        // Marks the control as being in error once the length exceeds a positive maximum; with a
        // maximum of 5, typing a sixth character sets the error pseudo-class and deleting it
        // clears it.
        textInput.pseudoClassStateChanged(errorPseudoClass, (((TextField)textInput).getMaxLength() > 0 && nv.intValue() > ((TextField)textInput).getMaxLength()));
    }
    
}
