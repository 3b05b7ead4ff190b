/*
 * Drives dialogs, toasts and a snackbar in a running test application and checks what each shows
 * and returns. The application starts once before all tests and is held in app. open posts the
 * dialog's showAndWait with Platform.runLater, so the test thread stays free to press buttons, and
 * answer then polls the shared AtomicReference until showAndWait has stored its Optional. Each
 * test waits for the dialog's text to appear before it acts, because the buttons and cells it
 * presses can only be found once the dialog is on screen.
 */
package com.gluonhq.charm.glisten.control;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static com.gluonhq.charm.glisten.control.ControlsTest.press;
import static com.gluonhq.charm.glisten.control.ControlsTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnonor.TestApp;
import com.gluonhq.charm.glisten.application.MobileApplication;

import java.time.LocalDate;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DateCell;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogsTest {

    /**
     * Set once in startApp and shared by every test; the glass pane, view and app bar used below
     * all come from it.
     */
    private static MobileApplication app;

    @BeforeAll
    static void startApp() throws Exception {
        app = TestApp.start();
        // Blocks until the home view is up, so no test acts on an application that has not yet
        // shown its first view.
        waitForView("home");
    }

    /**
     * Calls showAndWait, as a caller does, and waits until the dialog shows the text.
     *
     * @return where showAndWait's answer goes once the dialog closes
     */
    private static <T> AtomicReference<Optional<T>> open(Dialog<T> dialog, String text) throws Exception {
        // Stays null until showAndWait returns, which is how answer tells a closed dialog from an
        // open one: an empty Optional is a result, but null is not.
        AtomicReference<Optional<T>> answer = new AtomicReference<>();
        // Posted rather than run in place, so this method returns while the dialog is still open;
        // the posted Runnable finishes only when showAndWait returns.
        Platform.runLater(() -> answer.set(dialog.showAndWait()));
        waitUntil(() -> shown(text) != null);
        return answer;
    }

    private static <T> Optional<T> answer(AtomicReference<Optional<T>> answer) throws Exception {
        // Polls until the task posted by open has stored a value, then returns that value.
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    void toastAndSnackbarShowAndLeave() throws Exception {
        // The 300 ms toast must first appear and then leave by itself; the two waits check both
        // without any press.
        run(() -> new Toast("Saved", Duration.millis(300)).show());
        waitUntil(() -> shown("Saved") != null);
        waitUntil(() -> shown("Saved") == null);

        run(() -> {
            Snackbar snackbar = new Snackbar("You are offline");
            // A one-second duration keeps the second wait short.
            snackbar.setDuration(Duration.seconds(1));
            snackbar.show();
        });
        waitUntil(() -> shown("You are offline") != null);
        waitUntil(() -> shown("You are offline") == null);
    }

    @Test
    void alertReturnsOkOrCancel() throws Exception {
        Alert info = call(() -> new Alert(AlertType.INFORMATION, "Saved"));
        AtomicReference<Optional<ButtonType>> answer = open(info, "Saved");
        // Pressing the button labelled OK must end showAndWait with ButtonType.OK; the
        // confirmation below ends the same way with CANCEL.
        run(() -> press("OK"));
        assertEquals(Optional.of(ButtonType.OK), answer(answer));

        Alert confirm = call(() -> new Alert(AlertType.CONFIRMATION, "Log out?"));
        answer = open(confirm, "Log out?");
        run(() -> press("CANCEL"));
        assertEquals(Optional.of(ButtonType.CANCEL), answer(answer));
    }

    @Test
    void dialogClosedWithoutItsButtonsHasNoResult() throws Exception {
        Alert confirm = call(() -> new Alert(AlertType.CONFIRMATION, "Log out?"));
        // A result is set before the dialog shows so the test can check that closing by Escape
        // does not keep it: the Optional must be empty and getResult must go back to null.
        run(() -> confirm.setResult(ButtonType.OK));
        AtomicReference<Optional<ButtonType>> answer = open(confirm, "Log out?");
        // Escape is fired at the glass pane as a KEY_PRESSED event rather than through a button,
        // so no ButtonType is chosen.
        run(() -> Event.fireEvent(app.getGlassPane(),
                new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false)));
        assertEquals(Optional.empty(), answer(answer));
        assertNull(confirm.getResult());
        // The dialog must also leave the screen, not only return its answer.
        waitUntil(() -> shown("Log out?") == null);
    }

    @Test
    void exceptionDialogShowsTheStackTraceFullScreen() throws Exception {
        // This dialog is shown with show, not showAndWait, so there is no answer to wait for; it
        // is closed through the navigation icon instead.
        ExceptionDialog dialog = call(ExceptionDialog::new);
        run(() -> {
            dialog.setException(new IllegalStateException("Lost the session"));
            dialog.show();
        });
        waitUntil(() -> shown("java.lang.IllegalStateException: Lost the session") != null);
        String trace = call(() -> ((TextArea) app.getView().lookup(".stacktrace-text")).getText());
        // The exception is created inside this test method, so its trace must hold a frame naming
        // this class; the trace is also passed as the failure message.
        assertTrue(trace.contains("at " + DialogsTest.class.getName()), trace);

        // Pressing the app bar's navigation icon must leave the full-screen dialog and bring back
        // the home view.
        run(() -> mouse(app.getAppBar().getNavIcon(), MouseEvent.MOUSE_PRESSED));
        waitForView("home");
    }

    @Test
    void datePickerReturnsThePickedDate() throws Exception {
        DatePicker picker = call(() -> new DatePicker(LocalDate.of(2020, 1, 15)));
        AtomicReference<Optional<LocalDate>> answer = open(picker, "Wed, Jan 15");
        // Pressing the year button opens the year list; clicking a year two later must change only
        // the year, keeping month and day, and getDate shows this at once.
        run(() -> press("2020"));
        waitUntil(() -> shown("2022") != null);
        run(() -> mouse(shown("2022"), MouseEvent.MOUSE_CLICKED));
        assertEquals(LocalDate.of(2022, 1, 15), picker.getDate());

        // The header changes its weekday to match the new year before the day cells are used.
        waitUntil(() -> shown("Sat, Jan 15") != null);
        // Day cells are found by their DateCell item rather than by their text, and the click only
        // picks the day; the picked date is returned only once OK is pressed.
        run(() -> mouse(picker.getContent().lookupAll(".day-cell").stream()
                .filter(cell -> LocalDate.of(2022, 1, 20).equals(((DateCell) cell).getItem()))
                .findFirst().get(), MouseEvent.MOUSE_CLICKED));
        run(() -> press("OK"));
        assertEquals(Optional.of(LocalDate.of(2022, 1, 20)), answer(answer));
    }
}
