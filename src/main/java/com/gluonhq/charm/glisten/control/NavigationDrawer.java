/*
 * A slide-in drawer control whose content is a list of nodes plus an optional header and footer.
 * The constructor creates a SidePopupView that does the actual showing and hiding, and binds it to
 * the side property. Selecting a node through setSelectedItem marks an Item as selected, may close
 * the drawer, and fires ITEM_SELECTED on the drawer. ViewItem adds a selection listener that asks
 * MobileApplication to switch views, using the stack policy of the drawer item that matches the
 * current view. Header, Footer and Item are small controls that hold a title and a graphic and
 * leave rendering to their skins.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.application.ViewStackPolicy;
import com.gluonhq.charm.glisten.layout.layer.SidePopupView;
import com.gluonhq.impl.charm.skin.NavigationDrawerSkin;
import com.gluonhq.impl.charm.glisten.control.skin.drawer.FooterSkin;
import com.gluonhq.impl.charm.glisten.control.skin.drawer.HeaderSkin;
import com.gluonhq.impl.charm.glisten.control.skin.drawer.ItemSkin;
import com.gluonhq.impl.charm.layer.ViewRegistry;
import com.gluonhq.impl.charm.glisten.util.ControlSupport;

import java.util.Objects;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Side;
import javafx.scene.AccessibleAttribute;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * {@link NavigationDrawer} is a popup which slides in from the left or right side of the screen.
 *
 * Use ViewItems in the items list to change between Views.
 */
@DefaultProperty("items")
public class NavigationDrawer extends Control {

    /**
     * Fired on the drawer from selectedItem's invalidated(). It fires for any new value, including
     * a plain Node that is not an Item and null.
     */
    public final static EventType<Event> ITEM_SELECTED = new EventType<>("ITEM_SELECTED");

    /**
     * Accepts any Node. Header is one ready-made choice, but nothing here requires it.
     */
    private final ObjectProperty<Node> header;

    public final Node getHeader() {
        return header.get();
    }

    /**
     * A header for the drawer, containing a title and a graphic.
     * 
     * @return the header property.
     */
    public final ObjectProperty<Node> headerProperty() {
        return header;
    }

    /**
     * Sets the header node.
     * 
     * @param header 
     * The header node
     */
    public final void setHeader(Node header) {
        this.header.set(header);
    }

    private final ObjectProperty<Node> footer;

    public final Node getFooter() {
        return footer.get();
    }

    /**
     * A footer for the drawer, containing a title and a graphic.
     *
     * @return the footer property.
     */
    public final ObjectProperty<Node> footerProperty() {
        return footer;
    }
    
    /**
     * Sets the footer Node.
     * 
     * @param footer 
     *      The footer node
     */
    public final void setFooter(Node footer) {
        this.footer.set(footer);
    }

    /**
     * Always a fresh list owned by the drawer. The constructor copies the caller's elements into
     * it, so later changes to the caller's list do not show up here.
     */
    private final ObservableList<Node> items;
	
    /**
     * Gets the items of the drawer (i.e. the content of the drawer). 
     * 
     * @return the list of items of the drawer
     */
    public final ObservableList<Node> getItems() {
        return items;
    }

    /**
     * The wrapper is private so outside code gets only the read-only view. setSelectedItem is the
     * only writer in this class.
     */
    private ReadOnlyObjectWrapper<Node> selectedItem;

    /**
     * The read-only selected item of the drawer.
     *
     * @return A ReadOnlyObjectProperty.
     */
    public final ReadOnlyObjectProperty<Node> selectedItemProperty() {
        return selectedItem.getReadOnlyProperty();
    }

    /**
     * Setting the same node that is already selected does not invalidate the property. In that
     * case no ITEM_SELECTED event fires and auto-close does not run.
     */
    public final void setSelectedItem(Node item) {
        this.selectedItem.set(item);
    }

