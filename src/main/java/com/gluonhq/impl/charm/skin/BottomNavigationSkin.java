/*
 * Lays out the navigation's managed buttons in one horizontal row and keeps at most one of them
 * selected, choosing the first when none is selected at construction. The constructor copies the
 * action items into the skin's children, then attaches a selection listener to each button and a
 * list listener that keeps children and listeners in step with later additions and removals. The
 * listener map is the state shared by these steps, so a removed button loses exactly the listener
 * it was given. The type property drives the shifting pseudo-class and the extra width given to
 * the selected button during layout.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.BottomNavigation;
import com.gluonhq.charm.glisten.control.BottomNavigationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.SkinBase;

public class BottomNavigationSkin extends SkinBase<BottomNavigation> {

    private static final PseudoClass shiftingClass = PseudoClass.getPseudoClass("shifting");
    /**
     * Maps each button to the listener attached to it, so that removal can detach that same
     * instance.
     */
    private Map<BottomNavigationButton, ChangeListener<Boolean>> selectionListeners = new HashMap<>();

    public BottomNavigationSkin(BottomNavigation control) {
        super(control);

        getChildren().setAll(control.getActionItems());

        // Runs before listeners are attached, so selecting the first button here starts no
        // deselect pass.
        ensureSelection(control);
        initListeners(control);
        updateShiftingState(control);
    }

    @Override
    protected void layoutChildren(double x, double y, double width, double height) {
        final List<BottomNavigationButton> items = getSkinnable().getActionItems();
        List<BottomNavigationButton> visibleItems = new ArrayList<>();
        boolean shifting = getSkinnable().getType() == BottomNavigation.Type.SHIFTING;
        // the selected button grows by this amount in shifting mode
        double selectedInc = shifting ? 50 : 0;

        final double btnW = 168;
        // Height is the control's preferred height for this width, less the row's y offset and the
        // bottom inset.
        final double btnH = getSkinnable().prefHeight(width) - y - snappedBottomInset();

        double newBtnW;
        double newX = x;
        // Only the horizontal insets are taken from the width; buttons start at x.
        double left = width - snappedLeftInset() - snappedRightInset();

        for (BottomNavigationButton button : items) {
            if (button.isManaged()) visibleItems.add(button);
        }
        // When the buttons don't fit at 168 each, with the shifting increment for the selected
        // button, the width is shared evenly after reserving that increment. For example, 400
        // available with 3 buttons in shifting mode gives (400 - 50) / 3 ≈ 116.7 each, and the
        // selected button gets 166.7, for a total of 400.
        if (left < btnW * visibleItems.size() + selectedInc) {
            // An empty list divides by 1 instead of 0; the placement loop then does nothing.
            newBtnW = (left - selectedInc) / (visibleItems.isEmpty() ? 1 : visibleItems.size());
        } else {
            // When the buttons fit, the row is centred. For example, 600 available with 2 buttons
            // gives an offset of (600 - 336) / 2 = 132, or (600 - 386) / 2 = 107 in shifting mode.
            newX += (left - btnW * visibleItems.size() - selectedInc) / 2;
            newBtnW = btnW;
        }
        for (BottomNavigationButton button : visibleItems) {
            // Only the selected button gets the increment, and only in shifting mode, so the
            // widths add up to the total computed above.
            double itemW = newBtnW + (shifting && button.isSelected() ? selectedInc : 0);
            button.resizeRelocate(newX, y, itemW, btnH);
            newX += itemW;
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        double height = 0;
        for (Node n : getChildren()) {
            // The tallest managed child sets the height; unmanaged ones are ignored, as in layout.
            if (n.isManaged()) height = Math.max(n.prefHeight(width), height);
        }
        return topInset + height + bottomInset;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        double width = 0;
        for (Node node : getChildren()) {
            if (node.isManaged()) {
                // Each managed child adds 10 to its preferred width, so two buttons preferring 80
                // give 180 plus the insets.
                width += node.prefWidth(height) + 10;
            }
        }
        return leftInset + width + rightInset;
    }

    private static void ensureSelection(final BottomNavigation bn) {
        boolean selectedFound = false;
        for (BottomNavigationButton button : bn.getActionItems()) {
            if (button.isSelected()) {
                selectedFound = true;
                break;
            }
        }
        // With no buttons, nothing is selected.
        if (!selectedFound && bn.getActionItems().size() > 0) {
            bn.getActionItems().get(0).setSelected(true);
        }
    }

    private void initListeners(final BottomNavigation bn) {
        final ObservableList<BottomNavigationButton> actionItems = bn.getActionItems();

        for (BottomNavigationButton button : actionItems){
            addSelectionListener(button);
        }
        actionItems.addListener((ListChangeListener<BottomNavigationButton>) c -> onActionItemsChanged(c));

        bn.typeProperty().addListener((observable, oldValue, newValue) -> onTypeChanged(bn, observable, oldValue, newValue));
    }

    private void onActionItemsChanged(ListChangeListener.Change<? extends BottomNavigationButton> c) {
        while (c.next()) {
            // A replace both removes and adds; removals go first, so that a button in both stays.
            if (c.wasRemoved()) {
                // Removed buttons leave the scene graph along with their listeners.
                getChildren().removeAll(c.getRemoved());
                for (BottomNavigationButton button : c.getRemoved()) {
                    ChangeListener<Boolean> selectionListener = selectionListeners.get(button);
                    // A button that has no listener in the map is skipped when detaching.
                    if (selectionListener != null) {
                        button.selectedProperty().removeListener(selectionListener);
                    }
                    selectionListeners.remove(button);
                }
            }
            if (c.wasAdded()) {
                getChildren().addAll(c.getAddedSubList());
                for (BottomNavigationButton button : c.getAddedSubList()) {
                    addSelectionListener(button);
                }
            }
        }
    }

    final void onTypeChanged(BottomNavigation bn, ObservableValue<? extends BottomNavigation.Type> observable, BottomNavigation.Type oldValue, BottomNavigation.Type newValue) {
        updateShiftingState(bn);
        // Besides updating the pseudo-class, a type change moves focus to the control.
        bn.requestFocus();
    }

    private void addSelectionListener(final BottomNavigationButton button) {
        SelectionListener listener = new SelectionListener(button);
        button.selectedProperty().addListener(listener);
        selectionListeners.put(button,listener);
    }

    // deselects all other buttons when its button becomes selected
    final class SelectionListener implements ChangeListener {

        /**
         * Reads the action items through the enclosing skin, so buttons added later are included.
         */
        private BottomNavigationSkin owner = BottomNavigationSkin.this;
        private BottomNavigationButton button;

        SelectionListener (BottomNavigationButton button) {
            this.button = button;
        }
        @Override
        public final void changed(ObservableValue ov, Object oldValue, Object newValue) {
            Boolean newButtonValue = (Boolean) newValue;
            // A false value does nothing, so deselecting the other buttons fires their listeners
            // without starting another pass.
            if (newButtonValue) {
                for (BottomNavigationButton btn : owner.getSkinnable().getActionItems()) {
                    if (!btn.equals(button)) {
                        btn.setSelected(false);
                    }
                }
            }
        }
    };

    private static void updateShiftingState(final BottomNavigation bn) {
        // The pseudo-class is switched on or off on every call, so stylesheets can follow the
        // current type.
        bn.pseudoClassStateChanged(shiftingClass, bn.getType() == BottomNavigation.Type.SHIFTING);
    }
}
