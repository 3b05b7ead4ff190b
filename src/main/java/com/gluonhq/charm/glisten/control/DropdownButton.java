/*
 * Holds the state of a dropdown control, an observable list of menu items and a selected-item
 * property, and leaves drawing and interaction to the skin made in createDefaultSkin.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.DropdownButtonSkin;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;

/**
 * A button that shows its selected item and, when pressed, lists its items in a popup; the item
 * chosen there becomes the selected one.
 */
public class DropdownButton extends Control {

    /**
     * getItems returns this list itself, so callers add, remove and reorder items on it directly.
     */
    private final ObservableList<MenuItem> items = FXCollections.observableArrayList();
    /**
     * Has no initial value, so getSelectedItem returns null until an item is set.
     */
    private final ObjectProperty<MenuItem> selectedItem = new SimpleObjectProperty<>(this, "selectedItem");

    public DropdownButton() {
        getStyleClass().add("dropdown-button");
    }

    public final ObservableList<MenuItem> getItems() {
        return items;
    }

    public final ObjectProperty<MenuItem> selectedItemProperty() {
        return selectedItem;
    }

    public final MenuItem getSelectedItem() {
        return selectedItem.get();
    }

    /**
     * Stores the item as given, with no check that it is one of getItems; null clears the
     * selection.
     */
    public final void setSelectedItem(MenuItem item) {
        selectedItem.set(item);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        // Control calls this when it needs a skin and none has been set.
        return new DropdownButtonSkin(this);
    }
}
