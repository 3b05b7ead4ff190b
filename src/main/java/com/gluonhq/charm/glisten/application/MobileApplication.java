package com.gluonhq.charm.glisten.application;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.RuntimeArgsService;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.glisten.util.StylesheetUtil;
import com.gluonhq.impl.charm.layer.ViewRegistry;
import com.gluonhq.impl.charm.tracking.LicenseLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * The application: one window whose {@link GlassPane} holds the {@link AppBar}, the current
 * {@link View} and the layers above it.
 * <p>
 * A subclass registers its views by name in {@link #init()} with
 * {@link #addViewFactory(String, Supplier)}, and fills the {@link #getDrawer() drawer} in
 * {@link #postInit(Scene)}. The window opens on the view {@value #SPLASH_VIEW} when one is
 * registered, else on {@value #HOME_VIEW}.
 */
public class MobileApplication extends Application {

    public static final String HOME_VIEW = "home";
    public static final String SPLASH_VIEW = "splash";

    private static MobileApplication instance;

    private final ViewRegistry<View> views = new ViewRegistry<>();
    /** Names of the views to go back to, the latest first. */
    private final Deque<String> viewStack = new ArrayDeque<>();
    private final ReadOnlyObjectWrapper<View> view = new ReadOnlyObjectWrapper<>(this, "view");
    private GlassPane glassPane;
    private AppBar appBar;
    private StatusBar statusBar;
    private NavigationDrawer drawer;

    public MobileApplication() {
        instance = this;
    }

    /**
     * @return the running application, or null before one is created
     */
    public static MobileApplication getInstance() {
        return instance;
    }

    /**
     * Hands the launch arguments to the platform's runtime arguments service. A subclass that
     * overrides it to register its views calls it first.
     */
    @Override
    public void init() {
        Services.get(RuntimeArgsService.class).ifPresent(service ->
                getParameters().getRaw().forEach(arg -> service.fire(RuntimeArgsService.LAUNCH_URL_KEY, arg)));
    }

    @Override
    public final void start(Stage stage) {
        LicenseLogger.logLicense(MobileApplication.class.getPackage().getImplementationVersion(), null);
        statusBar = new StatusBar();
        appBar = new AppBar();
        glassPane = new GlassPane();
        glassPane.initialize();
        // A back press that no layer consumes bubbles up to here.
        glassPane.addEventHandler(MobileEvent.BACK_BUTTON_PRESSED, e -> switchToPreviousView());
        Scene scene = new Scene(glassPane, 360, 640);
        scene.getStylesheets().add(StylesheetUtil.load("mobile.gls"));
        // On the desktop, Escape is the back button.
        scene.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
            if (e.getCode() == KeyCode.ESCAPE) {
                fireBackButton();
            }
        });
        stage.setScene(scene);
        postInit(scene);
        switchView(isViewPresent(SPLASH_VIEW) ? SPLASH_VIEW : HOME_VIEW);
        stage.show();
    }

    /**
     * Called once the scene is made, before the first view shows and the window opens. It does
     * nothing by default.
     *
     * @param scene the scene of the window
     */
    public void postInit(Scene scene) {
    }

    public final GlassPane getGlassPane() {
        return glassPane;
    }

    public final AppBar getAppBar() {
        return appBar;
    }

    final StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * @return the navigation drawer of the application, made on the first call
     */
    public final NavigationDrawer getDrawer() {
        if (drawer == null) {
            drawer = new NavigationDrawer();
        }
        return drawer;
    }

    /**
     * @return the current view, or null before the first one shows
     */
    public final View getView() {
        return view.get();
    }

    public final ReadOnlyObjectProperty<View> viewProperty() {
        return view.getReadOnlyProperty();
    }

    /**
     * Registers a view under a name. The factory is called when the view is first needed.
     *
     * @param name the name of the view
     * @param factory makes the view
     */
    public final void addViewFactory(String name, Supplier<View> factory) {
        views.register(name, factory);
    }

    /**
     * Unregisters the view of a name and drops it.
     *
     * @param name the name of the view
     */
    public final void removeViewFactory(String name) {
        views.remove(name);
    }

    public final boolean isViewPresent(String name) {
        return views.contains(name);
    }

    /**
     * Returns the view of a name, making it when needed. The view carries its name in its
     * properties, under "gls-view-name".
     *
     * @param name the name of the view
     * @return the view, or empty when no view has that name
     */
    public final Optional<View> retrieveView(String name) {
        Optional<View> result = views.get(name);
        result.ifPresent(v -> v.getProperties().put("gls-view-name", name));
        return result;
    }

    /**
     * Same as {@code switchView(name, ViewStackPolicy.USE)}.
     */
    public final Optional<View> switchView(String name) {
        return switchView(name, ViewStackPolicy.USE);
    }

    /**
     * Shows the view of a name in place of the current one. The current view gets HIDING, then
     * HIDDEN; the app bar is cleared; the new view gets SHOWING, which fills the app bar, and
     * SHOWN once its show transition ends. Switching to the current view does nothing.
     *
     * @param name the name of the view
     * @param policy USE keeps the current view to go back to; SKIP does not
     * @return the view, or empty when no view has that name
     */
    public final Optional<View> switchView(String name, ViewStackPolicy policy) {
        Optional<View> next = retrieveView(name);
        next.filter(v -> v != getView()).ifPresent(v -> {
            View old = getView();
            if (old != null) {
                if (policy == ViewStackPolicy.USE) {
                    viewStack.push(ViewRegistry.getViewName(old));
                }
                Event.fireEvent(old, new LifecycleEvent(old, LifecycleEvent.HIDING));
                Event.fireEvent(old, new LifecycleEvent(old, LifecycleEvent.HIDDEN));
            }
            appBar.clear();
            Event.fireEvent(v, new LifecycleEvent(v, LifecycleEvent.SHOWING));
            view.set(v);
            glassPane.setRoot(v);
            // The drawer selects the item of the new view and only that one, so the others can be
            // chosen again, and a drawer opened later finds its selection already in place.
            if (drawer != null) {
                for (Node item : drawer.getItems()) {
                    if (item instanceof NavigationDrawer.ViewItem) {
                        if (((NavigationDrawer.ViewItem) item).getViewName().equals(name)) {
                            drawer.setSelectedItem(item);
                        } else {
                            ((NavigationDrawer.ViewItem) item).setSelected(false);
                        }
                    }
                }
            }
        });
        return next;
    }

    /**
     * Goes back to the latest view kept by a USE switch that is still registered and is not the
     * current one.
     *
     * @return that view, or empty when there is none to go back to
     */
    public final Optional<View> switchToPreviousView() {
        String current = ViewRegistry.getViewName(getView());
        while (!viewStack.isEmpty()) {
            String name = viewStack.pop();
            if (isViewPresent(name) && !name.equals(current)) {
                return switchView(name, ViewStackPolicy.SKIP);
            }
        }
        return Optional.empty();
    }

    /**
     * Fires BACK_BUTTON_PRESSED at the top showing layer, or at the glass pane when none shows.
     */
    private void fireBackButton() {
        EventTarget target = glassPane;
        for (Layer layer : ViewRegistry.getLayers()) {
            if (layer.isShowing()) {
                target = layer;
            }
        }
        Event.fireEvent(target, new MobileEvent(target, MobileEvent.BACK_BUTTON_PRESSED));
    }

    /**
     * An event of the device, fired at the top showing layer.
     */
    public static class MobileEvent extends Event {

        /** The back button was pressed. A layer that handles it consumes it. */
        public static final EventType<MobileEvent> BACK_BUTTON_PRESSED = new EventType<>(Event.ANY, "BACK_BUTTON_PRESSED");

        public MobileEvent(Object source, EventType<MobileEvent> eventType) {
            super(source, null, eventType);
        }
    }
}