    /**
     * Get the selected item in the drawer.
     *
     * @return The selected Item, or null if none is selected.
     */
    public final Node getSelectedItem() {
        return selectedItemProperty().get();
    }

    /**
     * Starts as Side.LEFT. It is kept in sync in both directions with the popup's side, so
     * changing either one moves the drawer.
     */
    private final ObjectProperty<Side> side;
    public final ObjectProperty<Side> sideProperty() {
        return side;
    }
    public final Side getSide() {
        return side.get();
    }
    public final void setSide(Side side) {
        this.side.set(side);
    }

    /**
     *
     * @return the readonly boolean property telling whether the navigation drawer is open
     */
    public final ReadOnlyBooleanProperty openProperty() {
        // The drawer keeps no open flag of its own. The open state is the popup's showing state.
        return sidePopup.showingProperty();
    }

    /**
     *
     * @return true if the drawer is currently open, else false
     */
    public final boolean isOpen() {
        return sidePopup.isShowing();
    }

    /**
     * Created last in the constructor. open, close, isOpen and openProperty all dereference it.
     */
    private SidePopupView sidePopup;

    public NavigationDrawer() {
        this(null);
    }

    public NavigationDrawer(ObservableList<Node> items) {
        this(null, items);
    }

    public NavigationDrawer(Node header, ObservableList<Node> items) {
        this(header, null, items);
    }

    /**
     * The properties and the items list are created before the setters run, because the setters
     * write into them. The popup is built only after everything else is ready. A null header,
     * footer or items list simply leaves that part empty.
     */
    public NavigationDrawer(Node header, Node footer, ObservableList<Node> items) {
        this.header = new SimpleObjectProperty<>(this, "header");
        this.footer = new SimpleObjectProperty<>(this, "footer");
        this.items = FXCollections.observableArrayList();
        // Selection side effects live in invalidated(), so they run once per actual change of
        // value and not on every get().
        selectedItem = new ReadOnlyObjectWrapper<Node>(this, "selectedItem") {
            @Override
            protected void invalidated() {
                Node selectedItem = get();
                // Non-Item nodes, such as separators, get no selected flag and no auto-close. Only
                // the new item is touched here.
                if (selectedItem instanceof Item) {
                    ((Item) selectedItem).setSelected(true);
                    if (((Item) selectedItem).isAutoClose()) {
                        // Items default to autoClose=true, so a typical selection hides the popup
                        // before the event below is fired.
                        NavigationDrawer.this.close();
                    }
                }
                // Fired after any auto-close has been requested, so handlers run with close()
                // already called.
                Event.fireEvent(NavigationDrawer.this, new Event(ITEM_SELECTED));
            }
        };
        this.side = new SimpleObjectProperty<>(this, "side", Side.LEFT);
        getStyleClass().add("navigation-drawer");
        setHeader(header);
        setFooter(footer);
        if (items != null) {
            this.items.setAll(items);
        }
        ControlSupport.install(this);
        sidePopup = new SidePopupView(this);
        // bindBidirectional first copies the drawer's side, initially LEFT, into the popup. After
        // that, changes made on either side reach the other.
        sidePopup.sideProperty().bindBidirectional(sideProperty());
    }

    /**
     * Opens the navigation drawer
     */
    public void open() {
        sidePopup.show();
    }

    /**
     * Closes the navigation drawer
     */
    public void close() {
        sidePopup.hide();
    }

    /**
     * A class that holds both a title and a graphic, used to build the
     * navigation drawer drawer items.
     */
    public static class Item extends Control {

        /**
         * Lets CSS style selected items with :selected. It is switched together with the selected
         * property.
         */
        static final PseudoClass selectedPseudoClass = PseudoClass.getPseudoClass("selected");

