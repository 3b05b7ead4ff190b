/*
 * Checks the app's start and its drawer on the shared app from TestApp. The app shows a splash
 * view without an app bar, then the home view with its title, a drawer header and home as the
 * first item. The test registers a view of its own with a drawer item, opens the drawer and clicks
 * between the two views. Finally it replaces that item and checks that a click on the old node
 * leaves the selection alone. openDrawer registers for the drawer's SHOWN event in the same FX run
 * that opens it and waits for both the event and the open state.
 */
package com.elnonor;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.layer.ViewRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

class ElnonorApplicationTest {

    @Test
    void opensOnSplashThenHomeAndTheDrawerSwitchesViews() throws Exception {
        MobileApplication app = TestApp.start();
        assertEquals("splash", call(() -> ViewRegistry.getViewName(app.getView())));
        assertFalse(call(() -> app.getAppBar().isVisible()));

        waitForView("home");
        assertTrue(call(() -> app.getAppBar().isVisible() && "Elnonor".equals(app.getAppBar().getTitleText())));
        // After home shows, the splash view is no longer registered with the app.
        assertFalse(call(() -> app.isViewPresent("splash")));
        NavigationDrawer drawer = call(app::getDrawer);
        assertNotNull(call(drawer::getHeader));
        NavigationDrawer.ViewItem home = call(() -> (NavigationDrawer.ViewItem) drawer.getItems().get(0));
        assertEquals("home", home.getViewName());

        // The item's second argument is the view name, matched by the factory registered under
        // "other" below.
        NavigationDrawer.ViewItem other = new NavigationDrawer.ViewItem("Other", "other");
        run(() -> {
            app.addViewFactory("other", () -> new View(new Label("Other")));
            drawer.getItems().add(other);
        });
        // The home view's nav icon is a Button that opens the drawer.
        openDrawer(app, () -> ((Button) app.getAppBar().getNavIcon()).fire());
        run(() -> mouse(other, MouseEvent.MOUSE_CLICKED));
        waitForView("other");
        // A click on an item both switches the view and closes the drawer.
        waitUntil(() -> !drawer.isOpen());

        // the test's own view has no menu button
        openDrawer(app, drawer::open);
        run(() -> mouse(home, MouseEvent.MOUSE_CLICKED));
        waitForView("home");

        // an item replaced in the list no longer selects when clicked
        run(() -> drawer.getItems().set(drawer.getItems().indexOf(other), new NavigationDrawer.ViewItem("Another", "other")));
        // The click goes to the removed node, which the test still holds, so the selection stays
        // on home.
        run(() -> mouse(other, MouseEvent.MOUSE_CLICKED));
        assertEquals(home, call(drawer::getSelectedItem));
    }

    /**
     * Opens the drawer and waits until it has slid in.
     */
    private static void openDrawer(MobileApplication app, Runnable opener) throws Exception {
        AtomicBoolean shown = new AtomicBoolean();
        run(() -> {
            opener.run();
            // The handler is added in the same FX run as the opening, before the slide-in can end.
            app.getDrawer().getParent().addEventHandler(LifecycleEvent.SHOWN, e -> shown.set(true));
        });
        waitUntil(() -> shown.get() && app.getDrawer().isOpen());
    }
}
