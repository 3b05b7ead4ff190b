package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ToggleButtonGroup;

import java.util.HashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;

/**
 * Lays the group's toggles side by side and keeps "left" on the first, "right" on the last and
 * "center" on the rest, plus "no-selection" on the control while no toggle is selected.
 */
public class ToggleButtonGroupSkin extends SkinBase<ToggleButtonGroup> {

    private ToggleButton firstButton;
    private ToggleButton lastButton;
    
    // Keep these in a map so we can remove the exact same instance in onTogglesChanged.
    private HashMap<ToggleButton, SelectionListener> listeners = new HashMap<>();

    public ToggleButtonGroupSkin(ToggleButtonGroup control) {
        super(control);

        // Registered before the existing toggles are handled, so later list changes are tracked;
        // the toggles already present are handled by the loop below.
        registerListChangeListener(control.getToggles(), c -> onTogglesChanged((ListChangeListener.Change<? extends ToggleButton>) c));

        for (ToggleButton button : control.getToggles()) {
            getChildren().add(button);
            SelectionListener listener = new SelectionListener(button);
            listeners.put(button, listener);
            button.selectedProperty().addListener(listener);
        }
        initStyleClasses();
    }

    /**
     * Walks the same change twice: first for style classes, then for children and listeners.
     * Positions are read from the list as it is after the change.
     */
    final void onTogglesChanged(ListChangeListener.Change<? extends ToggleButton> change) {
        ToggleButtonGroup control = getSkinnable();

        while(change.next()) {
            if (change.wasAdded()) {
                for (ToggleButton button : change.getAddedSubList()) {
                    // Added buttons that are neither first nor last get the center style class.
                    if (button != control.getToggles().get(0) &&
                            button != control.getToggles().get(control.getToggles().size()-1)) {
                            button.getStyleClass().add("center");
                    }
                }
            }
        }

        // Set first and last style classes. An emptied group keeps them as they are.
        if (!control.getToggles().isEmpty() && firstButton != control.getToggles().get(0)) {
            // The group may have been created empty, with no first button yet.
            if (firstButton != null) {
                firstButton.getStyleClass().remove("left");
            }
            if (control.getToggles().contains(firstButton)) {
                if (firstButton != control.getToggles().get(control.getToggles().size()-1)) {
                    firstButton.getStyleClass().add("center");
                } else {
                    firstButton.getStyleClass().add("right");
                }
            }

            // Set the new button
            firstButton = control.getToggles().get(0);
            // A button moved to the front may still carry the class from its earlier position.
            firstButton.getStyleClass().removeAll("center", "right");
            firstButton.getStyleClass().add("left");
        }

        // Mirror of the first-button step. Example: appending D to A, B, C turns C into "center"
        // and D into "right".
        if (!control.getToggles().isEmpty() && lastButton !=  control.getToggles().get(control.getToggles().size()-1)) {
            // A single toggle or none leaves no last button yet.
            if (lastButton != null) {
                lastButton.getStyleClass().remove("right");
            }
            if (control.getToggles().contains(lastButton)) {
                if (lastButton != control.getToggles().get(0)) {
                    lastButton.getStyleClass().add("center");
                } else {
                    lastButton.getStyleClass().add("left");
                }
            }

            // Set the new button
            lastButton = control.getToggles().get(control.getToggles().size()-1);
            lastButton.getStyleClass().removeAll("center", "left");
            lastButton.getStyleClass().add("right");
        }

        // Add or remove listening buttons added or removed to the toggles list.
        change.reset();
        while(change.next()) {
            if (change.wasAdded()) {
                getChildren().addAll(change.getAddedSubList());
                for (ToggleButton button : change.getAddedSubList()) {
                    SelectionListener listener = new SelectionListener(button);

                    listeners.put(button, listener);
                    button.selectedProperty().addListener(listener);
                }
            }

            if (change.wasRemoved()) {
                // Remove the removed buttons and unregister the listeners.
                getChildren().removeAll(change.getRemoved());
                for (ToggleButton button : change.getRemoved()) {
                    // Uses the stored instance, since removeListener needs the same object that
                    // was added.
                    SelectionListener listener = listeners.get(button);
                    button.selectedProperty().removeListener(listener);
                    listeners.remove(button);
                }
            }
        }
    }

    private void initStyleClasses() {
        ToggleButton button;
        boolean selected = false;
        ToggleButtonGroup control = getSkinnable();
        // Index 0 is tested first, so a single toggle gets only "left".
        for (int index = 0; index < control.getToggles().size(); index++) {
            button = control.getToggles().get(index);

            // Update the no-selection styleClass
            if (button.isSelected()) {
                selected = true;
            }

            // Set first and last style classes.
            if (index == 0) {
                button.getStyleClass().add("left");
                firstButton = button;
            } else if (index == control.getToggles().size() - 1) {
                button.getStyleClass().add("right");
                lastButton = button;
            } else {
                button.getStyleClass().add("center");
            }
        }

        // Set once here; after that, SelectionListener adds or removes it.
        if (!selected) {
            control.getStyleClass().add("no-selection");
        }
    }

    // Updates the no-selection style class when a button's selection changes.
    final class SelectionListener implements InvalidationListener {
        private ToggleButtonGroupSkin owner;
        private ToggleButton button;

        public SelectionListener(ToggleButton button) {
            owner = ToggleButtonGroupSkin.this;
            this.button = button;
        }

        /**
         * Removes "no-selection" once this button is selected; any other invalidation rescans all
         * toggles and adds the class when none is selected.
         */
        @Override public final void invalidated(Observable valueModel) {
            ToggleButtonGroup control = owner.getSkinnable();
            if (button.isSelected() && control.getStyleClass().contains("no-selection")) {
                control.getStyleClass().remove("no-selection");
            } else {
                // We need to check if none of the others is selected
                boolean selected = false;
                for (ToggleButton btn : control.getToggles()) {
                    if (btn.isSelected()) {
                        selected = true;
                    }
                }
                if (!selected) {
                    control.getStyleClass().add("no-selection");
                }
            }
        }
    };

    // Sizing
    @Override protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The sum of all the buttons is the minimum width, which is the same as the pref
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The min height will be the height of a button
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    /**
     * Sum of every toggle's preferred width plus the horizontal insets. For example, widths 40, 60
     * and 50 with insets 4 and 4 give 158.
     */
    @Override protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Add all the buttons widths together
        double width = leftInset + rightInset;
        ToggleButtonGroup control = getSkinnable();
        for (ToggleButton button : control.getToggles()) {
            width += button.prefWidth(-1);
        }
        return width;
    }

    @Override protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // We'll use the first button's height as the height
        ObservableList<ToggleButton> toggles = getSkinnable().getToggles();
        // Zero for an empty group; otherwise every toggle shares the first one's preferred height.
        return toggles.size() == 0 ? 0 : topInset + bottomInset + toggles.get(0).prefHeight(-1);
    }

    /**
     * Places toggles left to right at their preferred widths, each starting where the previous one
     * ends, all sized to the first toggle's preferred height.
     */
    @Override protected void layoutChildren(double contentX, final double contentY, final double contentWidth, final double contentHeight) {
        ObservableList<ToggleButton> toggles = getSkinnable().getToggles();
        if (toggles.size() == 0) {
            return;
        }
        double contentHeightDouble = toggles.get(0).prefHeight(-1);
        for (ToggleButton button : getSkinnable().getToggles()) {
            button.setLayoutX(contentX);
            button.setLayoutY(contentY);
            button.resize(button.prefWidth(-1), contentHeightDouble);
            contentX += button.prefWidth(-1);
        }
    }
}
