package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A dialog with a title, content beside an optional graphic, and a bar of buttons. It is shown
 * over the current view with the background faded, or, when full screen, as a view of its own
 * with the title and buttons in the app bar. A button's action sets the result, if any, and
 * hides the dialog.
 *
 * @param <T> the type of the result
 */
public class Dialog<T> {

    /** The dialog's box: the title on top, the graphic and content in the center, the buttons below. */
    protected final BorderPane rootNode = new BorderPane();

    private final boolean fullscreen;
    private final HBox body = new HBox();
    private final HBox buttonBar = new HBox();
    private final ObservableList<Button> buttons = FXCollections.observableArrayList();
    private final ObjectProperty<Node> title = new SimpleObjectProperty<>(this, "title");
    private final ObjectProperty<Node> content = new SimpleObjectProperty<>(this, "content");
    private final ObjectProperty<Node> graphic = new SimpleObjectProperty<>(this, "graphic");
    private final BooleanProperty autoHide = new SimpleBooleanProperty(this, "autoHide", true);
    private DialogLayer layer;
    private FullscreenDialogView view;
    private T result;
    private boolean waiting;
    private EventHandler<LifecycleEvent> onHidden;

    public Dialog() {
        this(false);
    }

    /**
     * @param fullscreen true to show the dialog as a view of its own
     */
    public Dialog(boolean fullscreen) {
        this.fullscreen = fullscreen;
        rootNode.getStyleClass().add("dialog");
        VBox center = new VBox(body);
        center.getStyleClass().add("container");
        rootNode.setCenter(center);
        buttonBar.getStyleClass().add("dialog-button-bar");
        buttonBar.setAlignment(Pos.CENTER_RIGHT);
        rootNode.setBottom(buttonBar);
        title.addListener(this::updateBox);
        content.addListener(this::updateBox);
        graphic.addListener(this::updateBox);
        buttons.addListener((Observable o) -> buttonBar.getChildren().setAll(buttons));
    }

    /**
     * A full screen dialog puts its title and content in its view when it shows.
     */
    private void updateBox(Observable o) {
        if (!fullscreen) {
            rootNode.setTop(getTitle());
            body.getChildren().clear();
            if (getGraphic() != null) {
                body.getChildren().add(getGraphic());
            }
            if (getContent() != null) {
                body.getChildren().add(getContent());
            }
        }
    }

    public final ObjectProperty<Node> titleProperty() {
        return title;
    }

    public final Node getTitle() {
        return title.get();
    }

    public final void setTitle(Node title) {
        this.title.set(title);
    }

    public final ObjectProperty<Node> contentProperty() {
        return content;
    }

    public final Node getContent() {
        return content.get();
    }

    public final void setContent(Node content) {
        this.content.set(content);
    }

    /**
     * Shows the text, wrapped, as the content.
     */
    public final void setContentText(String text) {
        Label label = new Label(text);
        label.setWrapText(true);
        setContent(label);
    }

    public final ObjectProperty<Node> graphicProperty() {
        return graphic;
    }

    public final Node getGraphic() {
        return graphic.get();
    }

    public final void setGraphic(Node graphic) {
        this.graphic.set(graphic);
    }

    /**
     * @return the buttons of the dialog, in the order they show
     */
    public final ObservableList<Button> getButtons() {
        return buttons;
    }

    /**
     * @return true, the default, to hide the dialog on a click outside it
     */
    public final BooleanProperty autoHideProperty() {
        return autoHide;
    }

    public final void setResult(T result) {
        this.result = result;
    }

    /**
     * @param onHidden what runs once the dialog is hidden, whichever way it was closed
     */
    public final void setOnHidden(EventHandler<LifecycleEvent> onHidden) {
        this.onHidden = onHidden;
    }

    /**
     * @return the result set since the dialog last showed, or null when it was closed without one
     */
    public final T getResult() {
        return result;
    }

    /**
     * Shows the dialog, without a result yet, and returns at once.
     */
    public void show() {
        result = null;
        MobileApplication app = MobileApplication.getInstance();
        if (fullscreen) {
            if (view == null) {
                view = new FullscreenDialogView("dialog-" + System.identityHashCode(this));
                view.setOnCloseButtonPressed(e -> hide());
                view.addEventHandler(LifecycleEvent.HIDDEN, this::onHidden);
            }
            view.setTitle(getTitle());
            view.setCenter(getContent());
            view.getActionItems().setAll(buttons);
            app.addViewFactory(view.getName(), () -> view);
            app.switchView(view.getName());
        } else {
            if (layer == null) {
                layer = new DialogLayer(rootNode, this);
                layer.addEventHandler(LifecycleEvent.HIDDEN, this::onHidden);
            }
            layer.show();
        }
    }

    /**
     * Shows the dialog and waits, running other events meanwhile, until it is hidden. It must be
     * called on the JavaFX thread, outside of animation and layout.
     *
     * @return the result, or empty when the dialog was closed without one
     */
    public final Optional<T> showAndWait() {
        show();
        waiting = true;
        Platform.enterNestedEventLoop(this);
        return Optional.ofNullable(result);
    }

    /**
     * Hides the dialog; a full screen one goes back to the view it was shown on.
     */
    public void hide() {
        if (fullscreen) {
            if (view != null && view.showingProperty().get()) {
                MobileApplication.getInstance().switchToPreviousView();
            }
        } else if (layer != null) {
            layer.hide();
        }
    }

    /**
     * Closing the dialog in any way, by a button, the back button or a click outside, ends here.
     */
    private void onHidden(LifecycleEvent event) {
        if (fullscreen) {
            MobileApplication.getInstance().removeViewFactory(view.getName());
        }
        if (onHidden != null) {
            onHidden.handle(event);
        }
        if (waiting) {
            waiting = false;
            Platform.exitNestedEventLoop(this, null);
        }
    }
}
