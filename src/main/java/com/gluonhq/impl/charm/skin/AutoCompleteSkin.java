/*
 * Adds a completion popup to a counted text field. Typing restarts a pause timer whose end calls
 * search on the control, and the resulting search event runs the completer on a daemon thread. On
 * success the results become nodes in a popup below the field, and pressing one writes its text
 * and value back to the control. The selecting flag is shared by the text, search and selection
 * handlers and keeps that write-back from starting a new search.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.AutoCompleteTextField;
import com.gluonhq.charm.glisten.control.AutoCompleteTextField.AutoCompleteEvent;
import com.gluonhq.charm.glisten.control.AutoCompleteTextField.CompleterMode;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.layout.layer.PopupView;

import java.util.Collections;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class AutoCompleteSkin<T> extends CountedTextFieldSkin {

    public static final String SET_VALUE = "setValue";
    public static final String DEFAULT_RESULT_NODE_FACTORY = "defaultResultNodeFactory";
    
    private final VBox content;
    private final PopupView popup;
    // Set while a result is applied, so no new search is started meanwhile.
    private boolean selecting;

    public AutoCompleteSkin(AutoCompleteTextField control) {
        super(control);

        // The wait duration is read once here, so later changes to the control's completer wait
        // duration do not reach this timer.
        PauseTransition timer = new PauseTransition(control.getCompleterWaitDuration());
        timer.setOnFinished(e -> control.search());

        content = new VBox();
        content.getStyleClass().add("popup-content");
        
        popup = new PopupView(control, content) {
            @Override protected final boolean useContentSize() {
                return false;
            }
        };
        popup.getStyleClass().add("auto-complete-popup");
        
        popup.setOnShown(this::onPopupShown);
        inputControl.textProperty().addListener((ob, o, n) -> onTextChanged(control, timer, ob, o, n));
        inputControl.focusedProperty().addListener(this::onFocusChanged);
        control.addEventHandler(AutoCompleteEvent.ON_SEARCH, this::onAutoComplete);

    }

    private void onPopupShown(LifecycleEvent e) {
        // Results arrive from a background task and may come late; a popup shown after the text
        // was cleared or focus left the field is hidden again at once.
        if (inputControl.getText().isEmpty() || !inputControl.isFocused()) {
            popup.hide();
        }
    }

    private void onTextChanged(AutoCompleteTextField control, PauseTransition timer, ObservableValue ob, String o, String n) {
        // The text of a picked result starts no search.
        if (!selecting && control.getCompleterMode() == CompleterMode.SEARCH_AUTOMATICALLY) {
            // playFromStart restarts the pause on each text change, so a search runs only after
            // the text stays unchanged for the full wait duration.
            timer.playFromStart();
        }
    }

    private void onFocusChanged(ObservableValue ob, Boolean o, Boolean n) {
        if (!n) {
            popup.hide();
        }
    }
    
    private void onAutoComplete(AutoCompleteEvent e) {
        if (!selecting) {
            AutoCompleteTextField field = (AutoCompleteTextField) textInput;
            Task<List<T>> task = new Task<List<T>>() {
                @Override protected List<T> call() throws Exception {
                    // Runs off the JavaFX thread. Empty text yields an empty list, which
                    // showResults treats as no match and answers by hiding the popup.
                    return field.getText().isEmpty() ? Collections.emptyList() : (List<T>) field.getCompleter().apply(field.getText());
                }
            };
            // A Task's succeeded handler runs on the JavaFX application thread, so showResults may
            // change the popup's nodes.
            task.setOnSucceeded(ev -> showResults(task, field, ev));

            Thread th = new Thread(task);
            // A daemon thread does not keep the JVM alive if the application exits while a search
            // is running.
            th.setDaemon(true);
            th.start();
        }
    }

    private void showResults(Task<List<T>> task, AutoCompleteTextField field, WorkerStateEvent ev) {
        if (task.getValue().isEmpty()) {
            popup.hide();
        } else {
            List<T> list = task.getValue();
            content.getChildren().clear();
            // The popup sits one preferred field height down and matches the field's width; e.g. a
            // 200 px wide field with a 40 px preferred height gives a 200 px wide popup offset 40
            // px.
            double width = textInput.getBoundsInLocal().getWidth();
            double height = textInput.prefHeight(width);
            popup.setVerticalOffset(height);
            popup.setPrefWidth(width);
            for (T value : list) {
                Node node = (Node) field.getResultNodeFactory().apply(value);
                if (DEFAULT_RESULT_NODE_FACTORY.equals(node.getUserData())) {
                    Insets in = inputControl.getPadding();
                    // Default result nodes take the text control's horizontal padding shifted one
                    // pixel; e.g. left 8 and right 8 give -fx-padding 0 7.0 0 9.0, since CSS
                    // orders top, right, bottom, left.
                    node.setStyle("-fx-padding: 0 " + (in.getRight()-1) + " 0 " + (in.getLeft()+1) + ";");
                }
                // Each node's handler captures its own result value, which selectResult writes
                // back to the field.
                node.setOnMousePressed(e -> selectResult(field, value, e));
                content.getChildren().add(node);
            }
            popup.show();
        }
    }

    private void selectResult(AutoCompleteTextField field, T value, MouseEvent e) {
        // setText below fires the text handlers; the flag keeps them from starting a search.
        selecting = true;
        StringConverter<T> converter = field.getConverter();
        field.setText(converter == null ? value.toString() : converter.toString(value));
        // The chosen object itself is stored under SET_VALUE in the control's properties, next to
        // its converted text.
        field.getProperties().put(SET_VALUE, value);
        popup.hide();
        selecting = false;
    }

    @Override protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The width follows only the inner text control's preferred width plus the horizontal
        // insets.
        return leftInset + inputControl.prefWidth(-1) + rightInset;
    }

}
