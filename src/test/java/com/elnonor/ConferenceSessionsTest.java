package com.elnonor;

import static com.elnonor.TestApp.button;
import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.labels;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnonor.model.Conference;
import com.elnonor.model.Speaker;
import com.elnonor.service.ElnonorService;
import com.elnonor.standin.StandInServer;
import com.elnonor.views.SessionsPresenter;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AvatarPane;
import com.gluonhq.charm.glisten.control.BottomNavigation;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.control.TextField;
import com.gluonhq.charm.glisten.mvc.View;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 2 to 5 through the app against the stand-in server: choose a conference, browse and
 * filter its sessions, open one with its panes, its speakers and the details of one.
 */
class ConferenceSessionsTest {

    /**
     * Rows expected for the 2027 conference in list order: the two "# " entries are day headers,
     * and the six others are session titles. Three tests reuse them after choosing that
     * conference.
     */
    private static final List<String> SESSIONS_2027 = List.of(
            "# Thursday, 14 October", "Apps that travel light", "One interface for phones and desktops",
            "Records and sealed types in practice",
            "# Friday, 15 October", "Offline first with a cloud cache", "Push notifications without the pain", "Closing panel");

    private static StandInServer server;
    /**
     * TestApp.start launches the app only on its first call in the JVM, so this may be the same
     * app that other test classes use.
     */
    private static MobileApplication app;

    @BeforeAll
    static void start() throws Exception {
        // The server comes up before the app, and the app is then awaited on its home view, since
        // it opens on a splash view first.
        server = TestSupport.startServer();
        app = TestApp.start();
        waitForView("home");
    }

    @AfterAll
    static void stop() {
        // Only the server is stopped: the app was launched on a daemon thread and stays up for any
        // later test class in the JVM.
        server.stop();
    }

    @Test
    void choosesAConferenceCurrentOrPastInTheDrawerAndKeepsTheChoice() throws Exception {
        choose("Elnonor Summit 2026");
        assertRows("# Wednesday, 6 May", "Welcome to Elnonor 2026", "JavaFX on every screen",
                "# Thursday, 7 May", "Serverless functions for mobile apps", "Testing user interfaces headless");
        // A chosen conference shows its name as the app bar title, which choose() also waits on.
        assertEquals("Elnonor Summit 2026", call(() -> app.getAppBar().getTitleText()));

        // the next run opens on it
        ElnonorService next = call(ElnonorService::new);
        waitUntil(() -> next.getConference() != null && next.retrieveSessions().size() == 4);
        // The new service opens on the id of the conference chosen last, so the choice has been
        // kept for the next run.
        assertEquals("elx-2026", call(() -> next.getConference().getId()));

        choose("Elnonor Summit 2027");
        assertRows(SESSIONS_2027.toArray(new String[0]));
    }

    @Test
    void filtersTheSessionsAndResetsTheFilter() throws Exception {
        choose("Elnonor Summit 2027");
        assertRows(SESSIONS_2027.toArray(new String[0]));

        // The filter keeps three of the six 2027 sessions, each still under its day's header.
        filter("chloé");
        assertRows("# Thursday, 14 October", "One interface for phones and desktops",
                "# Friday, 15 October", "Offline first with a cloud cache", "Push notifications without the pain");

        // nothing matches: the list says so and offers to reset the filter
        filter("cobol");
        // With no arguments, assertRows waits until no visible non-empty row is left.
        assertRows();
        Label text = call(() -> (Label) home().lookup(".placeholder .label"));
        Button reset = call(() -> (Button) home().lookup(".placeholder .button"));
        // The placeholder's label and button are found by style class under the home view. Both
        // references stay in use after the reset below.
        assertEquals("No session matches the filter", call(text::getText));
        assertTrue(call(reset::isVisible));
        run(reset::fire);
        assertRows(SESSIONS_2027.toArray(new String[0]));
        // The same placeholder label now reads "No sessions", so the label text depends on whether
        // a filter is set.
        assertEquals("No sessions", call(text::getText));
    }

