/*
 * Builds a scrollable vertical list holding one node per menu item, and keeps it in step with the
 * menu's items through a map from item to node. CheckMenuItem and RadioMenuItem become a CheckBox
 * or RadioButton whose selection is bound both ways to the item's selection; other items become a
 * Label. Each node binds the item's text, graphic and disable state and copies its style classes.
 * Clicking a node fires the item and hides the menu.
 */
package com.gluonhq.impl.charm.skin;

import java.util.HashMap;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class MenuContent extends ScrollableContentView {

    private final VBox itemBox = new VBox();

    /**
     * Lets a removal find the node that was created for a given item.
     */
    private final HashMap<MenuItem, Node> itemNodes;

    public MenuContent(Menu menu) {
        setContent(itemBox);
        // setAll replaces every existing style class of the scroll pane with "menu" alone.
        getScrollPane().getStyleClass().setAll("menu");

        itemNodes = new HashMap<>();
        for (MenuItem item : menu.getItems()) {
            Node node = createItemNode(menu, item);
            itemNodes.put(item, node);
            itemBox.getChildren().add(node);
        }

        menu.getItems().addListener((ListChangeListener<MenuItem>) c -> {
            while (c.next()) {
                // Removals go first, so that an item both removed and added in one change keeps
                // its new node.
                if (c.wasRemoved()) {
                    for (MenuItem item : c.getRemoved()) {
                        itemBox.getChildren().remove(itemNodes.get(item));
                        itemNodes.remove(item);
                    }
                }
                if (c.wasAdded()) {
                    // New nodes are appended to the end of the box, not placed at the change's
                    // index, so an insertion in the middle of the menu shows up last.
                    for (MenuItem item : c.getAddedSubList()) {
                        Node node = createItemNode(menu, item);
                        itemNodes.put(item, node);
                        itemBox.getChildren().add(node);
                    }
                }
            }
        });
    }

    private static Node createItemNode(Menu menu, MenuItem item) {
        final Node node;
        if (item instanceof CheckMenuItem) {
            CheckBox checkBox = configureLabeled(menu, item, new CheckBox());
            // Bidirectional, so checking the box updates the item and setting the item updates the
            // box.
            checkBox.selectedProperty().bindBidirectional(((CheckMenuItem)item).selectedProperty());
            node = checkBox;
        } else if (item instanceof RadioMenuItem) {
            RadioButton radioButton = configureLabeled(menu, item, new RadioButton());
            radioButton.selectedProperty().bindBidirectional(((RadioMenuItem)item).selectedProperty());
            node = radioButton;
        } else {
            Label label = configureLabeled(menu, item, new Label());
            node = label;
        }
        return node;
    }

    private static <T extends Labeled> T configureLabeled(Menu menu, MenuItem item, T labeled) {
        // Style classes are copied once; later changes to the item's classes do not reach the
        // node, unlike the bound properties below.
        labeled.getStyleClass().addAll(item.getStyleClass());
        labeled.disableProperty().bind(item.disableProperty());
        labeled.textProperty().bind(item.textProperty());
        labeled.graphicProperty().bind(item.graphicProperty());
        // An unbounded max width lets the VBox stretch each node to full width, and wrapping keeps
        // long text inside it.
        labeled.setMaxWidth(Double.MAX_VALUE);
        labeled.setWrapText(true);
        // The item's action runs first, then the menu hides.
        labeled.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            item.fire();
            menu.hide();
        });
        return labeled;
    }

}
