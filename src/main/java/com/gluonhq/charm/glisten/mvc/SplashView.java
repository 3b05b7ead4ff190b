/*
 * A startup view that hides the app bar and can leave for a named next view after a fixed pause.
 * Constructors without a next view use "home", and constructors without a duration pass null. With
 * a null duration no timer is started, and hideSplashView must be called to move on. Each time the
 * view is hidden it removes the application's view factory registered as "splash".
 */
package com.gluonhq.charm.glisten.mvc;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.animation.PauseTransition;
import javafx.beans.NamedArg;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Both properties are read-only and set once in the constructor, so the timer choice made there
 * holds for the view's lifetime.
 */
public class SplashView extends View {

    /* *************************************************************************
     *                                                                         *
     * Constructors                                                            *
     *                                                                         *
     **************************************************************************/
    
    public SplashView(){
        this("home", null, null);
    }
    
    public SplashView(@NamedArg("nextView") String nextView){
        this(nextView, null, null);
    }
    
    public SplashView(@NamedArg("content") Node content){
        this("home", content, null);
    }
    
    public SplashView(@NamedArg("nextView") String nextView, @NamedArg("content") Node content){
        this(nextView, content, null);
    }
    
    public SplashView(@NamedArg("nextView") String nextView, @NamedArg("content") Node content, @NamedArg("duration") Duration duration){
        super(content);
        getStyleClass().add("splash-view");
        this.nextView = new SimpleStringProperty(nextView);
        this.duration = new SimpleObjectProperty<>(duration);
        // Static and stateless, so it runs on every HIDDEN event. It depends only on the running
        // application instance.
        addEventHandler(LifecycleEvent.HIDDEN, SplashView::removeSplashViewFactory);
        // Checked once here: a null duration means the SHOWN handler is never registered at all.
        if (getDuration() != null) {
            addEventHandler(LifecycleEvent.SHOWN,  e -> onShown(e));
        }
    }
    
    static void removeSplashViewFactory(LifecycleEvent e) {
        MobileApplication.getInstance().removeViewFactory("splash");
    }
    
    private void onShown(LifecycleEvent e) {
        // A fresh pause is created on each SHOWN event, so a splash shown again waits the full
        // duration again. An earlier pause is not stopped.
        PauseTransition pause = new PauseTransition(getDuration());
        pause.setOnFinished(evt -> onPauseFinished(evt));
        pause.play();
    }
    
    /* *************************************************************************
     *                                                                         *
     * Public API                                                              *
     *                                                                         *
     **************************************************************************/
    
    private final ReadOnlyStringProperty nextView;

    public final String getNextView() {
        return nextView.get();
    }

    public final ReadOnlyStringProperty nextViewProperty() {
        return nextView;
    }
    
    private final ReadOnlyObjectProperty<Duration> duration;
    
    public final Duration getDuration() {
        return duration.get();
    }
    
    public final ReadOnlyObjectProperty<Duration> durationProperty() {
        return duration;
    }
    
    public void hideSplashView(){
        // Falls back to "home" when the next view was given as null.
        MobileApplication.getInstance().switchView(getNextView()!=null ? getNextView() : "home");
    }
    
    @Override
    protected void updateAppBar(AppBar appBar) {
        // The app bar stays hidden for as long as this view is the one updating it.
        appBar.setVisible(false);
    }
    
    /* *************************************************************************
     *                                                                         *
     * Private Implementation                                                  *
     *                                                                         *
     **************************************************************************/
    
    private void onPauseFinished(ActionEvent evt) {
        // a splash that the app left early no longer leads anywhere
        if (showingProperty().get()) {
            hideSplashView();
        }
    }
}
