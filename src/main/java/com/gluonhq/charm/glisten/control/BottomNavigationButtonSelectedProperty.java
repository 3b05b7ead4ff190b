package com.gluonhq.charm.glisten.control;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * Indicates whether this button is currently selected.
 * @defaultvalue false will not show this button as the active option in the navigation bar
 */
final class BottomNavigationButtonSelectedProperty extends SimpleBooleanProperty {
    
    private BottomNavigationButton button;

    BottomNavigationButtonSelectedProperty(BottomNavigationButton button, Object bean, String name, boolean initialValue) {
		// The property starts false whatever initialValue is passed.
		super(bean, name, false);
        this.button = button;
	}

	@Override
    protected final void invalidated() {
        // Each change pushes the new value to the button's :selected pseudo-class.
        button.pseudoClassStateChanged(BottomNavigationButton.SELECTED_PSEUDO_CLASS, get());
    }
}