        private final StringProperty title;
        public final String getTitle() {
            return title.get();
        }
        public final StringProperty titleProperty() {
            return title;
        }
        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final ObjectProperty<Node> graphic;
        
        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }
        
        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        /**
         * On every change, this updates the :selected pseudo-class and notifies accessibility. A
         * skin and screen readers then see the same state without extra wiring.
         */
        private final BooleanProperty selected = new SimpleBooleanProperty(this, "selected") {
            @Override
            protected final void invalidated() {
                final boolean selected = get();
                pseudoClassStateChanged(selectedPseudoClass, selected);
                notifyAccessibleAttributeChanged(AccessibleAttribute.SELECTED);
            }
        };
        public final void setSelected(boolean value) {
            selectedProperty().set(value);
        }
        public final boolean isSelected() {
            return selected.get();
        }
        public final BooleanProperty selectedProperty() {
            return selected;
        }

        /**
         * Defaults to true. Set it to false to keep the drawer open after this item is selected.
         */
        private final BooleanProperty autoClose = new SimpleBooleanProperty(this, "autoClose", true);

        public final BooleanProperty autoCloseProperty() {
            return autoClose;
        }

        public final boolean isAutoClose() {
            return autoClose.get();
        }

        public final void setAutoClose(boolean autoClose) {
            this.autoClose.set(autoClose);
        }

        public Item(String title) {
            this(title, null);
        }

        /**
         * The properties must exist before setTitle and setGraphic write into them. A null graphic
         * is allowed.
         */
        public Item(String title, Node graphic) {
            this.title = new SimpleStringProperty(this, "title");
            this.graphic = new SimpleObjectProperty<>(this, "graphic");
            getStyleClass().addAll("item");
            setTitle(title);
            setGraphic(graphic);
        }

