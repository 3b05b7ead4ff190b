/*
 * Drives one running app through TestApp to check three things: how a view stack policy decides
 * what going back returns to, the order of lifecycle events on views and layers, and how Escape on
 * the glass pane first hides an open popup and then goes back. The app is started once for the
 * class, and views a and b are registered beside home. The helpers switchTo and back wait for each
 * view to show before the next step. Nodes passed through record log their lifecycle events into
 * the shared events list, which tests clear just before the steps whose order they check.
 */
package com.gluonhq.charm.glisten.application;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnonor.TestApp;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.layout.layer.SidePopupView;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.layer.ViewRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MobileApplicationTest {

    /**
     * Set once in startApp and shared by all tests. Tests that depend on the current view
     * therefore switch to a known one first instead of relying on a fresh app.
     */
    private static MobileApplication app;
    /** The lifecycle events of the test views and layers, as "name:TYPE". */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Waits for home before adding factories, so they are added to an app that has shown its first
     * view. View a adds one action button and b adds none; the app bar test relies on this to see
     * a's items leave the bar.
     */
    @BeforeAll
    static void startApp() throws Exception {
        app = TestApp.start();
        waitForView("home");
        run(() -> {
            app.addViewFactory("a", () -> record("a", new View(new Label("A")) {
                @Override
                protected void updateAppBar(AppBar appBar) {
                    appBar.setTitleText("A");
                    appBar.getActionItems().add(new Button("a"));
                }
            }));
            app.addViewFactory("b", () -> record("b", new View(new Label("B")) {
                @Override
                protected void updateAppBar(AppBar appBar) {
                    appBar.setTitleText("B");
                }
            }));
        });
    }

    /**
     * Listens for every event type and keeps only LifecycleEvents. A LIFECYCLE_ prefix is stripped
     * from the type name, so LIFECYCLE_SHOWN on a is logged as a:SHOWN. The node is returned so
     * the call can wrap a constructor inline.
     */
    private static <T extends javafx.scene.Node> T record(String name, T node) {
        node.addEventHandler(Event.ANY, e -> {
            if (e instanceof LifecycleEvent) {
                events.add(name + ":" + e.getEventType().getName().replace("LIFECYCLE_", ""));
            }
        });
        return node;
    }

    /**
     * Gives the name under which the current view was registered, read through call.
     */
    private static String viewName() throws Exception {
        return call(() -> ViewRegistry.getViewName(app.getView()));
    }

    @Test
    void switchViewKeepsTheViewLeftOnlyWithUse() throws Exception {
        // Starts at home with nothing to go back to.
        run(() -> {
            // Empties the view stack: each call that finds something to go back to returns a
            // present result, so the loop ends once nothing is left.
            while (app.switchToPreviousView().isPresent()) {
            }
        });
        // The policy of each switch decides whether the view being left is pushed. Here a with USE
        // pushes home, while b with SKIP does not push a, so going back returns straight to home.
        switchTo("home", ViewStackPolicy.SKIP);
        switchTo("a", ViewStackPolicy.USE);
        switchTo("b", ViewStackPolicy.SKIP);
        back("home");

        // Both switches use USE, so home and then a are pushed; going back visits a, then home,
        // and then nothing is left.
        switchTo("a", ViewStackPolicy.USE);
        switchTo("b", ViewStackPolicy.USE);
        back("a");
        back("home");
        assertFalse(call(() -> app.switchToPreviousView().isPresent()));
        assertEquals("home", viewName());
    }

    /**
     * Switches view and waits until the view has shown, as a user would before the next step.
     */
    private static void switchTo(String name, ViewStackPolicy policy) throws Exception {
        run(() -> app.switchView(name, policy));
        // Waiting here keeps the next switch from cutting into a transition; the events test
        // checks that case on purpose.
        waitForView(name);
    }

    /**
     * The view name is asserted right after going back, before the view has shown, and only then
     * does the helper wait for it to show.
     */
    private static void back(String expected) throws Exception {
        run(app::switchToPreviousView);
        assertEquals(expected, viewName());
        waitForView(expected);
    }

    @Test
    void switchingFiresLifecycleEventsInOrderAndRefillsTheAppBar() throws Exception {
        // Leaves a on top with home beneath it; a's updateAppBar has put one action item in the
        // bar.
        switchTo("home", ViewStackPolicy.USE);
        switchTo("a", ViewStackPolicy.USE);
        assertEquals(1, call(() -> app.getAppBar().getActionItems().size()));
        // Cleared only now, so events from the setup switches are not counted.
        events.clear();

        run(() -> app.switchView("b"));
        waitUntil(() -> events.size() == 4);
        // All of a's events come before any of b's, so a hides fully before b starts showing.
        assertEquals(List.of("a:HIDING", "a:HIDDEN", "b:SHOWING", "b:SHOWN"), events);
        assertTrue(call(() -> app.retrieveView("b").get().showingProperty().get()
                && !app.retrieveView("a").get().showingProperty().get()));
        assertEquals("B", call(() -> app.getAppBar().getTitleText()));
        // The bar is refilled for each view: b adds no action item, so a's button is gone.
        assertTrue(call(() -> app.getAppBar().getActionItems().isEmpty()));

        // Switched on before the last view has shown, the app ends on the view chosen last; a view
        // left before it has shown gets no SHOWN.
        events.clear();
        // Three switches in one run, so no view shows in between. Home is not passed through
        // record, so it logs nothing. The a shown first is left while still showing and gets
        // HIDING and HIDDEN but no SHOWN; only the a shown last reaches SHOWN.
        run(() -> {
            app.switchView("a");
            app.switchView("home");
            app.switchView("a");
        });
        waitForView("a");
        assertEquals(List.of("b:HIDING", "b:HIDDEN", "a:SHOWING", "a:HIDING", "a:HIDDEN", "a:SHOWING", "a:SHOWN"), events);
    }

    @Test
    void layerShowAndHideReachShownAndHidden() throws Exception {
        // Created and recorded on the JavaFX thread so that all four of the layer's lifecycle
        // events are logged.
        Layer layer = call(() -> record("layer", new Layer()));
        events.clear();
        run(layer::show);
        waitUntil(() -> events.contains("layer:SHOWN"));
        // A showing layer sits among the glass pane's children.
        assertTrue(call(() -> layer.isShowing() && app.getGlassPane().getChildren().contains(layer)));

        run(layer::hide);
        waitUntil(() -> events.contains("layer:HIDDEN"));
        assertEquals(List.of("layer:SHOWING", "layer:SHOWN", "layer:HIDING", "layer:HIDDEN"), events);
        // Once hidden, the layer is at once neither showing nor visible, but its removal from the
        // glass pane is only waited for.
        assertFalse(call(() -> layer.isShowing() || layer.isVisible()));
        waitUntil(() -> !app.getGlassPane().getChildren().contains(layer));
    }

    @Test
    void backButtonHidesTheTopLayerBeforeGoingBack() throws Exception {
        // Gives the Escape key a view to go back to: a with home beneath it.
        switchTo("home", ViewStackPolicy.USE);
        switchTo("a", ViewStackPolicy.USE);
        SidePopupView popup = call(() -> record("popup", new SidePopupView(new Label("popup"))));
        events.clear();
        run(popup::show);
        waitUntil(() -> events.contains("popup:SHOWN"));

        // The first Escape hides the popup and leaves the view at a.
        run(MobileApplicationTest::pressEscape);
        waitUntil(() -> events.contains("popup:HIDDEN"));
        assertEquals("a", viewName());

        run(MobileApplicationTest::pressEscape);
        // With no layer showing, the second Escape goes back; the name is checked at once, as in
        // back.
        assertEquals("home", viewName());
    }

    /**
     * Fires an Escape key press with no modifiers straight at the glass pane, with no focus or
     * window involved.
     */
    private static void pressEscape() {
        Event.fireEvent(app.getGlassPane(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
    }
}
