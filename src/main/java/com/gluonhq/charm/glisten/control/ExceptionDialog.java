/*
 * Shows an exception in a dialog: setting the exception property fills a message label with the
 * exception's toString and a read-only text area with its printed stack trace. An intro-text
 * property drives a header label that is hidden when the text is null or empty. The constructor
 * stacks a bordered message area above the trace. It registers a listener on the inherited graphic
 * property before setting a styled region as the graphic, so the listener copies each graphic into
 * the container on the left of the messages.
 */
package com.gluonhq.charm.glisten.control;

import java.io.PrintWriter;
import java.io.StringWriter;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A JavaFX dialog for exception/error display.
 *
 */
public class ExceptionDialog extends Dialog {

    private final ObjectProperty<Exception> exception = new SimpleObjectProperty<Exception>(this, "exception") {

        // Shows the exception and its stack trace
        @Override
        protected void invalidated() {
            Exception exception = get();
            if (exception == null) {
                // Setting null empties both controls, so a previously shown trace does not stay on
                // screen.
                messageLabel.setText("");
                stackTraceArea.setText("");
                return;
            }
            messageLabel.setText(exception.toString());
            // printStackTrace writes the same toString text as its first line, followed by one
            // line per stack frame, so the area repeats the label's text above the frames.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            stackTraceArea.setText(stringWriter.toString());
        }
    };

    public final Exception getException() {
        return this.exception.get();
    }

    public final void setException(Exception exception) {
        this.exception.set(exception);
    }

    public final ObjectProperty<Exception> exceptionProperty() {
        return exception;
    }

    private final StringProperty introText = new SimpleStringProperty(this, "introText") {

        @Override
        protected void invalidated() {
            headerLabel.setText(get());
            // The header is hidden for both null and "", but only its visibility changes, so it
            // stays managed and keeps its layout space in the VBox.
            headerLabel.setVisible(get() != null && !get().isEmpty());
        }
    };

    public final void setIntroText(String introText) {
        this.introText.set(introText);
    }

    public final String getIntroText() {
        return this.introText.get();
    }

    public final StringProperty introTextProperty() {
        return this.introText;
    }

    /* UI Controls begin */
    Label headerLabel = new Label();
    Label messageLabel = new Label();
    TextArea stackTraceArea = new TextArea();
    /* UI Controls end */

    private final BorderPane contentPane = new BorderPane();

    private final Region graphicRegion = new Region();
    private StackPane graphicContainer = new StackPane();

    public ExceptionDialog() {
        super(true);
        // Read-only, so the trace can be selected and copied but not altered.
        stackTraceArea.setEditable(false);

        // Content
        Node contentContainer;
        {
            VBox messageContainer;
            {
                messageContainer = new VBox(headerLabel, messageLabel);
                contentPane.setCenter(messageContainer);
                contentPane.setLeft(this.graphicContainer);
            }

            VBox contentBox;
            {
                contentContainer = contentBox = new VBox(this.contentPane, this.stackTraceArea);
                // Extra vertical space goes to the trace area, keeping the message section at its
                // preferred height.
                VBox.setVgrow(stackTraceArea, Priority.ALWAYS);
            }

            contentBox.getStyleClass().add("exception-dialog-content");
            this.graphicRegion.getStyleClass().add("graphic");
            this.graphicContainer.getStyleClass().add("graphic-container");
            messageContainer.getStyleClass().add("message-container");
            stackTraceArea.getStyleClass().add("stacktrace-text");
            headerLabel.setWrapText(true);
            messageLabel.setWrapText(true);
        }

        // Init
        {
            // The listener must be added before setGraphic below; otherwise the first graphic
            // would never be copied into the container and the left side would stay empty.
            super.graphicProperty().addListener(this::updateGraphic);
            this.setGraphic(this.graphicRegion);
            this.setContent(contentContainer);
            // Default header text, which a later setIntroText call replaces; null or an empty
            // string hides the header.
            this.setIntroText("Unhandled exception occurred in your application.");
            this.setTitle(new Label("Exception"));
        }

    }

    private void updateGraphic(Observable observable) {
        // setAll replaces the previous graphic, so the container only ever holds the current one;
        // a null graphic leaves it empty.
        if (this.getGraphic() == null) {
            this.graphicContainer.getChildren().clear();
        } else {
            this.graphicContainer.getChildren().setAll(this.getGraphic());
        }
    }

}
