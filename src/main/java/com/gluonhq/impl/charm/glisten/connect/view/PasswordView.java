/*
 * Builds a sign-in screen that stacks a login form and, only when the login method type is
 * PASSWORD, a sign-up form in one StackPane, switching between them by toggling visibility from
 * hyperlinks. Each form passes its field values to the LoginMethod to get a RestClient, reads the
 * reply as a String through DataProvider, and reacts to the observable's state changes. On HTTP
 * 200 the reply body goes to the authentication view; on 400 a "message" from the JSON body is
 * shown; any other status is reported as text. While a request runs, the pressed button is
 * disabled and the app bar shows an indeterminate progress bar. Both are restored on SUCCEEDED or
 * FAILED.
 */
package com.gluonhq.impl.charm.glisten.connect.view;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.application.ViewStackPolicy;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.cloudlink.client.user.LoginMethod;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.impl.connect.provider.RestObjectDataReader;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class PasswordView extends View {

    private static final Logger LOGGER = Logger.getLogger(PasswordView.class.getName());

    /**
     * Always built and initially visible; the sign-up pane is laid over it in the same StackPane.
     */
    private final Parent loginPane;
    private final LoginMethod loginMethod;
    private final GlistenAuthenticationView view;
    /**
     * Not final because it is assigned only for PASSWORD login methods; otherwise it stays null
     * and no control that reads it is created.
     */
    private Parent signUpPane;

    /**
     * These three controls are created by createLoginPane and read by login() when the request is
     * sent and answered.
     */
    private TextField loginEmail;
    private Label loginError;
    private PasswordField loginPassword;

    /**
     * These are created by createSignUpPane and read by signUp(); they stay null unless the login
     * method type is PASSWORD.
     */
    private TextField signUpEmail;
    private Label signUpError;
    private TextField signUpName;
    private PasswordField signUpPassword;

    public PasswordView(GlistenAuthenticationView view, LoginMethod loginMethod) {
        // The StackPane passed here becomes the view's center, so the cast at the next use of
        // getCenter() relies on it.
        super(new StackPane());

        this.view = view;
        this.loginMethod = loginMethod;

        final StackPane pane = (StackPane) getCenter();
        // The login pane is built first. Its "sign up?" handler reads the signUpPane field only
        // when clicked, after the constructor has assigned it.
        loginPane = createLoginPane();
        pane.getChildren().addAll(loginPane);
        // only password logins offer a sign up form
        if (loginMethod.getType() == LoginMethod.Type.PASSWORD) {
            signUpPane = createSignUpPane();
            pane.getChildren().addAll(signUpPane);
        }
    }

    @Override
    protected void updateAppBar(AppBar appBar) {
        // The back arrow returns to the "charm/glisten.authentication" view, using
        // ViewStackPolicy.SKIP when switching.
        appBar.setNavIcon(MaterialDesignIcon.ARROW_BACK.button(e -> MobileApplication.getInstance().switchView("charm/glisten.authentication", ViewStackPolicy.SKIP)));
        appBar.setTitleText("Sign In");
    }

    private Parent createLoginPane() {
        final Label lblEmail = new Label("Email");
        final Label lblPassword = new Label("Password");
        loginError = new Label();

        loginEmail = new TextField();
        loginPassword = new PasswordField();

        loginError.setStyle("-fx-text-fill: #ff253b");

        final Button login = new Button("Login");
        login.setOnAction(this::login);
        login.setMaxWidth(Double.MAX_VALUE);

        final GridPane loginPane = new GridPane();
        loginPane.setPadding(new Insets(25, 15, 15, 15));
        loginPane.setHgap(10);
        loginPane.setVgap(15);
        loginPane.setAlignment(Pos.CENTER);

        // Every control spans both columns. The login button is narrowed below when a sign-up link
        // shares its row.
        loginPane.add(lblEmail, 0, 0, 2, 1);
        loginPane.add(loginEmail, 0, 1, 2, 1);
        loginPane.add(lblPassword, 0, 2, 2, 1);
        loginPane.add(loginPassword, 0, 3, 2, 1);
        loginPane.add(login, 0, 5, 2, 1);
        loginPane.add(loginError, 0, 6, 2, 1);

        if (loginMethod.getType() == LoginMethod.Type.PASSWORD) {
            final Hyperlink signUp = new Hyperlink("sign up?");
            // Here loginPane is the local grid, not the field, and signUpPane is the field set by
            // the constructor.
            signUp.setOnAction(e -> {
                loginPane.setVisible(false);
                signUpPane.setVisible(true);
            });
            signUp.setMaxWidth(Double.MAX_VALUE);

            // The button moves to column 0 only, so row 5 shows Login and "sign up?" side by side.
            GridPane.setColumnSpan(login, 1);
            loginPane.add(signUp, 1, 5);
        }
        return loginPane;
    }

    private Parent createSignUpPane() {
        final Label lblName = new Label("Name");
        final Label lblEmail = new Label("Email*");
        final Label lblPassword = new Label("Password*");
        signUpError = new Label();

        signUpName = new TextField();
        signUpEmail = new TextField();
        signUpPassword = new PasswordField();

        signUpError.setStyle("-fx-text-fill: #ff253b");

        final Button signUp = new Button("Sign Up");
        signUp.setMaxWidth(Double.MAX_VALUE);
        signUp.setOnAction(this::signUp);

        final Hyperlink login = new Hyperlink("login?");
        login.setMaxWidth(Double.MAX_VALUE);
        // signUpPane here resolves to the field, because the local grid of the same name is
        // declared further down.
        login.setOnAction(e -> {
            signUpPane.setVisible(false);
            loginPane.setVisible(true);
        });

        final GridPane signUpPane = new GridPane();
        signUpPane.setPadding(new Insets(25, 15, 15, 15));
        signUpPane.setHgap(10);
        signUpPane.setVgap(15);
        signUpPane.setAlignment(Pos.CENTER);
        // Starts hidden so the login form shows first; the hyperlinks swap which pane is visible.
        signUpPane.setVisible(false);

        signUpPane.add(lblName, 0, 0, 2, 1);
        signUpPane.add(signUpName, 0, 1, 2, 1);
        signUpPane.add(lblEmail, 0, 2, 2, 1);
        signUpPane.add(signUpEmail, 0, 3, 2, 1);
        signUpPane.add(lblPassword, 0, 4, 2, 1);
        signUpPane.add(signUpPassword, 0, 5, 2, 1);
        signUpPane.add(login, 0, 6);
        signUpPane.add(signUp, 1, 6);
        signUpPane.add(signUpError, 0, 7, 2, 1);
        return signUpPane;
    }

    /**
     * The cast at the reader is unchecked; the reader is needed as RestObjectDataReader so its
     * RestDataSource can supply the HTTP status code after the response.
     */
    @SuppressWarnings("unchecked")
    final void login(ActionEvent event) {
        // Disables the Login button and shows progress before the request starts;
        // finishDecorateLogin undoes this in both terminal states.
        startDecorateLogin(event);

        // The LoginMethod turns the typed email and password into a ready RestClient.
        final RestClient restClient = loginMethod.getLoginUrl(loginEmail.getText(), loginPassword.getText());
        final RestObjectDataReader<String> objectDataReader = (RestObjectDataReader<String>) restClient
                .createObjectDataReader(String.class);

        // Retrieval runs asynchronously; the listener below handles the result when the state
        // changes.
        GluonObservableObject<String> observable =
                DataProvider.retrieveObject(objectDataReader);

        observable.stateProperty().addListener(new ChangeListener<ConnectState>() {
            @Override
            public void changed(ObservableValue<? extends ConnectState> obs, ConnectState oldState, ConnectState newState) {
                // Only SUCCEEDED and FAILED are acted on; intermediate states fall into default
                // and change nothing.
                switch (newState) {
                    case SUCCEEDED: {
                        // Restores the button and progress bar first, so every success branch
                        // below leaves the UI re-enabled.
                        finishDecorateLogin(event);
                        final String content = observable.get();

                        // SUCCEEDED only means a body was read; the status code decides whether
                        // the login actually worked.
                        final int responseCode = objectDataReader.getRestDataSource().getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            loginError.setText("");
                            view.authenticated(content);
                        } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            // A 400 body is parsed as a JSON object; for example {"message":"Wrong
                            // password"} shows "Wrong password", while an object without "message"
                            // shows the generic text.
                            try (JsonReader jsonReader = Json.createReader(new StringReader(content))) {
                                final JsonObject jsonResponse = jsonReader.readObject();
                                if (jsonResponse.containsKey("message")) {
                                    loginError.setText(jsonResponse.getString("message"));
                                } else {
                                    loginError.setText("Failed to login.");
                                }
                            } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Failed to parse login response, response: "
                                        + objectDataReader.getRestDataSource().getResponseCode() + " "
                                        + objectDataReader.getRestDataSource().getResponseMessage()
                                        + "; content = " + content, e);
                                loginError.setText("Failed to login.");
                            }
                        } else {
                            // Any status other than 200 or 400, such as 500, shows the code and
                            // response message on a second line.
                            loginError.setText("GluonCloud returned invalid response: \n" +
                                    objectDataReader.getRestDataSource().getResponseCode() + " "
                                    + objectDataReader.getRestDataSource().getResponseMessage());
                        }
                        break;
                    }
                    // FAILED covers errors where no response was obtained; the stored exception is
                    // logged and a generic message shown.
                    case FAILED: {
                        finishDecorateLogin(event);
                        LOGGER.log(Level.WARNING, "Login failed.", observable.getException());
                        loginError.setText("Failed to login.");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Mirrors login() but sends name, email and password to the sign-up URL and reports into
     * signUpError; a 200 reply authenticates exactly as a login does.
     */
    @SuppressWarnings("unchecked")
    final void signUp(ActionEvent event) {
        startDecorateLogin(event);

        // The name is passed even if empty; nothing here checks the fields marked with an
        // asterisk.
        final RestClient restClient = loginMethod.getSignUpUrl(signUpName.getText(),
            signUpEmail.getText(), signUpPassword.getText());
        final RestObjectDataReader<String> objectDataReader = (RestObjectDataReader<String>) restClient
                .createObjectDataReader(String.class);

        GluonObservableObject<String> observable =
                DataProvider.retrieveObject(objectDataReader);

            observable.stateProperty().addListener(new ChangeListener<ConnectState>() {
                @Override
                public void changed(ObservableValue<? extends ConnectState> obs, ConnectState oldState, ConnectState newState) {
                    switch (newState) {
                        case SUCCEEDED: {
                            finishDecorateLogin(event);
                            final String content = observable.get();

                            final int responseCode = objectDataReader.getRestDataSource().getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                signUpError.setText("");
                                view.authenticated(content);
                            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                // A 400 reply with a JSON "message" shows that text; a missing
                                // field or a parse failure shows the generic sign-up error.
                                try (JsonReader jsonReader = Json.createReader(new StringReader(content))) {
                                    final JsonObject jsonResponse = jsonReader.readObject();
                                    if (jsonResponse.containsKey("message")) {
                                        signUpError.setText(jsonResponse.getString("message"));
                                    } else {
                                        signUpError.setText("Failed to sign up.");
                                    }
                                } catch (Exception e) {
                                    LOGGER.log(Level.SEVERE, "Failed to parse signup response, response: "
                                            + objectDataReader.getRestDataSource().getResponseCode() + " "
                                            + objectDataReader.getRestDataSource().getResponseMessage()
                                            + "; content = " + content, e);
                                    signUpError.setText("Failed to sign up.");
                                }
                            } else {
                                // Unexpected status codes, for example 503, are shown with their
                                // response message.
                                signUpError.setText("GluonCloud returned invalid response: \n" +
                                        objectDataReader.getRestDataSource().getResponseCode() + " "
                                        + objectDataReader.getRestDataSource().getResponseMessage());
                            }
                            break;
                        }
                        // Network or reader failures end here; the button is re-enabled so the
                        // user can retry.
                        case FAILED: {
                            finishDecorateLogin(event);
                            LOGGER.log(Level.WARNING, "SignUp failed.", observable.getException());
                            signUpError.setText("Failed to sign up.");
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            });
    }

    /**
     * Assumes the event came from a Button; both handlers are wired to Buttons. The -1 progress
     * value is the JavaFX setting for an indeterminate bar.
     */
    private void startDecorateLogin(ActionEvent event) {
        ((Button) event.getSource()).setDisable(true);
        getApplication().getAppBar().setProgressBarVisible(true);
        getApplication().getAppBar().setProgress(-1);
    }

    /**
     * Called from both terminal states; it re-enables the same button and resets progress to 0 as
     * it hides the bar.
     */
    private void finishDecorateLogin(ActionEvent event) {
        ((Button) event.getSource()).setDisable(false);
        getApplication().getAppBar().setProgressBarVisible(false);
        getApplication().getAppBar().setProgress(0);
    }
}
