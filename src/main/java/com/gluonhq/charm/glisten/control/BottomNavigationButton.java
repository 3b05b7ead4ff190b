package com.gluonhq.charm.glisten.control;

import javafx.beans.property.BooleanProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;

/**
 * A Button to be used inside a bottom navigation bar.
 */
public class BottomNavigationButton extends Button {

    /**
     * Shared pseudo-class that the selected property toggles, so CSS can style :selected buttons.
     */
    static final PseudoClass SELECTED_PSEUDO_CLASS =
            PseudoClass.getPseudoClass("selected");

    public BottomNavigationButton() {
        // Empty text with no graphic and no handler.
        this("", null);
    }
    
    public BottomNavigationButton(String text) {
        this(text, null);
    }
    
    public BottomNavigationButton(String text, Node graphic) {
        this(text, graphic, null);
    }

    /**
     * Creates a default BottomNavigationButton with given label, graphic and event handler.
     * @param text for the button.
     * @param graphic for the button.
     * @param handler for the button.
     */
    public BottomNavigationButton(String text, Node graphic, EventHandler<ActionEvent> handler) {
        super(text, graphic);
        setOnAction(handler);
        getStyleClass().add("bottom-nav-button");        
    }

    /**
     * Indicates whether this button is currently selected.
     * @defaultvalue false will not show this button as the active option in the navigation bar
     */
    private final BooleanProperty selected = new BottomNavigationButtonSelectedProperty(this, this, "selected", false);

    public final BooleanProperty selectedProperty() {
        return selected;
    }

    public final boolean isSelected() {
        return selected.get();
    }

    public final void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    @Override
    public void fire() {
        // Action handlers run first, then the button becomes selected. super.fire() skips the
        // action when the button is disabled, but selection is still set. Nothing here deselects
        // other buttons.
        super.fire();
        setSelected(true);
    }
}