        @Override
        protected Skin<?> createDefaultSkin() {
            // Each Item renders through its own ItemSkin, not through the drawer's skin.
            return new ItemSkin(this);
        }
    }

    /**
     * A class that extends {@link com.gluonhq.charm.glisten.control.NavigationDrawer.Item} and
     * contains a viewName with the associated view for the item.
     */
    public static class ViewItem extends Item {

        /**
         * Checked for null in the constructor, and it is also the name passed to switchView when
         * this item is selected.
         */
        private final String viewName;
        private final ViewStackPolicy viewStackPolicy;

        public ViewItem(String title, String view) {
            this(title, view, null);
        }

        public ViewItem(String title, String view, ViewStackPolicy viewStackPolicy) {
            this(title, null, view, viewStackPolicy);
        }

        public ViewItem(String title, Node graphic, String view) {
            this(title, graphic, view, null);
        }

        public ViewItem(String title, Node graphic, String view, ViewStackPolicy viewStackPolicy) {
            super(title, graphic);
            this.viewName = Objects.requireNonNull(view, "view cannot be null");
            // A null policy becomes USE, so getViewStackPolicy on a ViewItem never returns null.
            this.viewStackPolicy = viewStackPolicy == null ? ViewStackPolicy.USE : viewStackPolicy;
            // Runs only when selected changes to true. If selected is already true, setting it to
            // true again does not trigger another view switch.
            selectedProperty().addListener((o, ov, nv) -> {
                if (nv) {
                    // use the policy of the drawer item that belongs to the current view
                    ViewStackPolicy policy = ViewStackPolicy.USE;
                    // With no current view, the loop is skipped and USE is used.
                    if (MobileApplication.getInstance().getView() != null) {
                        String currentViewName = ViewRegistry.getViewName(MobileApplication.getInstance().getView());
                        // This looks at the application's drawer, not at whichever drawer holds
                        // this item. The search stops at the first ViewItem whose view name equals
                        // the current view's name.
                        for (Node item: MobileApplication.getInstance().getDrawer().getItems()) {
                            if (item instanceof ViewItem) {
                                ViewItem viewItem = (ViewItem) item;
                                if (viewItem.getViewName().equals(currentViewName)) {
                                    ViewStackPolicy itemPolicy = viewItem.getViewStackPolicy();
                                    policy = itemPolicy != null ? itemPolicy : ViewStackPolicy.USE;
                                    break;
                                }
                            }
                        }
                    }
                    // `view` is the same constructor argument stored in viewName.
                    MobileApplication.getInstance().switchView(view, policy);
                }
            });
        }

        /**
         * Used by other ViewItems when they look up the item that belongs to the current view.
         */
        public String getViewName() {
            return viewName;
        }

        public ViewStackPolicy getViewStackPolicy() {
            return viewStackPolicy;
        }
    }

    /**
     * A class that holds both a title and a graphic, used to build the navigation drawer drawer header.
     */
    public static final class Header extends Control {
        
        private final StringProperty title;

        public final String getTitle() {
            return title.get();
        }

        public final StringProperty titleProperty() {
            return title;
        }

        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final StringProperty subtitle;

        public final String getSubtitle() {
            return subtitle.get();
        }

        public final StringProperty subtitleProperty() {
            return subtitle;
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle.set(subtitle);
        }

        private final ObjectProperty<Node> graphic;

        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }

        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        /**
         * Only stored and exposed here. Nothing in Header invokes the handler itself.
         */
        private ObjectProperty<EventHandler<ActionEvent>> onAction;

        /**
         * Sets the {@code EventHandler<ActionEvent>}.
         *
         * @param handler The {@code EventHandler<ActionEvent>}
         */
        public final void setOnAction(EventHandler<ActionEvent> handler) {
            onActionProperty().set(handler);
        }

        public final EventHandler<ActionEvent> getOnAction() {
            return onActionProperty().get();
        }

        /**
         * The {@code EventHandler<ActionEvent>} associated with this component.
         *
         * @return The {@code EventHandler<ActionEvent>}
         */
        public final ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
            return onAction;
        }
        
        /**
         * Calls the full constructor with a null subtitle and a null graphic.
         */
        public Header(String title) {
            this(title, null);
        }

        public Header(String title, String subtitle) {
            this(title, subtitle, null);
        }

        public Header(String title, String subtitle, Node graphic) {
            this.title = new SimpleStringProperty(this, "title");
            this.subtitle = new SimpleStringProperty(this, "subtitle");
            this.graphic = new SimpleObjectProperty<>(this, "graphic");
            this.onAction = new SimpleObjectProperty<>(this, "onAction");
            // Header carries both the "navigation-drawer" and "header" style classes, so
            // drawer-wide CSS rules also reach it.
            getStyleClass().addAll("navigation-drawer", "header");
            setTitle(title);
            setSubtitle(subtitle);
            setGraphic(graphic);
            // Header runs ControlSupport.install, just as the drawer does. Item and Footer do not.
            ControlSupport.install(this);
        }

        @Override
        protected final Skin<?> createDefaultSkin() {
            // Header is final and so is its skin factory, so the only way to change its look is
            // through CSS or by replacing the node.
            return new HeaderSkin(this);
        }
        
    }

    /**
     * A class that holds both a title and a graphic, used to build the navigation drawer drawer footer.
     */
    public static final class Footer extends Control {


        private final StringProperty title;

        public final String getTitle() {
            return title.get();
        }

        public final StringProperty titleProperty() {
            return title;
        }

        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final ObjectProperty<Node> graphic;

        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }

        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        /**
         * Calls the full constructor with a null graphic.
         */
        public Footer(String title) {
            this(title, null);
        }

        public Footer(String title, Node graphic) {
            this.title = new SimpleStringProperty(this, "title");
            this.graphic = new SimpleObjectProperty<>(this, "graphic");
            // Only the "footer" style class is added, unlike Header, which also gets
            // "navigation-drawer".
            getStyleClass().addAll("footer");
            setTitle(title);
            setGraphic(graphic);
        }

        @Override
        protected final Skin<?> createDefaultSkin() {
            // Footer renders through FooterSkin.
            return new FooterSkin(this);
        }
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        // The drawer's own content is laid out by NavigationDrawerSkin, while the SidePopupView
        // handles sliding it in and out.
        return new NavigationDrawerSkin(this);
    }
}
