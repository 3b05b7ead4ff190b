/*
 * Base skin for text inputs that wraps an inner TextInputControl and adds an optional floating
 * label above it and an optional error label below it. rebuildChildren recreates the child list
 * and re-binds the inner control's prompt, text and focus to the skinnable; subclasses hook into
 * it through bindInput and unbindInput. Focus, height and text listeners drive a short transition
 * that shrinks and lifts the floating label. layoutChildren reads the floatX and floatY positions
 * that the transition writes. An error validator sets the error label's text and the "error"
 * pseudo-class.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.TextInput;

import javafx.animation.Transition;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextInputControl;
import javafx.util.Duration;

public abstract class FloatTextSkinBase extends SkinBase<TextInput> {

    static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

    double floatX;
    double floatY;
    Label floatLabel;
    Label errorLabel;
    /**
     * Set while the float transition is running so that layoutChildren does not overwrite the
     * positions the transition is writing; a focus change clears it.
     */
    private boolean animating;
    protected TextInput textInput = null;
    /**
     * Extra horizontal shift for the floating label, passed in by the subclass, so that it lines
     * up with the start of the text.
     */
    double inputOffset = 0;

    private Transition floatTransition = new Transition() {

        {
            setCycleDuration(Duration.millis(200));
        }
        
        @Override
        protected final void interpolate(final double frac) {
            // Over the run, the scale goes from 1 at frac 0 to 0.77 at frac 1.
            final double scale = 1 - frac * 0.23;
            floatLabel.setScaleX(scale);
            floatLabel.setScaleY(scale);
            double origWidth = floatLabel.prefWidth(-1);
            double origHeight = floatLabel.prefHeight(-1);
            double lostWidth = origWidth * (1 - scale);
            double lostHeight = origHeight * (1 - scale);
            // Scaling pivots on the label's centre and prefWidth ignores scale, so shifting left
            // by half the lost width keeps the visible left edge at the text start; at frac 1 a
            // 100-pixel label loses 23, so x moves left by 11.5.
            floatX = snappedLeftInset() + inputControl.getPadding().getLeft() + inputOffset - ((floatLabel.prefWidth(-1) - (origWidth - lostWidth))) / 2;
            // The label rises by up to 2.3 pixels plus the height lost to scaling; a 20-pixel
            // label at frac 1 loses 4.6, so its visible top ends 4.6 pixels above the inner
            // control's top padding.
            floatY = snappedTopInset() + inputControl.getPadding().getTop() - (10 * (frac * .23)) - ((floatLabel.prefHeight(-1) - (origHeight - lostHeight)));
            textInput.requestLayout();
        }
    };

    private final ChangeListener<Boolean> focusListener = (o, ov, nv) -> onFocusChanged(o, ov, nv);

    private final ChangeListener<String> textListener = (o, ov, nv) -> updateErrorText(o, ov, nv);

    private final ChangeListener<Number> heightListener = (o, ov, nv) -> onHeightChanged(o, ov, nv);

    TextInputControl inputControl;

    protected FloatTextSkinBase(final TextInput control, TextInputControl inputControl, double inputOffset) {
        super(control);

        this.textInput = control;
        this.inputControl = inputControl;
        control.setFocusTraversable(false);

        this.inputOffset = inputOffset;

        // Runs any subclass overrides of rebuildChildren, bindInput and unbindInput before the
        // subclass constructor body has run.
        rebuildChildren();

        control.floatTextProperty().addListener(observable -> onFloatTextChanged(observable));
        control.errorValidatorProperty().addListener(observable -> onErrorValidatorChanged(observable));
    }
    
    private void onFocusChanged(ObservableValue o, Boolean ov, Boolean nv) {
        textInput.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), nv);
        animating = false;
        textInput.requestLayout();
    }
    
    private void updateErrorText(ObservableValue o, String ov, String nv) {
        if (getSkinnable().getErrorValidator() != null) {
            String errorMessage = getSkinnable().getErrorValidator().apply(nv);
            errorLabel.setText(errorMessage);
            // A null or empty message from the validator counts as valid and clears the error
            // pseudo-class.
            textInput.pseudoClassStateChanged(errorPseudoClass, !(errorMessage == null || errorMessage.isEmpty()));
        }
    }

    private void onHeightChanged(ObservableValue o, Number ov, Number nv) {
        // When the inner control is sized while it already holds text, the label is floated so
        // that it does not overlap the text.
        if (!inputControl.getText().isEmpty()) {
            floatTransition.playFromStart();
            animating = true;
        }
    }

    final void onFloatTextChanged(Observable observable) {
        rebuildChildren();
    }

    private void onErrorValidatorChanged(Observable observable) {
        rebuildChildren();
    }

    void bindInput() {
        inputControl.promptTextProperty().bind(textInput.promptTextProperty());
        inputControl.textProperty().bindBidirectional(textInput.textProperty());
        inputControl.focusedProperty().addListener(focusListener);
    }

    void unbindInput() {
        if (inputControl != null) {
            if (inputControl.promptTextProperty().isBound()) {
                inputControl.promptTextProperty().unbind();
            }
            // A bidirectional binding leaves isBound false; undoing one that is not there does
            // nothing.
            inputControl.textProperty().unbindBidirectional(textInput.textProperty());
            inputControl.focusedProperty().removeListener(focusListener);
            inputControl.textProperty().removeListener(textListener);
            // Every listener is removed here, so that each rebuild re-adds at most one
            // registration of each.
            inputControl.heightProperty().removeListener(heightListener);
        }
    }
    
    void rebuildChildren() {
        // Order matters: the old children and bindings go first, the inner control is re-added as
        // the first child so that labels draw over it, and only then are it and the optional
        // labels bound.
        getChildren().clear();
        unbindInput();
        getChildren().add(inputControl);
        bindInput();

        if (!textInput.getFloatText().isEmpty()) {

            // The old label's font binding is dropped before the label is replaced.
            if (floatLabel != null && floatLabel.fontProperty().isBound()) {
                floatLabel.fontProperty().unbind();
            }

            floatLabel = new Label(textInput.getFloatText());
            floatLabel.getStyleClass().setAll("float");
            floatLabel.setFocusTraversable(false);
            // Clicks on the label pass through to the input below it.
            floatLabel.setMouseTransparent(true);
            floatLabel.fontProperty().bind(inputControl.fontProperty());
            getChildren().add(floatLabel);
            inputControl.heightProperty().addListener(heightListener);
        } else {
            // With no float text, any running transition is stopped so that it stops writing
            // positions.
            floatTransition.stop();
            floatLabel = null;
        }

        if (textInput.getErrorValidator() != null) {
            errorLabel = new Label();
            errorLabel.setFocusTraversable(false);
            errorLabel.getStyleClass().setAll("error");
            // The validator then runs on each edit, through updateErrorText.
            inputControl.textProperty().addListener(textListener);
            getChildren().add(errorLabel);
        } else {
            errorLabel = null;
        }
    }

    @Override
    protected void layoutChildren(double x1, double y1, double w, double h) {
        // the input control ignores the left and right insets and spans the full width
        double width = w + snappedLeftInset() + snappedRightInset();
        // A floating label reserves a 10-pixel band above the input.
        double y = floatLabel == null ? snapPosition(y1) : snapPosition(y1) + 10;
        double inputH = inputControl.prefHeight(w);
        inputControl.resizeRelocate(0, y, width, inputH);

        if (floatLabel != null) {
            if (!animating) {
                // A scale of 1 means the label is at rest inside the field; focusing starts the
                // float, and otherwise it is kept at the resting spot 10 pixels below the top
                // padding.
                if (floatLabel.getScaleX() == 1) { // label at rest
                    if (inputControl.isFocused()) {
                        floatTransition.playFromStart();
                        animating = true;
                    } else {
                        floatX = snappedLeftInset() + inputControl.getPadding().getLeft() + inputOffset;
                        floatY = snappedTopInset() + inputControl.getPadding().getTop() + 10;
                    }
                } else { // label floated
                    // A floated label returns to rest only when the field is both unfocused and
                    // empty, so text keeps it floated after focus leaves.
                    if (!inputControl.isFocused() && inputControl.getText().isEmpty()) {
                        floatLabel.setScaleX(1);
                        floatLabel.setScaleY(1);
                        floatX = snappedLeftInset() + inputControl.getPadding().getLeft() + inputOffset;
                        floatY = snappedTopInset() + inputControl.getPadding().getTop() + 10;
                    }
                }
            }

            floatLabel.resizeRelocate(floatX, floatY 
                    , floatLabel.prefWidth(-1)
                    , floatLabel.prefHeight(-1));
        }

        if (errorLabel != null) {
            // The error label sits 5 pixels below the input, at the left of the content area.
            errorLabel.resizeRelocate(x1, y + inputH + 5
                    , errorLabel.prefWidth(-1)
                    , errorLabel.prefHeight(-1));
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // For example, with zero insets, a 40-pixel input, a floating label and a 15-pixel error
        // label, the height is 40 + 10 + 5 + 15 = 70.
        return topInset
                + inputControl.prefHeight(width)
                + (floatLabel    == null ? 0 : 10)
                + (errorLabel    == null ? 0 : 5 + errorLabel.prefHeight(-1))
                + bottomInset;
    }
}
