/*
 * Shows the item as one label bound to its title and graphic, so the row follows every change to
 * the item.
 */
package com.gluonhq.impl.charm.glisten.control.skin.drawer;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;

/**
 * A row of the drawer: the item's graphic, then its title.
 */
public class ItemSkin extends SkinBase<NavigationDrawer.Item> {

    public ItemSkin(NavigationDrawer.Item item) {
        super(item);
        Label label = new Label();
        label.textProperty().bind(item.titleProperty());
        label.graphicProperty().bind(item.graphicProperty());
        label.setAlignment(Pos.CENTER_LEFT);
        // The label may stretch across the whole row, with its content at the left.
        label.setMaxWidth(Double.MAX_VALUE);
        getChildren().add(label);
    }
}
