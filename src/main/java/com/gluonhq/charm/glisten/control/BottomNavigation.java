package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.BottomNavigationSkin;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * A bar of {@link BottomNavigationButton}s, of which one is selected: firing a button runs its
 * action and selects it in place of the others.
 */
public class BottomNavigation extends Control {

    /**
     * How the buttons share the bar.
     */
    public enum Type {
        /** All buttons have the same width. */
        FIXED,
        /** The selected button is wider than the others. */
        SHIFTING
    }

    private final ObservableList<BottomNavigationButton> actionItems = FXCollections.observableArrayList();
    private final ObjectProperty<Type> type = new SimpleObjectProperty<>(this, "type", Type.FIXED);

    public BottomNavigation() {
        getStyleClass().add("bottom-navigation");
    }

    /**
     * @return the buttons of the bar; the first is selected when none is
     */
    public final ObservableList<BottomNavigationButton> getActionItems() {
        return actionItems;
    }

    public final ObjectProperty<Type> typeProperty() {
        return type;
    }

    public final Type getType() {
        return type.get();
    }

    public final void setType(Type type) {
        this.type.set(type);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new BottomNavigationSkin(this);
    }
}
