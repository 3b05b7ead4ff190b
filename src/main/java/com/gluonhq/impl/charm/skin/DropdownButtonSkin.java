/*
 * Shows the control's selected menu item as text next to an arrow region inside an HBox, and opens
 * a MenuPopupView built over that box when it is pressed. A private Menu mirrors the control's
 * item list; each item in it gets an action handler, kept in a map so it can later be detached,
 * that makes the item the selection. Selection changes copy the selected item's text into the
 * label. Whenever items arrive and nothing is selected, the menu's first item becomes selected.
 * Max size equals preferred size, so the button never stretches past its content.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.DropdownButton;
import com.gluonhq.charm.glisten.layout.layer.MenuPopupView;

import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class DropdownButtonSkin extends SkinBase<DropdownButton> {

    private final MenuPopupView popup;
    private final HBox container;
    private final Label selectedLabel;
    private final Menu menu;

    /**
     * Keyed by item so a removal can detach the exact lambda added in addMenuItems; a newly built
     * lambda would not match and would leave the old handler attached.
     */
    private final HashMap<MenuItem, EventHandler<ActionEvent>> actionHandlers = new HashMap<>();

    /**
     * Creates a new DropdownButton skin with the given control.
     * @param control the control
     */
    public DropdownButtonSkin(DropdownButton control) {
        super(control);

        container = new HBox();
        container.getStyleClass().add("container");

        selectedLabel = new Label();
        Region arrowIcon = new Region();
        arrowIcon.getStyleClass().add("arrow");

        menu = new Menu();
        // The popup is built over the container and the mirrored menu; showPopup sets its
        // preferred width before each show.
        popup = new MenuPopupView(container, menu) {
            @Override
            protected final boolean useContentSize() {
                return false;
            }
        };

        // Items present at construction take the same path as later additions, so they get
        // handlers and can set the first selection; the listener registered next covers only later
        // changes.
        addMenuItems(getSkinnable().getItems());
        control.getItems().addListener(this::onItemsChanged);

        container.setAlignment(Pos.CENTER);
        container.getChildren().addAll(selectedLabel, arrowIcon);
        getChildren().add(container);

        // Needed because the selection may already exist, either set beforehand or just set by
        // addMenuItems above when the list was non-empty.
        if (control.getSelectedItem() != null) {
            updateSelectedLabel(control.getSelectedItem());
        }
        control.selectedItemProperty().addListener((o, oldVal, newVal) ->
                onSelectedItemChanged(control, o, oldVal, newVal));

        // The width is read on every press, so the popup follows the container's current width
        // rather than its width at construction.
        container.setOnMousePressed(e -> showPopup(e));
    }

    /**
     * Reads the control instead of newVal; both hold the new selection, so a null selection gives
     * an empty label.
     */
    final void onSelectedItemChanged(DropdownButton control, ObservableValue<? extends MenuItem> o, MenuItem oldVal, MenuItem newVal) {
        updateSelectedLabel(control.getSelectedItem());
    }

    private void showPopup(MouseEvent e) {
        // Matches the popup to the button: a container 120 px wide gives the popup a preferred
        // width of 120.
        popup.setPrefWidth(container.getBoundsInLocal().getWidth());
        popup.show();
    }

    private void onItemsChanged(ListChangeListener.Change<? extends MenuItem> change) {
        while (change.next()) {
            // Removals go first, so that an item both removed and added in one change stays.
            if (change.wasRemoved()) {
                menu.getItems().removeAll(change.getRemoved());
                for (MenuItem item :  change.getRemoved()) {
                    EventHandler<ActionEvent> handler = actionHandlers.get(item);
                    item.removeEventHandler(ActionEvent.ACTION, handler);
                    actionHandlers.remove(item);
                }
            }
            if (change.wasAdded()) {
                addMenuItems(change.getAddedSubList());
            }
        }
    }

    /**
     * An empty list does nothing, so the selection is left as it was. Adding [A, B] to a control
     * with no selection puts both in the menu and selects A; if C was already selected, C stays.
     * The default is the menu's first item, not the first item of this batch.
     */
    private void addMenuItems(List<? extends MenuItem> items) {
        if (!items.isEmpty()) {
            menu.getItems().addAll(items);
            for (MenuItem item : items) {
                EventHandler<ActionEvent> handler = e -> onMenuItemAction(item, e);
                item.addEventHandler(ActionEvent.ACTION, handler);
                actionHandlers.put(item, handler);
            }
            if (getSkinnable().getSelectedItem() == null) {
                getSkinnable().setSelectedItem(menu.getItems().get(0));
            }
        }
    }

    /**
     * Setting the selection triggers the selectedItem listener, which updates the label text.
     */
    final void onMenuItemAction(MenuItem item, ActionEvent e) {
        getSkinnable().setSelectedItem(item);
    }

    private void updateSelectedLabel(MenuItem item) {
        // The text is copied, not bound, so later text changes on the selected item don't reach
        // the label. With no selection the label is empty.
        selectedLabel.setText(item == null ? "" : item.getText());
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Preferred width is the container's plus the side insets: container 100 with insets 4 and
        // 4 gives 108.
        return leftInset + container.prefWidth(height) + rightInset;
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return topInset + container.prefHeight(width) + bottomInset;
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Max equal to preferred stops a larger parent from stretching the control beyond its
        // content.
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }
}
