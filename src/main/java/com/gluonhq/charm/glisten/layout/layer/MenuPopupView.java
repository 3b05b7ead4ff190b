package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.impl.charm.skin.MenuContent;

import javafx.beans.NamedArg;
import javafx.beans.Observable;
import javafx.scene.Node;
import javafx.scene.control.Menu;

/**
 * A {@link PopupView} that wraps the content of a {@link Menu}. It shows the
 * menu together with the popup view and hides the popup view when the menu is
 * no longer showing. It makes use of the
 * {@link com.gluonhq.impl.charm.skin.MenuContent} class as its
 * content.
 */
public class MenuPopupView extends PopupView {

    private final Menu menu;
    
    /**
     * Creates a simple menu wrapper around the underlying menu, by putting a
     * customized content in a popup view
     *
     * @param ownerNode the owner node of the popup view
     * @param menu      the menu with menu items
     */
    public MenuPopupView(@NamedArg("ownerNode") Node ownerNode, 
                         @NamedArg("menu") Menu menu) {
        super(ownerNode, new MenuContent(menu));
        this.menu = menu;
        // Whenever the menu stops showing, the popup view is hidden too, whoever closed the menu.
        menu.showingProperty().addListener(observable -> onMenuShowingChanged(menu, observable));
    }

    final void onMenuShowingChanged(@NamedArg("menu") Menu menu, Observable observable) {
        // Reading isShowing here revalidates the property, so the invalidation listener fires
        // again on the next change.
        if (!menu.isShowing()) {
            hide();
        }
    }

    /**
     * Shows the popup view and underlying menu
     */
    @Override
    public void show() {
        // The popup view is shown before the menu. Closing the menu later hides the popup through
        // the listener.
        super.show();
        menu.show();
    }
    
}
