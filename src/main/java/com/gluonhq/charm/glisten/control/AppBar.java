package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AppBarSkin;
import com.gluonhq.impl.charm.glisten.util.CacheUtil;
import com.gluonhq.impl.charm.glisten.util.ControlUtil;
import javafx.css.converter.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableDoubleProperty;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Skin;

/**
 * The AppBar control holds a navigation icon, a title, action items and menu items,
 * and can show a progress bar.
 */
public class AppBar extends Control {

    /** The title for this app bar, {@link Node}.*/
    private final ObjectProperty<Node> title = new SimpleObjectProperty<>(this, "title");

    /** The title for this app bar, {@link String}.*/
    private final StringProperty titleText = new SimpleStringProperty(this, "titleText") {

        // Rebuilds the title node whenever the text changes. Null clears the title, and any other
        // string, even an empty one, gets a new Label. Setting titleText therefore replaces any
        // node given directly through setTitle.
        @Override
        protected void invalidated() {
            String value = get();
            if (value == null) {
                setTitle(null);
                return;
            }
            Label label = new Label(value);
            label.getStyleClass().add("title-label");
            // CLIP cuts off overflowing title text without adding an ellipsis.
            label.setTextOverrun(OverrunStyle.CLIP);
            setTitle(label);
        }
    };

    /** The observable list of action items for this app bar. */
    private final ObservableList<Node> actionItems = FXCollections.observableArrayList();

    /** The observable list of menu items for this app bar. */
    private final ObservableList<MenuItem> menuItems = FXCollections.observableArrayList();

    /** The navigation node for this app bar.*/
    private final ObjectProperty<Node> navIcon = new SimpleObjectProperty<>(this, "navIcon");

    /**
     * The progress property of the progress bar.
     * @defaultValue -1
     */
    private final DoubleProperty progress = new SimpleDoubleProperty(this, "progress", -1);

    /**
     * Whether the progress bar is visible.
     * @defaultValue false
     */
    private final BooleanProperty progressBarVisible = new SimpleBooleanProperty(this, "progressBarVisible", false);

    /**
     * Whether the progress bar should be hidden automatically.
     * @defaultValue false
     */
    private final BooleanProperty autoHideProgressBar = new SimpleBooleanProperty(this, "autoHideProgressBar", false);

