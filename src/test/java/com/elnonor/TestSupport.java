package com.elnonor;

import com.elnonor.standin.StandInServer;
import com.gluonhq.charm.down.plugins.desktop.DesktopStorageService;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Shared by the tests. Loading it gives the test JVM a private storage folder of its own; its
 * methods start the JavaFX toolkit when {@link TestApp} has not, run code on the JavaFX thread,
 * wait for conditions, and start the stand-in server.
 */
public final class TestSupport {

    static {
        try {
            System.setProperty(DesktopStorageService.STORAGE_PROPERTY, Files.createTempDirectory("elnonor-test").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestSupport() {
    }

    /**
     * Starts the stand-in server with the settings, by default the port, key and secret of
     * stubs/gluoncloudlink_config.json, which is on the test classpath.
     */
    public static StandInServer startServer() throws IOException {
        final StandInServer server = StandInServer.fromSettings();
        server.start();
        return server;
    }

    /**
     * @return the private storage folder of this test JVM
     */
    public static File storage() {
        return new File(System.getProperty(DesktopStorageService.STORAGE_PROPERTY));
    }

    /**
     * Starts the JavaFX toolkit unless it runs already, as it does once {@link TestApp} has
     * launched the app: a test that needs the app starts it before anything else.
     */
    private static synchronized void startToolkit() {
        try {
            Platform.setImplicitExit(false);
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // the toolkit runs
        }
    }

    /**
     * Runs the task on the JavaFX thread and waits for its result.
     */
    public static <T> T onFx(Callable<T> task) throws Exception {
        startToolkit();
        final FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(30, TimeUnit.SECONDS);
    }

    /**
     * Waits until the condition, checked on the JavaFX thread, holds; fails after 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!onFx(condition::getAsBoolean)) {
            if (System.nanoTime() > end) {
                fail("Timed out waiting for a condition");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Makes the call on the JavaFX thread and waits until the observable it returns reaches the
     * state, also when the observable had reached it before the call.
     */
    public static <O extends GluonObservable> O await(Callable<O> call, ConnectState state) throws Exception {
        final boolean[] reached = new boolean[1];
        final O observable = onFx(() -> {
            O result = call.call();
            result.stateProperty().addListener((value, oldState, newState) -> reached[0] |= newState == state);
            return result;
        });
        waitFor(() -> reached[0]);
        return observable;
    }
}