    @Test
    void opensASessionWithItsPanesAndItsSpeakersWithTheirDetails() throws Exception {
        choose("Elnonor Summit 2027");
        assertRows(SESSIONS_2027.toArray(new String[0]));
        // row() returns the inner cell of the list row, so the click goes to the node that shows
        // the session.
        run(() -> mouse(row("Offline first with a cloud cache"), MouseEvent.MOUSE_CLICKED));
        waitForView(ElnonorApplication.SESSION_VIEW);
        View session = call(app::getView);
        assertEquals("Offline first with a cloud cache", call(() -> app.getAppBar().getTitleText()));
        assertTrue(call(() -> labels(session.getCenter()).contains("Friday, 15 October, 09:30")));
        // The bottom navigation has four panes in this order; the test selects them by index, with
        // 1 for Speakers and 0 for Info.
        BottomNavigation panes = call(() -> (BottomNavigation) session.getBottom());
        assertEquals(List.of("Info", "Speakers", "Vote", "Favourite"),
                call(() -> panes.getActionItems().stream().map(Labeled::getText).collect(Collectors.toList())));

        // Choosing the Speakers pane replaces the session view's centre with an AvatarPane of the
        // session's speakers.
        run(() -> panes.getActionItems().get(1).fire());
        @SuppressWarnings("unchecked")
        AvatarPane<Speaker> speakers = call(() -> (AvatarPane<Speaker>) session.getCenter());
        assertEquals(List.of("Chloé", "David"),
                call(() -> speakers.getItems().stream().map(Speaker::getFirstName).collect(Collectors.toList())));
        // the chosen speaker shows its biography, which comes with its details from the server
        waitUntil(() -> labels(speakers).contains("Chloé designs interfaces that work on any screen size."));
        // Setting the pane's value selects the second speaker, and its biography shows once its
        // details arrive.
        run(() -> speakers.setValue(speakers.getItems().get(1)));
        waitUntil(() -> labels(speakers).contains("David builds the sync engines behind offline-first apps."));

        // The pane's "Open" button leads to the speaker view of the selected speaker.
        run(() -> button(speakers, "Open").fire());
        waitForView(ElnonorApplication.SPEAKER_VIEW);
        assertEquals("David Okafor", call(() -> app.getAppBar().getTitleText()));
        assertTrue(call(() -> labels(app.getView()).contains("@dokafor")));
        run(app::switchToPreviousView);
        waitForView(ElnonorApplication.SESSION_VIEW);
        assertEquals("Offline first with a cloud cache", call(() -> app.getAppBar().getTitleText()));

        // The panes and session captured before leaving are used again after coming back; Info
        // puts the room line back in the centre.
        run(() -> panes.getActionItems().get(0).fire());
        assertTrue(call(() -> labels(session.getCenter()).contains("Room 1 · Cloud")));
        run(app::switchToPreviousView);
        // The test ends on home, where the other tests' choose() waits.
        waitForView("home");
    }

    /**
     * Chooses the conference in the drawer, as a click on its item does, and waits for it.
     */
    private static void choose(String name) throws Exception {
        // Drawer items for conferences appear once the conferences are loaded, so choose() polls
        // for the item before selecting it.
        NavigationDrawer drawer = call(app::getDrawer);
        waitUntil(() -> item(drawer, name) != null);
        run(() -> drawer.setSelectedItem(item(drawer, name)));
        waitForView("home");
        // Waiting on home alone is not enough: the title tells that the chosen conference has been
        // applied.
        waitUntil(() -> name.equals(app.getAppBar().getTitleText()));
    }

    private static Node item(NavigationDrawer drawer, String name) {
        // Only drawer nodes whose user data is a Conference are matched, so view items are
        // skipped. A missing name gives null, which choose() polls on.
        return drawer.getItems().stream()
                .filter(n -> n.getUserData() instanceof Conference && ((Conference) n.getUserData()).getName().equals(name))
                .findFirst().orElse(null);
    }

    /**
     * Filters the sessions in the filter view, reached from the app bar.
     */
    private static void filter(String text) throws Exception {
        // The filter view is reached through the first action item of the home app bar, which is
        // cast to Button.
        run(() -> ((Button) app.getAppBar().getActionItems().get(0)).fire());
        waitForView(SessionsPresenter.SESSIONS_FILTER_VIEW);
        View filter = call(app::getView);
        // Text and Apply go in one FX run, so the filter view sees the text before Apply fires.
        run(() -> {
            ((TextField) filter.lookup(".charm-text-field")).setText(text);
            button(filter, "Apply").fire();
        });
        waitForView("home");
    }

    private static View home() {
        // retrieveView returns an Optional, and get() throws if no home view exists.
        return app.retrieveView("home").get();
    }

    private static void assertRows(String... expected) throws Exception {
        // A poll that times out ends in an AssertionError without the rows. The catch compares
        // them once more, so the failure message shows the expected and actual lists.
        try {
            waitUntil(() -> rows().equals(List.of(expected)));
        } catch (AssertionError e) {
            assertEquals(List.of(expected), call(ConferenceSessionsTest::rows));
        }
    }

    /**
     * @return the rows of the sessions that show, in their order: a day's header as "# day", a
     * session as its title
     */
    private static List<String> rows() {
        return cells().stream().map(ConferenceSessionsTest::rowText).collect(Collectors.toList());
    }

    private static List<ListCell<?>> cells() {
        // A virtualised list keeps recycled and empty cells, so only visible non-empty ones count.
        // Sorting by index gives list order, since lookupAll follows the scene graph.
        return home().lookupAll(".charm-list-row").stream()
                .map(n -> (ListCell<?>) n)
                .filter(c -> c.isVisible() && !c.isEmpty())
                .sorted(Comparator.comparingInt(ListCell::getIndex))
                .collect(Collectors.toList());
    }

    private static String rowText(ListCell<?> row) {
        // Each list row holds an inner cell as its graphic. A header cell carries text and becomes
        // "# " plus that text; otherwise the title is the first Label of the cell's VBox graphic.
        ListCell<?> cell = (ListCell<?>) row.getGraphic();
        return cell.getText() != null ? "# " + cell.getText() : ((Label) ((VBox) cell.getGraphic()).getChildren().get(0)).getText();
    }

    private static Node row(String title) {
        // get() throws NoSuchElementException when no visible row has the title.
        return cells().stream().filter(c -> rowText(c).equals(title)).findFirst().get().getGraphic();
    }
}