    /**
     * Lets CSS set the spacing through -fx-spacing, parsed by SizeConverter, with 0 as the initial
     * value.
     */
    private final static CssMetaData<AppBar, Number> spacingMetaData =
            new CssMetaData<AppBar, Number>("-fx-spacing",
                SizeConverter.getInstance(), 0.0) {

        @Override public boolean isSettable(AppBar node) {
            // CSS may not override spacing while it is bound. The null check covers lookups made
            // before this instance's field initializers have run.
            return node.spacing == null || !node.spacing.isBound();
        }

        @Override public StyleableProperty<Number> getStyleableProperty(AppBar node) {
            return node.spacingProperty();
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;
    static {
        // Control's metadata comes first, then spacing. The list is wrapped unmodifiable because
        // every instance shares it.
        final List<CssMetaData<? extends Styleable, ?>> temp = new ArrayList<>(Control.getClassCssMetaData());
        Collections.addAll(temp, spacingMetaData);
        classCssMetaData = Collections.unmodifiableList(temp);
    }

    /**
     * Creates a new <code>AppBar</code>.
     */
    public AppBar() {
        // setAll leaves "app-bar" as the only style class, replacing any defaults.
        getStyleClass().setAll("app-bar");
        // Caching is turned on only when CacheUtil reports it enabled.
        if (CacheUtil.isCacheEnabled()) {
            setCache(true);
        }
        ControlUtil.setup(this);
    }

    /**
     * Returns the {@link Node} for this <code>AppBar</code>'s title.
     * @return the node
     */
    public final Node getTitle() {
        return title.get();
    }

    /**
     * The title for this app bar.
     * @return the title property.
     */
    public final ObjectProperty<Node> titleProperty() {
        return title;
    }

    /**
     * Sets the title node property for this <code>AppBar</code>.
     * @param node the node where the title is located
     */
    public final void setTitle(Node node) {
        title.set(node);
    }

    /**
     * Returns the {@link String} for this <code>AppBar</code>'s title.
     * @return the string
     */
    public final String getTitleText() {
        return titleText.get();
    }

    /**
     * The title for this app bar, as a String.
     * @return the title property.
     */
    public final StringProperty titleTextProperty() {
        return titleText;
    }

    /**
     * Sets the title string property for this <code>AppBar</code>.
     * @param text the text for the title
     */
    public final void setTitleText(String text) {
        titleText.set(text);
    }

    /**
     * Returns the list of action items for this control.
     *
     * @return the list of action items
     */
    public final ObservableList<Node> getActionItems() {
        return actionItems;
    }

    /**
     * Returns the list of menu items for this control.
     *
     * @return the list of menu items
     */
    public final ObservableList<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Returns the navigation icon of this app bar.
     *
     * @return the navigation icon
     */
    public final Node getNavIcon() {
        return navIcon.get();
    }

    /**
     * The navIconProperty property.
     *
     * @return the navigation icon
     */
    public final ObjectProperty<Node> navIconProperty() {
        return navIcon;
    }

    /**
     * Sets the navIcon of this AppBar.
     *
     * @param icon the Node representing the icon
     */
    public final void setNavIcon(Node icon) {
        navIcon.set(icon);
    }

    /**
     * The progress property of the progress bar.
     *
     * @return the value to set the progress bar to
     */
    public final DoubleProperty progressProperty() {
        return progress;
    }

    /**
     * Returns the current progress.
     *
     * @return the progress
     */
    public final double getProgress() {
        return progress.get();
    }

    /**
     * Set the progress of the progress bar.
     *
     * @param progress the progress
     */
    public final void setProgress(final double progress) {
        this.progress.set(progress);
    }

    /**
     * Property for showing the progressBar.
     *
     * @return whether the progressBar is visible.
     * @defaultValue false
     */
    public final BooleanProperty progressBarVisibleProperty() {
        return progressBarVisible;
    }

    /**
     * Returns whether the progressBar is visible.
     *
     * @return whether the progressBar is visible
     */
    public final boolean isProgressBarVisible() {
        return progressBarVisible.get();
    }

    /**
     * Sets the progressBar to visible or not
     *
     * @param visible true to show the progressBar
     */
    public final void setProgressBarVisible(boolean visible) {
        this.progressBarVisible.set(visible);
    }


    /**
     * Whether the progress bar should be hidden automatically.
     *
     * @return the autoHideProperty.
     * @defaultValue false
     */
    public final BooleanProperty autoHideProgressBarProperty() {
        return autoHideProgressBar;
    }

    /**
     * Returns whether the progress bar should be hidden automatically.
     *
     * @return whether the progress bar should be hidden automatically
     */
    public final boolean isAutoHideProgressBar() {
        return autoHideProgressBar.get();
    }

    /**
     * Sets whether the progressBar should be automatically hidden.
     *
     * @param autoHide whether to hide the progressBar automatically
     */
    public final void setAutoHideProgressBar(boolean autoHide) {
        this.autoHideProgressBar.set(autoHide);
    }

    /**
     * The spacing between nodes in the AppBar.
     * @return the spacing between nodes
     */
    public final StyleableDoubleProperty spacingProperty() {
        return spacing;
    }
    private StyleableDoubleProperty spacing = new SimpleStyleableDoubleProperty(spacingMetaData, this, "spacing");

    /**
     * Sets the spacing between nodes placed in this app bar.
     * @param value the spacing between nodes
     */
    public final void setSpacing(double value) {
        spacingProperty().set(value);
    }

    /**
     * Gets the spacing between nodes placed in this app bar.
     * @return the spacing between nodes
     */
    public final double getSpacing() {
        return spacing.get();
    }

    /**
     * Method used to clear all the app bar's fields.
     */
    public void clear() {
        // Resets the nav icon, title, and action and menu items, and makes the bar visible again.
        // Progress, progress bar visibility, autoHide and spacing keep their values.
        setNavIcon(null);
        // Needed as well as setTitleText(null). If titleText is already null, setting it again
        // fires no invalidation, so only this call clears a node set through setTitle.
        setTitle(null);
        setTitleText(null);
        getActionItems().clear();
        getMenuItems().clear();
        setVisible(true);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new AppBarSkin(this);
    }

    /***************************************************************************
     *                                                                         *
     * Stylesheet Handling                                                     *
     *                                                                         *
     **************************************************************************/

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        // Returns the static list, so all AppBars share one set of CSS metadata.
        return getClassCssMetaData();
    }

    /**
     * @return The CssMetaData associated with this class, which may include the
     * CssMetaData of its super classes.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return classCssMetaData;
    }

}
