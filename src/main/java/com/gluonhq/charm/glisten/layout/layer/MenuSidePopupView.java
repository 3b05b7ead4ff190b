package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.impl.charm.skin.MenuContent;

import javafx.beans.NamedArg;
import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.control.Menu;

/**
 * A {@link SidePopupView} that wraps the content of a {@link Menu}. It hides
 * the side popup view when a menu action is triggered, and hides the menu
 * whenever the side popup view is hidden. It makes use of the
 * {@link com.gluonhq.impl.charm.skin.MenuContent} class for its
 * content.
 */
public class MenuSidePopupView extends SidePopupView {
    
    private Menu menu;

    /**
     * Creates a menu wrapper around the menu, by putting a customized content
     * in a side popup view
     *
     * @param menu      the menu with menu items
     */
    public MenuSidePopupView(@NamedArg("menu") Menu menu) {
        // Defaults to showing the popup on the bottom side.
        this(menu, Side.BOTTOM);
    }

    /**
     * Creates a menu wrapper around the menu, by putting a customized content
     * in a side popup view
     *
     * @param menu      the menu with menu items
     * @param side      the side where the popup view will be shown
     */
    public MenuSidePopupView(@NamedArg("menu") Menu menu, @NamedArg("side") Side side) {
        super(new MenuContent(menu).getContent(), side, true);
        this.menu = menu;
        // This replaces any onAction handler already set on the menu. Every action reaching the
        // menu hides the side popup view.
        menu.setOnAction(this::onMenuAction);
    }

    final void onMenuAction(ActionEvent event) {
        hide();
    }

    /**
     * Hides the side popup view and the underlying menu
     */
    @Override
    public void hide() {
        // The menu is hidden first, then the side popup view, so closing either one closes both.
        menu.hide();
        super.hide();
    }

}
