/*
 * Shows a dialog as a full view that restyles the shared app bar when the view updates it. It puts
 * a clear icon in the navigation slot and copies the stored title and action items. The style
 * class is removed again when the view fires HIDDEN, so later views get an unstyled bar. Title and
 * action items are only read inside updateAppBar, so they must be set before the view updates the
 * bar.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

final class FullscreenDialogView extends View {

    private final Region closeButton;
    private Node title;
    private final ObservableList<ButtonBase> actionItems;
    private String name;

    public FullscreenDialogView(String name) {
        this.name = name;
        closeButton = MaterialDesignIcon.CLEAR.button();
        actionItems = FXCollections.observableArrayList();
        getStyleClass().add("dialog-fullscreen");
        closeButton.getStyleClass().add("close-button");
        // Cleans the shared app bar when this view is hidden, because updateAppBar added the
        // fullscreen class to it.
        addEventHandler(LifecycleEvent.HIDDEN, e -> 
                MobileApplication.getInstance().getAppBar().getStyleClass().remove("dialog-fullscreen"));
    }

    @Override
    protected final void updateAppBar(AppBar appBar) {
        appBar.getStyleClass().add("dialog-fullscreen");
        // The same close button instance is installed on every update, so a handler set once keeps
        // working.
        appBar.setNavIcon(closeButton);
        appBar.setTitle(title);
        // setAll replaces any action items left by a previous view with this view's current list
        // contents.
        appBar.getActionItems().setAll(actionItems);
    }

    final String getName() {
        return this.name;
    }
    
    public final ObservableList<ButtonBase> getActionItems() {
        return this.actionItems;
    }
    
    /**
     * Only stores the node; the bar shows it at the next updateAppBar call.
     */
    public final void setTitle(Node title) {
        this.title = title;
    }
    
    /**
     * Fires on mouse press rather than an action event and replaces any earlier handler.
     */
    public final void setOnCloseButtonPressed(EventHandler<MouseEvent> handler) {
        closeButton.setOnMousePressed(handler);
    }
}
