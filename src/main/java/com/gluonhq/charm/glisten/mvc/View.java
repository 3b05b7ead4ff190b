package com.gluonhq.charm.glisten.mvc;

import com.gluonhq.charm.glisten.animation.FadeInTransition;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.animation.Transition;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;

/**
 * A screen of the application, with its content in the center. The {@link MobileApplication}
 * shows one view at a time, switching between them by the names they are registered under.
 */
public class View extends BorderPane {

    private final ReadOnlyBooleanWrapper showing = new ReadOnlyBooleanWrapper(this, "showing");

    public View() {
        this(null);
    }

    public View(Node content) {
        setCenter(content);
        getStyleClass().add("view");
        // The app clears the shared app bar before SHOWING, so each view fills it anew.
        addEventHandler(LifecycleEvent.SHOWING, e -> {
            showing.set(true);
            updateAppBar(getApplication().getAppBar());
        });
        addEventHandler(LifecycleEvent.HIDDEN, e -> showing.set(false));
    }

    /**
     * Called each time the view is about to show, with the app bar just cleared. It does nothing
     * by default.
     *
     * @param appBar the app bar of the application
     */
    protected void updateAppBar(AppBar appBar) {
    }

    /**
     * @return a new transition that brings the view in: a fade in
     */
    public Transition getShowTransition() {
        return new FadeInTransition(this);
    }

    /**
     * @return true from the moment the view starts showing until it is hidden
     */
    public final ReadOnlyBooleanProperty showingProperty() {
        return showing.getReadOnlyProperty();
    }

    public MobileApplication getApplication() {
        return MobileApplication.getInstance();
    }
}
