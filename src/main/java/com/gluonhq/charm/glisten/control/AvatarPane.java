package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AvatarPaneSkin;
import com.gluonhq.impl.charm.glisten.util.StylesheetUtil;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;

@DefaultProperty("items")
/**
 * The AvatarPane represents a list of possible Avatars that might be selected
 * each showing a control with well-defined contents (eg. avatar, optional content,
 * etc...).
 */
public class AvatarPane<T> extends Control {

    /*
     * Constructors
     */
    public AvatarPane() {
        // Starts with an empty list, so no value is selected.
        this(FXCollections.<T>observableArrayList());
    }

    public AvatarPane(ObservableList<T> items) {
        getStyleClass().add("avatar-pane");
        // items is already initialized here because field initializers run before the constructor
        // body, even though the field is declared below. The given list is stored, not copied. A
        // null list fails on the isEmpty call.
        this.items.setValue(items);
        // Preselects the first item. An empty list leaves the value null.
        if (! items.isEmpty()) {
            setValue(items.get(0));
        }
    }

    /*
     * Properties
     */
    private static String userAgentStylesheet;

	private final ListProperty<T> items = new SimpleListProperty<T>(this, "items");
    /**
     * The items property holds the list of possible items.
     *
     * @return the items property
     */
    public final ListProperty<T> itemsProperty() {
        return items;
    }

    /**
     * Returns the observable list of items set to this <code>AvatarPane</code>.
     *
     * @return the list of items
     */
    public final ObservableList<T> getItems() {
        return items.get();
    }

    /**
     * Sets the list of items, which should be shown in this <code>AvatarPane</code>
     * @param items the list of items
     */
    public final void setItems(ObservableList<T> items) {
        this.items.set(items);
    }

    private final ObjectProperty<Callback<T, Avatar>> avatarFactory = new SimpleObjectProperty<>(this, "avatarFactory");
    /*
     * The factory that creates the Avatar for an item
     */
    public final ObjectProperty<Callback<T, Avatar>> avatarFactoryProperty() {
        return avatarFactory;
    }
    public final Callback<T, Avatar> getAvatarFactory() {
        return avatarFactory.get();
    }
    public final void setAvatarFactory(Callback<T, Avatar> cb) {
        avatarFactory.set(cb);
    }

    /**
     * The contentFactory property holds the factory that creates the Node shown
     * together with the avatar of an item.
     *
     * @return the contentFactory property
     */
    private final ObjectProperty<Callback<T, Node>> contentFactory = new SimpleObjectProperty<>(this, "contentFactory");
    public final ObjectProperty<Callback<T, Node>> contentFactoryProperty() {
        return contentFactory;
    }
    public final Callback<T, Node> getContentFactory() {
        return contentFactory.get();
    }
    public final void setContentFactory(Callback<T, Node> cb) {
        contentFactory.set(cb);
    }

    /**
     * The value is not checked against items, so it may hold something outside the list.
     */
    private final ObjectProperty<T> value = new SimpleObjectProperty<>(this, "value");
    /**
     * The current selected/active value in the avatar pane.
     * When the value is changed, it does not modify the list of items.
     *
     * @return the value in the avatar pane
     */
    public final ObjectProperty<T> valueProperty() {
        return value;
    }
    public final T getValue() {
        return value.get();
    }
    public final void setValue(T item) {
        value.set(item);
    }

    /**
     * Expanded starts true, while collapsible starts false.
     */
    private BooleanProperty expanded = new SimpleBooleanProperty(this, "expanded", true);
    /**
     * Whether the avatars' list is visible.
     *
     * @return Whether the avatars' list is visible.
     */
    public final BooleanProperty expandedProperty() {
        return expanded;
    }
    public final void setExpanded(boolean expanded) {
        expandedProperty().set(expanded);
    }

    public final boolean isExpanded() {
        return expanded.get();
    }
    
    private BooleanProperty collapsible = new SimpleBooleanProperty(this, "collapsible", false);
    /**
     * Indicate if the avatar pane is collapsible or not.
     *
     * @return the collapsible property.
     * @defaultValue false
     */
    public final BooleanProperty collapsibleProperty() {
        return collapsible;
    }
    public final void setCollapsible(boolean collapsible) { this.collapsible.set(collapsible); }
    public final boolean isCollapsible() { return collapsible.get(); }

    private final ObjectProperty<Runnable> exitAction = new SimpleObjectProperty<>(this, "exitAction");
    /**
     * The exit action of the avatar pane.
     *
     * @return the exit action property
     */
    public final ObjectProperty<Runnable> exitActionProperty() {
        return exitAction;
    }

    public final Runnable getExitAction() {
        return exitAction.get();
    }

    public final void setExitAction(Runnable exitAction) {
        this.exitAction.set(exitAction);
    }

    /*
     * Implementation
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new AvatarPaneSkin<>(this);
    }

    @Override
    public String getUserAgentStylesheet() {
        // Loaded on first request and cached in a static field shared by all AvatarPanes.
        if (userAgentStylesheet == null) {
            userAgentStylesheet = StylesheetUtil.load("avatarPane.gls");
        }
        return userAgentStylesheet;
    }

}
