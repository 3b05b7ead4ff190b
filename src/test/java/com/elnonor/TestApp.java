package com.elnonor;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.impl.charm.layer.ViewRegistry;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Starts the app once per JVM, with its own temporary private storage, and runs code on the FX
 * thread for the tests.
 */
public final class TestApp {

    private static final long TIMEOUT_MILLIS = 15000;
    private static MobileApplication app;

    private TestApp() {
    }

    /**
     * Launches {@link ElnonorApplication} on the first call, with the private storage folder of
     * {@link TestSupport}, and waits until its window shows. It comes before any other use of
     * the JavaFX thread, since the launch starts the toolkit.
     *
     * @return the running app
     */
    public static synchronized MobileApplication start() throws Exception {
        if (app == null) {
            TestSupport.storage();
            Thread launcher = new Thread(() -> Application.launch(ElnonorApplication.class));
            launcher.setDaemon(true);
            launcher.start();
            waitUntil(() -> MobileApplication.getInstance() != null
                    && MobileApplication.getInstance().getGlassPane() != null
                    && MobileApplication.getInstance().getGlassPane().getScene().getWindow().isShowing());
            app = call(MobileApplication::getInstance);
        }
        return app;
    }

    /**
     * Runs the code on the FX thread and waits for its result.
     */
    public static <T> T call(Callable<T> code) throws Exception {
        FutureTask<T> task = new FutureTask<>(code);
        Platform.runLater(task);
        try {
            return task.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Runs the code on the FX thread and waits until it has run.
     */
    public static void run(Runnable code) throws Exception {
        call(() -> {
            code.run();
            return null;
        });
    }

    /**
     * Checks the condition on the FX thread until it holds; fails after 15 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            try {
                if (call(condition)) {
                    return;
                }
            } catch (IllegalStateException e) {
                // the FX toolkit is not started yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for a condition");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Fires a mouse event of the type, of the primary button, at the node.
     */
    public static void mouse(Node node, EventType<MouseEvent> type) {
        Event.fireEvent(node, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, false, false, false, false, false, true, null));
    }

    /**
     * @return the button under the parent that shows the text
     */
    public static ButtonBase button(Parent parent, String text) {
        return parent.lookupAll(".button").stream().map(ButtonBase.class::cast).filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /**
     * @return the texts of the labels under the node, in the order of the tree
     */
    public static List<String> labels(Node node) {
        return ((Parent) node).lookupAll(".label").stream().map(n -> ((Label) n).getText()).collect(Collectors.toList());
    }

    /**
     * Waits until the view of the name is the current one and its show transition has ended.
     */
    public static void waitForView(String name) throws Exception {
        waitUntil(() -> {
            View view = app.getView();
            return name.equals(ViewRegistry.getViewName(view))
                    && app.getGlassPane().getChildren().stream().filter(View.class::isInstance).count() == 1
                    && view.getOpacity() == 1;
        });
    }
}
