package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.ToggleButtonGroupSkin;

import java.util.HashMap;

import javafx.beans.DefaultProperty;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleButton;

/**
 * A group of toggle buttons. When one of the buttons in the group is
 * selected, then the others are unselected. If the selectionType is
 * set to "multiple", then no other buttons in the group are unselected.
 *
 * Every {@link ToggleButton} is added when it is defined in the FXML
 * or in the constructor of {@link ToggleButtonGroup}, by modifying the
 * list of {@link #toggles}. Every Toggle is associated with a
 * {@link ToggleSelectionListener} instance that is notified every time the
 * toggle is checked. When the selection type is singular, the group only
 * allows one selected toggle at a time, thus the rest of toggles must be
 * unchecked every time this happens. If the selection type is "multiple"
 * no other toggles are unchecked.
 */
@DefaultProperty("toggles")
public class ToggleButtonGroup extends Control {

    private final ObjectProperty<SelectionMode> selectionType = new SimpleObjectProperty<>(SelectionMode.SINGLE);
    private HashMap<ToggleButton, ToggleSelectionListener> selectionListeners = new HashMap<>();
    private ObservableList<ToggleButton> toggles;

    /**
     * Creates a ToggleButtonGroup with an empty list of toggle buttons.
     */
    public ToggleButtonGroup() {
        toggles = FXCollections.observableArrayList();
        getStyleClass().add("toggle-button-group");

        // This listener is registered before the varargs constructor adds its buttons, so those
        // buttons also get a selection listener. Each button maps to the listener instance
        // attached to it.
        getToggles().addListener((ListChangeListener<ToggleButton>) change -> {
            while (change.next()) {
                if (change.wasAdded()) {
                    for (ToggleButton button : change.getAddedSubList()) {
                        ToggleSelectionListener selectionListener = new ToggleSelectionListener(button);
                        selectionListeners.put(button, selectionListener);
                        button.selectedProperty().addListener(selectionListener);
                    }
                }
                // The stored instance is looked up so the exact listener is detached. Otherwise a
                // removed button would keep unselecting buttons of this group.
                if (change.wasRemoved()) {
                    for (ToggleButton button : change.getRemoved()) {
                        ToggleSelectionListener selectionListener = selectionListeners.get(button);
                        button.selectedProperty().removeListener(selectionListener);
                        selectionListeners.remove(button);
                    }
                }
            }
        });
    }

    /**
     * Creates a ToggleButtonGroup with the given list of toggle buttons.
     * The selection type default is SelectionMode.SINGLE.
     * @param toggles the list of Toggles of this group
     */
    public ToggleButtonGroup(ToggleButton... toggles) {
        // this() must run first so that the list and its change listener exist before addAll.
        this();
        getToggles().addAll(toggles);
    }

    /**
     * Indicates the selection mode
     * @return the selection mode property
     */
    public final ObjectProperty<SelectionMode> selectionTypeProperty() {
        return selectionType;
    }

    /**
     * Defines the selection mode property
     * @param selectionType the selection mode property
     */
    public final void setSelectionType(SelectionMode selectionType) {
        this.selectionType.set(selectionType);
    }

    /**
     * Obtains the selection mode
     * @return the selection mode
     */
    public final SelectionMode getSelectionType() {
        return selectionType.get();
    }

    /**
     * Returns the list of toggle buttons
     * @return the list of toggle buttons
     */
    public final ObservableList<ToggleButton> getToggles() {
        return toggles;
    }

    /**
     * A selection listener for every toggle button in the group,
     * that is only willing to be notified when the property "selected"
     * has changed.
     */
    final class ToggleSelectionListener implements InvalidationListener {

        /**
         * Each listener keeps its enclosing group, so it reads the group's current selection type
         * on every change.
         */
        private ToggleButtonGroup group = ToggleButtonGroup.this;
        private ToggleButton button;

        public ToggleSelectionListener(ToggleButton button) {
            this.button = button;
        }

        @Override
        public final void invalidated(Observable observable) {
            // Exclusivity is enforced only in SINGLE mode. Switching from MULTIPLE to SINGLE
            // leaves existing selections in place until some button becomes selected.
            if (group.getSelectionType() == SelectionMode.SINGLE) {
                // Only a selection triggers the sweep. Deselecting a button leaves the group with
                // none selected. Unselecting the others fires their listeners, but those return at
                // once because their buttons are now unselected.
                if (button.isSelected()) {
                    for (ToggleButton toggle : group.getToggles()) {
                        if (toggle != button) {
                            toggle.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ToggleButtonGroupSkin(this);
    }
}
