/*
 * Drives the running app against the server that TestSupport starts, through sign-up, favourites,
 * votes and logout. @Order fixes the sequence because each test builds on the user, account and
 * data left by the ones before it. start opens a past conference whose four sessions the tests
 * pick by title. The helpers act through TestApp.run, read through TestApp.call and poll with
 * waitUntil. What the server keeps is read in CLOUD_ONLY mode under identifiers built from the
 * signed-in user's key.
 */
package com.elnonor;

import static com.elnonor.TestApp.button;
import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.labels;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static com.elnonor.TestSupport.await;
import static com.gluonhq.impl.charm.glisten.connect.view.GlistenAuthenticationView.AUTHENTICATION_VIEW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnonor.model.Conference;
import com.elnonor.model.Session;
import com.elnonor.model.Vote;
import com.elnonor.service.ElnonorService;
import com.elnonor.standin.StandInServer;
import com.elnonor.views.SessionPresenter;
import com.elnonor.views.SessionsPresenter;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.BottomNavigation;
import com.gluonhq.charm.glisten.control.CharmListView;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.cloudlink.client.data.DataClientBuilder;
import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.user.LoginMethod;
import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 6 to 9 through the app against the stand-in server, one user after the other: sign-in
 * from a tab that needs a user and a logout that asks first, the CFP account, favourites that the
 * server keeps for the user, and votes; with the rules they rest on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountTest {

    /**
     * Test 7 replaces this with a restarted server, so stop() stops whichever one is current.
     */
    private static StandInServer server;
    private static MobileApplication app;
    /** The sessions of the past conference, which the tests open. */
    private static List<Session> sessions;

    @BeforeAll
    static void start() throws Exception {
        server = TestSupport.startServer();
        app = TestApp.start();
        waitForView("home");
        NavigationDrawer drawer = call(app::getDrawer);
        // Conferences reach the drawer some time after home shows, so this waits before selecting
        // one.
        waitUntil(() -> drawer.getItems().stream().anyMatch(n -> n.getUserData() instanceof Conference));
        // Picks the first past conference; get() throws if the drawer lists none.
        run(() -> drawer.setSelectedItem(drawer.getItems().stream()
                .filter(n -> n.getUserData() instanceof Conference && ((Conference) n.getUserData()).isPast()).findFirst().get()));
        // Waits for that conference's title and for exactly four sessions, then copies them so
        // later changes to the list leave this copy alone.
        waitUntil(() -> "Elnonor Summit 2026".equals(app.getAppBar().getTitleText()) && list().getItems().size() == 4);
        sessions = call(() -> new ArrayList<>(list().getItems()));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void leavingTheSignInViewLeavesTheFavouritesTabAskingToSignIn() throws Exception {
        // Without a user, the favourites tab sends the app to the sign-in view.
        tab(1);
        waitForView(AUTHENTICATION_VIEW);
        // Backing out by the nav icon must leave a prompt label as home's center, not the list.
        run(() -> ((Button) app.getAppBar().getNavIcon()).fire());
        waitForView("home");
        assertEquals("Sign in to see your favourite sessions.", call(() -> ((Label) home().getCenter()).getText()));
        assertEquals("Sign in", call(() -> header().getSubtitle()));
    }

    @Test
    @Order(2)
    void signsInWithThePasswordFromTheFavouritesTabAndGetsTheCfpAccountFromTheServer() throws Exception {
        tab(0);
        tab(1);
        signUp("Ann Lee", "ann@example.com");
        waitForView("home");
        // The list leaves home's direct children once the favourites layout wraps it; for a new
        // user its placeholder then shows the empty text.
        waitUntil(() -> list().getParent() != home() && "No favourite sessions yet".equals(((Label) list().lookup(".placeholder .label")).getText()));
        assertEquals("Log out Ann Lee", call(() -> header().getSubtitle()));
        SettingsService settings = Services.get(SettingsService.class).get();
        // The CFP account key comes from the server after sign-in, so it is polled for rather than
        // read at once.
        waitUntil(() -> "cfp-ann".equals(settings.retrieve("cfp.account.key")));
        assertEquals("ann@example.com", settings.retrieve("cfp.account.email"));
    }

    @Test
    @Order(3)
    void aFavouriteMarkedInTheSessionViewIsListedAndTheNextRunHasIt() throws Exception {
        mark("JavaFX on every screen", true);
        // "s26-2" is the id of the session just marked.
        waitForKept("s26-2");
        run(app::switchToPreviousView);
        waitForView("home");
        tab(1);
        waitUntil(() -> List.of("JavaFX on every screen").equals(titles()));

        // A fresh service, as a later launch would build, must read the favourite back from the
        // server.
        ElnonorService next = call(ElnonorService::new);
        waitUntil(() -> next.retrieveFavoredSessions().size() == 1);
        assertEquals("s26-2", call(() -> next.retrieveFavoredSessions().get(0).getId()));
    }

    @Test
    @Order(4)
    void aFavouriteMarkedAndUnmarkedIsNoLongerKept() throws Exception {
        mark("Welcome to Elnonor 2026", true);
        // The kept ids are comma-joined in marking order: s26-2, then s26-1, gives "s26-2,s26-1",
        // and unmarking removes just that id.
        waitForKept("s26-2,s26-1");
        mark("Welcome to Elnonor 2026", false);
        waitForKept("s26-2");
        // without the last one, the server keeps none
        mark("JavaFX on every screen", false);
        waitForKept(null);
        mark("JavaFX on every screen", true);
        waitForKept("s26-2");
        run(app::switchToPreviousView);
    }

    @Test
    @Order(5)
    void votesWithAScoreAndOneOfTheTextsOfferedForIt() throws Exception {
        // Each score offers its own texts: 5 offers two, 3 offers two others.
        Parent pane = open("Serverless functions for mobile apps", SessionPresenter.Pane.VOTE);
        ListView<?> texts = call(() -> (ListView<?>) pane.lookup(".list-view"));
        run(() -> score(pane, 5).fire());
        assertTexts(texts, "Learned a lot", "Great speaker");
        run(() -> score(pane, 3).fire());
        assertTexts(texts, "Good content, slides hard to read", "Useful, could go deeper");
        run(() -> {
            // Index 1 is the second text offered for score 3.
            texts.getSelectionModel().select(1);
            button((Parent) app.getView().getCenter(), "Vote").fire();
        });
        waitUntil(() -> labels(pane).contains("Thank you for your vote."));
        // The voter is the CFP account key that test 2 stored.
        assertEquals(List.of("s26-3", 3, "Useful, could go deeper", "cfp-ann"), vote("s26-3"));

        // the favourites tab asks to review those that are over: a thumb up gives them a 5
        run(app::switchToPreviousView);
        waitForView("home");
        // The review grid comes in as the first child of the center only once favourites that are
        // over are known.
        waitUntil(() -> ((Parent) home().getCenter()).getChildrenUnmodifiable().get(0) instanceof GridPane);
        Parent review = call(() -> (Parent) ((Parent) home().getCenter()).getChildrenUnmodifiable().get(0));
        run(() -> ((Button) review.lookup(".button")).fire());
        assertEquals("Thank you", call(() -> labels(review).get(0)));
        // Polls for up to 15 s, every 100 ms. Arrays.asList is used because the expected list
        // holds a null text, which List.of rejects.
        long end = System.currentTimeMillis() + 15000;
        while (!Arrays.asList("s26-2", 5, null, "cfp-ann").equals(vote("s26-2"))) {
            assertTrue(System.currentTimeMillis() < end, "The server keeps " + vote("s26-2"));
            Thread.sleep(100);
        }
    }

    /**
     * @return the talk, score, text and voter of the vote that the server keeps for the signed-in
     * user on the talk, or null
     */
    private static List<Object> vote(String talkId) throws Exception {
        // For example "vote-" + key + "-s26-3", with the key of the signed-in user.
        String identifier = "vote-" + userKey() + "-" + talkId;
        GluonObservableObject<Vote> vote = await(() -> DataProvider.retrieveObject(DataClientBuilder.create()
                .operationMode(OperationMode.CLOUD_ONLY).build().createObjectDataReader(identifier, Vote.class)),
                ConnectState.SUCCEEDED);
        // An absent object gives null rather than a list.
        return call(() -> vote.get() == null ? null
                : Arrays.asList(vote.get().getTalkId(), vote.get().getScore(), vote.get().getText(), vote.get().getVoter()));
    }

    @Test
    @Order(6)
    void theReviewGridShowsWhenTheFavouritesComeAfterTheFavouritesTab() throws Exception {
        // the next run: the favourites of the stored user load while the tab shows
        View next = call(() -> {
            View view = new SessionsPresenter(new ElnonorService()).getView();
            ((BottomNavigation) view.getBottom()).getActionItems().get(1).fire();
            return view;
        });
        waitUntil(() -> next.getCenter() instanceof VBox && ((VBox) next.getCenter()).getChildren().get(0) instanceof GridPane);
    }

    @Test
    @Order(7)
    void withoutTheServerAVoteSaysItFailedAndAFavouriteIsNotShownAsKept() throws Exception {
        Parent pane = open("Testing user interfaces headless", SessionPresenter.Pane.VOTE);
        // The server goes down after the session view is open, so only the vote and the mark meet
        // it missing.
        server.stop();
        run(() -> {
            score(pane, 1).fire();
            button((Parent) app.getView().getCenter(), "Vote").fire();
        });
        waitUntil(() -> labels(pane).contains("Your vote could not be sent."));

        // the mark can't be saved: the favourites are read anew, which can't be done either
        mark("Testing user interfaces headless", true);
        // Rereading the favourites fails too, so the box ends unselected.
        waitUntil(() -> !((CheckBox) app.getView().getCenter().lookup(".check-box")).isSelected());
        run(app::switchToPreviousView);
        waitForView("home");
        // An empty list, not null: the favourites layout still shows, only without entries.
        waitUntil(() -> List.of().equals(titles()));
        // Assigned back to the field so the later tests and stop() use the new server.
        server = TestSupport.startServer();
    }

    @Test
    @Order(8)
    void logOutAsksFirstThenForgetsTheUserTheFavouritesAndTheCfpAccount() throws Exception {
        // Calls the header's action directly, with no event, to start the logout question.
        run(() -> header().getOnAction().handle(null));
        answer("Cancel");
        // Waits until the dialog has gone before checking that the user stayed.
        waitUntil(() -> dialogButton("Cancel") == null);
        assertEquals("Log out Ann Lee", call(() -> header().getSubtitle()));

        run(() -> header().getOnAction().handle(null));
        answer("Log out");
        waitUntil(() -> "Sign in".equals(header().getSubtitle()));
        assertEquals("Sign in to see your favourite sessions.", call(() -> ((Label) home().getCenter()).getText()));
        SettingsService settings = Services.get(SettingsService.class).get();
        assertNull(settings.retrieve("cfp.account.key"));
        // A new UserClient finds no authenticated user, so the stored user is gone as well.
        assertNull(call(UserClient::new).getAuthenticatedUser());
    }

    @Test
    @Order(9)
    void aUserWithoutCfpAccountCanMarkButNotVote() throws Exception {
        // Opening the vote pane without a user leads to the sign-in view; signUp then returns to
        // the session view.
        run(() -> SessionPresenter.loadView(session("JavaFX on every screen"), SessionPresenter.Pane.VOTE));
        signUp("Carl", "carl@example.com");
        waitForView(ElnonorApplication.SESSION_VIEW);
        // The email of this user has no CFP account on the server, so the vote pane explains that
        // instead of offering scores.
        waitUntil(() -> labels(app.getView()).contains("Voting needs a CFP account, and none is known for carl@example.com."));
        assertNull(Services.get(SettingsService.class).get().retrieve("cfp.account.key"));
        mark("JavaFX on every screen", true);
        waitForKept("s26-2");
    }

    /**
     * Signs up with a password in the sign-in view, which shows.
     */
    private static void signUp(String name, String email) throws Exception {
        waitForView(AUTHENTICATION_VIEW);
        Parent buttons = (Parent) call(() -> app.getView().getCenter());
        // The method buttons appear only after the login methods load, so this waits for the
        // password one.
        waitUntil(() -> password(buttons) != null);
        run(() -> mouse(password(buttons), MouseEvent.MOUSE_CLICKED));
        waitForView("charm/glisten.connect_PASSWORD");
        run(() -> {
            // The sign-up form is the second child of the center's StackPane. Its first plain text
            // field takes the name and its second the email.
            Parent signUp = (Parent) ((StackPane) app.getView().getCenter()).getChildren().get(1);
            ((TextField) signUp.lookupAll(".text-field").stream().filter(n -> !(n instanceof PasswordField)).findFirst().get()).setText(name);
            ((TextField) signUp.lookupAll(".text-field").stream().filter(n -> !(n instanceof PasswordField)).skip(1).findFirst().get()).setText(email);
            ((PasswordField) signUp.lookup(".password-field")).setText("secret");
            button(signUp, "Sign Up").fire();
        });
    }

    /**
     * @return the button of the password login method, once the sign-in view shows the methods
     */
    private static Node password(Parent buttons) {
        // Null until the buttons carrying LoginMethod user data are there, which the wait in
        // signUp relies on.
        return buttons.getChildrenUnmodifiable().stream().filter(b -> b.getUserData() instanceof LoginMethod
                && ((LoginMethod) b.getUserData()).getType() == LoginMethod.Type.PASSWORD).findFirst().orElse(null);
    }

    /**
     * Marks or unmarks the session in its favourite pane.
     */
    private static void mark(String title, boolean favorite) throws Exception {
        Parent pane = open(title, SessionPresenter.Pane.FAVORITE);
        waitUntil(() -> pane.lookup(".check-box") != null);
        CheckBox box = call(() -> (CheckBox) pane.lookup(".check-box"));
        // Fires only when the state differs, since firing toggles the box; asking for the current
        // state changes nothing.
        if (call(box::isSelected) != favorite) {
            run(box::fire);
        }
    }

    /**
     * Opens the session of the conference in the session view, on the pane.
     *
     * @return the session view
     */
    private static Parent open(String title, SessionPresenter.Pane pane) throws Exception {
        run(() -> SessionPresenter.loadView(session(title), pane));
        waitForView(ElnonorApplication.SESSION_VIEW);
        return call(app::getView);
    }

    private static Session session(String title) {
        // get() throws when the title is not among the four sessions.
        return sessions.stream().filter(s -> s.getTitle().equals(title)).findFirst().get();
    }

    private static void tab(int index) throws Exception {
        // Index 0 is the sessions tab and index 1 the favourites tab.
        run(() -> ((BottomNavigation) home().getBottom()).getActionItems().get(index).fire());
    }

    private static void assertTexts(ListView<?> texts, String... expected) throws Exception {
        try {
            // If the wait gives up, the catch repeats the check with assertEquals so the failure
            // shows the texts actually offered.
            waitUntil(() -> texts.getItems().equals(List.of(expected)));
        } catch (AssertionError e) {
            assertEquals(List.of(expected), call(() -> new ArrayList<>(texts.getItems())));
        }
    }

    private static ToggleButton score(Parent pane, int score) {
        // Finds the score's toggle by its text; get() throws when no such score is offered.
        return pane.lookupAll(".toggle-button").stream().map(ToggleButton.class::cast)
                .filter(b -> b.getText().equals(String.valueOf(score))).findFirst().get();
    }

    /**
     * Presses the button of the dialog once it shows; a dialog is not hidden while its show
     * transition runs, which lasts a frame longer than it takes to show.
     */
    private static void answer(String text) throws Exception {
        waitUntil(() -> dialogButton(text) != null);
        Thread.sleep(200);
        run(() -> dialogButton(text).fire());
    }

    /**
     * @return the button of the dialog that shows, or null when none shows
     */
    private static Button dialogButton(String text) {
        // Only a button whose whole ancestor chain is visible counts, which tells a showing dialog
        // from a hidden one.
        return app.getGlassPane().lookupAll(".dialog .button").stream().map(Button.class::cast)
                .filter(b -> text.equals(b.getText()) && shows(b)).findFirst().orElse(null);
    }

    private static boolean shows(Node node) {
        // Recursion ends at the root, whose null parent counts as showing, so the result is true
        // only when every node up the chain is visible.
        return node == null || node.isVisible() && shows(node.getParent());
    }

    /**
     * Waits until the server keeps the ids of the favourites of the signed-in user, or none.
     */
    private static void waitForKept(String ids) throws Exception {
        // Each loop builds a new reader, so every pass asks the server again. It polls every 100
        // ms for up to 15 s.
        String identifier = "favored-" + userKey();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            GluonObservableObject<String> kept = await(() -> DataProvider.retrieveObject(DataClientBuilder.create()
                    .operationMode(OperationMode.CLOUD_ONLY).build().createObjectDataReader(identifier, String.class)), ConnectState.SUCCEEDED);
            // Objects.equals lets null ids match a server that keeps nothing.
            if (Objects.equals(ids, call(kept::get))) {
                return;
            }
            assertTrue(System.currentTimeMillis() < end, "The server keeps " + call(kept::get) + ", not " + ids);
            Thread.sleep(100);
        }
    }

    private static String userKey() throws Exception {
        // Throws NullPointerException unless a user is signed in, so it is only called after
        // sign-up.
        return call(() -> new UserClient().getAuthenticatedUser().getKey());
    }

    private static View home() {
        return app.retrieveView("home").get();
    }

    private static NavigationDrawer.Header header() {
        return (NavigationDrawer.Header) app.getDrawer().getHeader();
    }

    /**
     * @return the list of the sessions view, of the sessions or the favourites as the tab shows
     */
    @SuppressWarnings("unchecked")
    private static CharmListView<Session, ?> list() {
        // The same list node serves both tabs; lookup returns the first match under home.
        return (CharmListView<Session, ?>) home().lookup(".charm-list-view");
    }

    /**
     * @return the titles of the favourite sessions, which the favourites tab shows
     */
    private static List<String> titles() {
        // Null while the list sits directly in home; waiting on a list of titles therefore also
        // waits for the favourites layout.
        return list().getParent() == home() ? null : list().getItems().stream().map(Session::getTitle).collect(Collectors.toList());
    }
}
