/*
 * Signs users up, in and out through the authentication views of a running test application, with
 * a local server answering the requests. showSignIn signs out any stored user and starts
 * authenticate, whose success and failure callbacks append to the users and failures lists. Tests
 * then click a login method, fill the shown forms and wait for those lists or for the view to
 * change. The password view keeps its login and sign-up forms as children of a StackPane, which
 * pane fetches and nodes and button search. A new UserClient sees the stored sign-in, which is how
 * keeping the user and signing out are checked.
 */
package com.gluonhq.cloudlink.client.user;

import com.elnonor.TestApp;
import com.elnonor.standin.StandInServer;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.elnonor.TestApp.call;
import static com.elnonor.TestApp.mouse;
import static com.elnonor.TestApp.run;
import static com.elnonor.TestApp.waitForView;
import static com.elnonor.TestApp.waitUntil;
import static com.elnonor.TestSupport.startServer;
import static com.gluonhq.impl.charm.glisten.connect.view.GlistenAuthenticationView.AUTHENTICATION_VIEW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserClientTest {

    private static MobileApplication app;
    private static StandInServer server;

    /**
     * Instance fields, so each test starts with empty lists; they are copy-on-write because the
     * callbacks may add while the test thread reads.
     */
    private final List<User> users = new CopyOnWriteArrayList<>();
    private final List<String> failures = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        app = TestApp.start();
        waitForView(MobileApplication.HOME_VIEW);
        server = startServer();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void signsUpAndInWithAPasswordKeepsTheUserAndSignsOut() throws Exception {
        final UserClient client = showSignIn();
        openLoginMethod(LoginMethod.Type.PASSWORD);
        waitForView("charm/glisten.connect_PASSWORD");
        // Both forms are fetched once, and the later password login fills these same nodes.
        final Parent loginPane = pane(0);
        final Parent signUpPane = pane(1);
        run(() -> {
            // The sign-up link is fired first; in the sign-up form the first text field takes the
            // name and the second the e-mail.
            button(loginPane, "sign up?").fire();
            nodes(signUpPane, TextField.class).get(0).setText("Ann");
            nodes(signUpPane, TextField.class).get(1).setText("ann@example.com");
            nodes(signUpPane, PasswordField.class).get(0).setText("secret");
            button(signUpPane, "Sign Up").fire();
        });
        waitUntil(() -> users.size() == 1);
        waitForView(MobileApplication.HOME_VIEW);
        assertEquals("ann@example.com", users.get(0).getEmail());
        assertEquals("Ann", users.get(0).getName());
        assertEquals(LoginMethod.Type.PASSWORD, users.get(0).getLoginMethod());
        assertTrue(client.isAuthenticated());
        // A fresh client must report the same e-mail, so the sign-in is stored and not only held
        // by this client.
        assertEquals("ann@example.com", call(UserClient::new).getAuthenticatedUser().getEmail());

        run(client::signOut);
        assertFalse(client.isAuthenticated());
        // After signOut, a fresh client must not be authenticated either.
        assertFalse(call(UserClient::new).isAuthenticated());

        // authenticate is called directly, not through showSignIn, because the user is already
        // signed out.
        run(() -> client.authenticate(users::add, failures::add));
        waitForView(AUTHENTICATION_VIEW);
        openLoginMethod(LoginMethod.Type.PASSWORD);
        waitForView("charm/glisten.connect_PASSWORD");
        run(() -> {
            button(signUpPane, "login?").fire();
            nodes(loginPane, TextField.class).get(0).setText("ann@example.com");
            nodes(loginPane, PasswordField.class).get(0).setText("wrong");
            button(loginPane, "Login").fire();
        });
        // A wrong password must show the error label in the login form without adding to users.
        waitUntil(() -> nodes(loginPane, Label.class).stream().anyMatch(l -> "Wrong e-mail address or password.".equals(l.getText())));
        assertEquals(1, users.size());

        run(() -> {
            nodes(loginPane, PasswordField.class).get(0).setText("secret");
            button(loginPane, "Login").fire();
        });
        waitUntil(() -> users.size() == 2);
        waitForView(MobileApplication.HOME_VIEW);
        // Signing up and then logging in must give the same user key, and failures must still be
        // empty after the wrong-password attempt.
        assertEquals(users.get(0).getKey(), users.get(1).getKey());
        assertEquals(List.of(), failures);
    }

    @Test
    void signsInWithTheNetworkThroughItsConnectPage() throws Exception {
        final UserClient client = showSignIn();
        // No form is filled for a network login; success shows only through the callback and the
        // return to the home view.
        openLoginMethod(LoginMethod.Type.GITHUB);
        waitUntil(() -> users.size() == 1);
        waitForView(MobileApplication.HOME_VIEW);
        assertEquals(LoginMethod.Type.GITHUB, users.get(0).getLoginMethod());
        // The client's stored user must carry the same network id as the user given to the
        // callback.
        assertEquals(users.get(0).getNetworkId(), client.getAuthenticatedUser().getNetworkId());
    }

    @Test
    void goingBackFromTheSignInViewAbortsTheSignIn() throws Exception {
        final UserClient client = showSignIn();
        // Firing the navigation icon as a Button leaves the sign-in view; the failure callback
        // must receive exactly one message, and the client must stay unauthenticated.
        run(() -> ((Button) app.getAppBar().getNavIcon()).fire());
        waitForView(MobileApplication.HOME_VIEW);
        assertEquals(List.of("Back button pressed"), failures);
        assertFalse(client.isAuthenticated());
    }

    @Test
    void loginMethodsThatFailToLoadGiveWayToTheNextClientsList() throws Exception {
        server.stop();
        // With the server down, building a client must leave the authentication view showing its
        // retry view in the center.
        call(UserClient::new);
        final View view = call(() -> app.retrieveView(AUTHENTICATION_VIEW).orElseThrow());
        waitUntil(() -> view.getCenter().getStyleClass().contains("retry-view"));
        server = startServer();
        // After the restart, another new client must replace the retry view with the login buttons
        // in that same view.
        call(UserClient::new);
        waitUntil(() -> view.getCenter().getStyleClass().contains("login-buttons"));
    }

    /**
     * Signs out the stored user, if any, and shows the sign-in view with its login methods.
     */
    private UserClient showSignIn() throws Exception {
        // signOut runs first so that a user stored by an earlier test does not skip the sign-in
        // view.
        final UserClient client = call(UserClient::new);
        run(() -> {
            client.signOut();
            client.authenticate(users::add, failures::add);
        });
        waitForView(AUTHENTICATION_VIEW);
        return client;
    }

    private static void openLoginMethod(LoginMethod.Type type) throws Exception {
        final Parent buttons = (Parent) call(() -> app.getView().getCenter());
        // Waits until a child's LoginMethod user data has the type, since the buttons may be
        // filled in after the view is shown.
        waitUntil(() -> buttons.getChildrenUnmodifiable().stream().anyMatch(b -> ((LoginMethod) b.getUserData()).getType() == type));
        // Every child of that type is clicked, not only the first.
        run(() -> buttons.getChildrenUnmodifiable().stream()
                .filter(b -> ((LoginMethod) b.getUserData()).getType() == type)
                .forEach(b -> mouse(b, MouseEvent.MOUSE_CLICKED)));
    }

    /**
     * @return the login form (0) or the sign-up form (1) of the password view
     */
    private static Parent pane(int index) throws Exception {
        return call(() -> (Parent) ((StackPane) app.getView().getCenter()).getChildren().get(index));
    }

    private static ButtonBase button(Parent parent, String text) {
        // Matches the exact text; orElseThrow fails the test with NoSuchElementException when no
        // button has it.
        return nodes(parent, ButtonBase.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /**
     * @return the nodes of the type under the parent, in the order of the tree
     */
    private static <T extends Node> List<T> nodes(Parent parent, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Node node : parent.getChildrenUnmodifiable()) {
            // A matching node is not searched any further, so a node of the type nested inside
            // another is not collected; other parents are searched depth-first.
            if (type.isInstance(node)) {
                found.add(type.cast(node));
            } else if (node instanceof Parent) {
                found.addAll(nodes((Parent) node, type));
            }
        }
        return found;
    }
}
