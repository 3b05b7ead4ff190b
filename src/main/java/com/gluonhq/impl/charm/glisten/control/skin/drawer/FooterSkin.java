/*
 * Shows the footer as one label bound to its title and graphic, so changes to the footer appear at
 * once.
 */
package com.gluonhq.impl.charm.glisten.control.skin.drawer;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;

/**
 * The last row of the drawer: the footer's graphic, then its title.
 */
public class FooterSkin extends SkinBase<NavigationDrawer.Footer> {

    public FooterSkin(NavigationDrawer.Footer footer) {
        super(footer);
        Label label = new Label();
        label.textProperty().bind(footer.titleProperty());
        label.graphicProperty().bind(footer.graphicProperty());
        label.setAlignment(Pos.CENTER_LEFT);
        // The label may stretch across the drawer's full width, with its content kept at the left.
        label.setMaxWidth(Double.MAX_VALUE);
        getChildren().add(label);
    }
}
