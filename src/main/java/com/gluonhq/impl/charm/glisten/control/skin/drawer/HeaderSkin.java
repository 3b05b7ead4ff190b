/*
 * Stacks a title label over a subtitle label, both bound to the header. A mouse click on the
 * header is turned into an action event.
 */
package com.gluonhq.impl.charm.glisten.control.skin.drawer;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.event.ActionEvent;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.VBox;

/**
 * The top of the drawer: the header's graphic above its title, then its subtitle. A click runs
 * the header's action.
 */
public class HeaderSkin extends SkinBase<NavigationDrawer.Header> {

    public HeaderSkin(NavigationDrawer.Header header) {
        super(header);
        Label title = new Label();
        title.getStyleClass().add("title");
        title.textProperty().bind(header.titleProperty());
        title.graphicProperty().bind(header.graphicProperty());
        // TOP puts the header's graphic above the title text, not beside it.
        title.setContentDisplay(ContentDisplay.TOP);
        Label subtitle = new Label();
        subtitle.getStyleClass().add("subtitle");
        subtitle.textProperty().bind(header.subtitleProperty());
        getChildren().add(new VBox(title, subtitle));
        // The header is both source and target of the event. When no action is set, the click is
        // ignored.
        header.setOnMouseClicked(e -> {
            if (header.getOnAction() != null) {
                header.getOnAction().handle(new ActionEvent(header, header));
            }
        });
    }
}
