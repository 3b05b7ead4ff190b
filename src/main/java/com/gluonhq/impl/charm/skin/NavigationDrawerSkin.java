/*
 * Lays out the drawer's header at the top of a BorderPane, and its items followed by the footer in
 * a scrolling VBox. That box is rebuilt whole whenever the header, the items or the footer change.
 * Separately, each item carries one shared click handler that selects it, closes the drawer for
 * auto-close items and fires ITEM_SELECTED on the drawer. Selection also follows the application:
 * at construction and on each view change, the ViewItem whose view name matches the current view
 * is selected.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DisplayService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.layer.ViewRegistry;

import javafx.beans.Observable;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class NavigationDrawerSkin extends SkinBase<NavigationDrawer> {

    /**
     * A single instance is shared by all items, so removeEventHandler receives the same object
     * that was added and actually detaches it.
     */
    private EventHandler<MouseEvent> itemClickHandler;
    private final VBox itemsBox;
    private final ScrollPane scrollPane;
    private final BorderPane rootPane;

    /**
     * Creates a NavigationDrawer Skin for the given control
     * @param control the control
     */
    public NavigationDrawerSkin(NavigationDrawer control) {
        super(control);

        itemClickHandler = this::onItemClicked;

        itemsBox = new VBox();
        itemsBox.getStyleClass().add("container");
        scrollPane = new ScrollPane(itemsBox);
        scrollPane.setFitToWidth(true);

        rootPane = new BorderPane();
        rootPane.setCenter(scrollPane);
        // Phone width is scene width minus 56, capped at 320: a 360 scene gives 304 and a 400
        // scene gives 320. On tablets computeDrawerWidth is used instead.
        double drawerWidth = Math.min(control.getScene().getWidth() - 56, 320);
        rootPane.setPrefWidth(Services.get(DisplayService.class)
                .filter(DisplayService::isTablet)
                .map(d -> computeDrawerWidth(control, d))
                .orElse(drawerWidth));
        rootPane.setMaxWidth(320);
        getChildren().add(rootPane);

        updateContent();
        getSkinnable().headerProperty().addListener(this::onHeaderChanged);
        // The items list has two listeners: this invalidation listener rebuilds the box, and the
        // change listener below manages the click handlers.
        getSkinnable().getItems().addListener(this::onItemsInvalidated);
        getSkinnable().footerProperty().addListener(this::onFooterChanged);

        // Items present now get handlers here; later ones get theirs through onItemsChanged.
        for (Node item : getSkinnable().getItems()) {
            addItemHandler(item);
        }
        getSkinnable().getItems().addListener(this::onItemsChanged);

        MobileApplication app = MobileApplication.getInstance();
        selectViewItem(app.getView());
        app.viewProperty().addListener(obj -> onViewChanged(app, obj));
    }

    private void onItemClicked(MouseEvent ev) {
        // The source is the item node the handler was added to.
        Node node = (Node)ev.getSource();
        getSkinnable().setSelectedItem(node);
        if (node instanceof NavigationDrawer.Item) {
            NavigationDrawer.Item item = (NavigationDrawer.Item) node;
            if (item.isAutoClose()) getSkinnable().close();
        }
        // Fired after the selection and any close, so listeners see the new selected item.
        Event.fireEvent(getSkinnable(), new Event(NavigationDrawer.ITEM_SELECTED));
    }

    /**
     * Tablet width is scene width minus 64, capped at 400: a 1024 scene gives 400 and a 420 scene
     * gives 356.
     */
    private static Double computeDrawerWidth(NavigationDrawer control, DisplayService d) {
        double sceneWidth = control.getScene().getWidth();
        return Math.min(sceneWidth - 64, 400);
    }

    final void onHeaderChanged(Observable ob) {
        updateContent();
    }

    final void onItemsInvalidated(Observable ob) {
        updateContent();
    }

    private void onFooterChanged(Observable ob) {
        updateContent();
    }

    private void onItemsChanged(ListChangeListener.Change<? extends Node> change) {
        while (change.next()) {
            // A replace both removes and adds; removals go first, so that an item in both keeps
            // its handler.
            if (change.wasRemoved()) {
                for (Node item : change.getRemoved()) {
                    item.removeEventHandler(MouseEvent.MOUSE_CLICKED, itemClickHandler);
                }
            }
            if (change.wasAdded()) {
                for (Node item : change.getAddedSubList()) {
                    addItemHandler(item);
                }
            }
        }
    }

    private void onViewChanged(MobileApplication app, Observable view) {
        selectViewItem(app.getView());
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        rootPane.resizeRelocate(x, y, w, h);
    }

    private void updateContent() {
        Node header = getSkinnable().getHeader();
        ObservableList<Node> items = getSkinnable().getItems();
        Node footer = getSkinnable().getFooter();
        // A null header clears the top area.
        rootPane.setTop(header);
        itemsBox.getChildren().clear();
        if (items != null) {
            itemsBox.getChildren().setAll(items);
        }
        if (footer != null) {
            // The footer follows the items inside the scrolling box, so it scrolls with them.
            itemsBox.getChildren().add(footer);
        }
    }

    private void addItemHandler(Node item) {
        item.addEventHandler(MouseEvent.MOUSE_CLICKED, itemClickHandler);
    }

    /**
     * The first matching ViewItem wins; if none matches, the current selection is left unchanged.
     */
    private void selectViewItem(View view) {
        for (Node item : getSkinnable().getItems()) {
            if (item instanceof NavigationDrawer.ViewItem) {
                NavigationDrawer.ViewItem viewItem = (NavigationDrawer.ViewItem) item;
                if (viewItem.getViewName().equals(ViewRegistry.getViewName(view))) {
                    getSkinnable().setSelectedItem(item);
                    break;
                }
            }
        }
    }

}
