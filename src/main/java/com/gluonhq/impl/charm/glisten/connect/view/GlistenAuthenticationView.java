/*
 * Shows a sign-in screen that lists the login methods fetched from an authentication provider as
 * clickable images, and passes the login result back to an Authenticator.
 * setAuthenticationProvider starts an asynchronous fetch. When the fetch succeeds, addLoginMethod
 * registers a PasswordView or NetworkConnectView factory for each method and adds an image button
 * for it. When it fails, a retry panel replaces the buttons. authenticate stores the Authenticator
 * and switches to this view. The login views later call authenticated with a JSON body, which
 * relies on authenticate having set the authenticator first.
 */
package com.gluonhq.impl.charm.glisten.connect.view;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.application.ViewStackPolicy;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.cloudlink.client.media.MediaClient;
import com.gluonhq.cloudlink.client.user.AuthenticationProvider;
import com.gluonhq.cloudlink.client.user.AuthenticationView;
import com.gluonhq.cloudlink.client.user.Authenticator;
import com.gluonhq.cloudlink.client.user.LoginMethod;
import com.gluonhq.cloudlink.client.user.User;
import com.gluonhq.cloudlink.client.user.UserUtil;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableList;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class GlistenAuthenticationView extends View implements AuthenticationView {

    /**
     * NetworkConnectView's back button uses this same name to return here.
     */
    public static final String AUTHENTICATION_VIEW = "charm/glisten.authentication";
    private static final Logger LOG = Logger.getLogger(GlistenAuthenticationView.class.getName());

    /**
     * Stays null until authenticate runs, which is why the back button checks for null.
     */
    private Authenticator authenticator;

    /**
     * Created lazily the first time a custom method supplies an "image" property.
     */
    private MediaClient mediaClient;
    /**
     * As a HashMap key, cache hits depend on LoginMethod's equals and hashCode.
     */
    private final Map<LoginMethod, Image> imageCache = new HashMap<>();
    private final FlowPane loginButtons = new FlowPane();

    public GlistenAuthenticationView() {
        loginButtons.setAlignment(Pos.CENTER);
        loginButtons.setHgap(15);
        loginButtons.setVgap(15);
        loginButtons.getStyleClass().add("login-buttons");
        // The center is swapped for the retry panel when a fetch fails, and set back to this pane
        // when a later fetch succeeds.
        setCenter(loginButtons);

        getStyleClass().add("glisten-authentication-view");
    }

    @Override
    public void authenticate(Authenticator authenticator) {
        // With no application instance this does nothing, and the authenticator is not stored
        // either.
        if (MobileApplication.getInstance() != null) {
            this.authenticator = authenticator;
            
            if (!MobileApplication.getInstance().isViewPresent(AUTHENTICATION_VIEW)) {
                // The factory returns this same instance, so buttons added before the first switch
                // remain visible.
                MobileApplication.getInstance().addViewFactory(AUTHENTICATION_VIEW, () -> this);
            }
            MobileApplication.getInstance().switchView(AUTHENTICATION_VIEW, ViewStackPolicy.USE);
        }
    }

    @Override
    public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
        fetchLoginMethods(authenticationProvider);
    }

    @Override
    protected void updateAppBar(AppBar appBar) {
        // Leaving through the back arrow reports an abort before navigating away.
        appBar.setNavIcon(MaterialDesignIcon.ARROW_BACK.button(e -> {
            if (authenticator != null) {
                authenticator.aborted("Back button pressed");
            }
            MobileApplication.getInstance().switchToPreviousView();
        }));
        appBar.setTitleText("Sign In");
    }

    /**
     * CUSTOM shares the password image; any other unlisted type gives null.
     */
    private String getImageName(LoginMethod.Type type) {
        switch (type) {
            case FACEBOOK:
                return "facebook.png";
            case GITHUB:
                return "github.png";
            case GOOGLE_PLUS:
                return "googleplus.png";
            case TWITTER:
                return "twitter.png";
            case PASSWORD:
                return "password.png";
            case CUSTOM:
                return "password.png";
            default:
                return null;
        }
    }

    /**
     * Returns the cached image if present. Otherwise a CUSTOM method tries the media image named
     * by its "image" property and falls back to password.png. Other types load their bundled
     * resource. A type with no image name returns null, and because null is never cached, the
     * lookup repeats on every call.
     */
    private Image getImage(LoginMethod loginMethod) {
        Image image = imageCache.get(loginMethod);
        if (image == null) {
            // custom login methods may provide their own image through the media client
            if (loginMethod.getType() == LoginMethod.Type.CUSTOM) {
                Optional<String> imageHash = loginMethod.getProperty("image");
                if (imageHash.isPresent()) {
                    if (mediaClient == null) {
                        mediaClient = new MediaClient();
                    }
                    try {
                        image = mediaClient.loadImage(imageHash.get());
                        imageCache.put(loginMethod, image);
                    } catch (IOException ex) {
                        // Nothing is cached on failure, so the fallback check below supplies the
                        // bundled image.
                        LOG.log(Level.WARNING, "Failed to load Media Image, falling back to basic image.");
                    }
                }
                // Covers both a missing "image" property and a failed media load.
                if (!imageCache.containsKey(loginMethod)) {
                    image = new Image(GlistenAuthenticationView.class.getResourceAsStream(getImageName(loginMethod.getType())));
                    imageCache.put(loginMethod, image);
                }
            } else {
                String imageName = getImageName(loginMethod.getType());
                if (imageName != null) {
                    image = new Image(GlistenAuthenticationView.class.getResourceAsStream(imageName));
                    imageCache.put(loginMethod, image);
                }
            }
        }
        return image;
    }

    private void addLoginMethod(LoginMethod loginMethod) {
        if (MobileApplication.getInstance() != null) {
            // The name depends only on the type. For example, every PASSWORD method maps to
            // "charm/glisten.connect_PASSWORD", so a second method of the same type is skipped and
            // gets no button.
            final String name = "charm/glisten.connect_" + loginMethod.getType().name();
            if (!MobileApplication.getInstance().isViewPresent(name)) {

                // Password and custom methods use a form view; every other type uses the web-based
                // connect view.
                if (loginMethod.getType().equals(LoginMethod.Type.PASSWORD) || loginMethod.getType().equals(LoginMethod.Type.CUSTOM)) {
                    MobileApplication.getInstance().addViewFactory(name, () -> new PasswordView(this, loginMethod));
                } else {
                    MobileApplication.getInstance().addViewFactory(name, () -> new NetworkConnectView(this, loginMethod));
                }

                final ImageView button = new ImageView(getImage(loginMethod));
                // Picking on bounds lets clicks on transparent pixels of the image still hit the
                // button.
                button.setPickOnBounds(true);
                button.setPreserveRatio(true);
                button.setSmooth(true);
                button.setUserData(loginMethod);
                button.setOnMouseClicked(e -> MobileApplication.getInstance().switchView(name, ViewStackPolicy.SKIP));
                loginButtons.getChildren().add(button);
            }
        }
    }

    /**
     * Each call requests a fresh list and attaches its own listener, so a retry never reuses a
     * failed list.
     */
    private void fetchLoginMethods(AuthenticationProvider authenticationProvider) {
        final GluonObservableList<? extends LoginMethod> loginMethods = authenticationProvider.retrieveLoginMethods();
        loginMethods.stateProperty().addListener(new ChangeListener<ConnectState>() {
            @Override
            public void changed(ObservableValue<? extends ConnectState> obs, ConnectState ov, ConnectState nv) {
                switch (nv) {
                    case SUCCEEDED:
                        // The listener stays attached after success. If the state succeeds again,
                        // methods already registered are skipped by the isViewPresent check, so
                        // buttons are not duplicated.
                        for (final LoginMethod loginMethod : loginMethods) {
                            addLoginMethod(loginMethod);
                        }
                        setCenter(loginButtons);
                        break;
                    case FAILED:
                        // Detaching here stops this failed list from overwriting the center later.
                        // The retry fetch has its own listener.
                        loginMethods.stateProperty().removeListener(this);
                        setCenter(loadRetryView(authenticationProvider));
                        break;
                }
            }
        });
    }

    private VBox loadRetryView(AuthenticationProvider authenticationProvider) {
        Button retry = new Button("Retry");
        // The retry panel stays in place until the new fetch reaches SUCCEEDED.
        retry.setOnAction(f -> fetchLoginMethods(authenticationProvider));
        Node graphic = MaterialDesignIcon.WARNING.graphic();
        graphic.getStyleClass().add("graphic");
        Label message = new Label("Cannot load login methods right now.");
        message.getStyleClass().add("message");
        VBox vBox = new VBox(10, graphic, message, retry);
        vBox.setAlignment(Pos.CENTER);
        vBox.getStyleClass().add("retry-view");
        return vBox;
    }

    /**
     * Expects a JSON object carrying an "action" key. A body without one is ignored entirely, with
     * no navigation and no finished call. An unrecognised action, or CONNECT with a user that
     * cannot be built, still navigates back and calls finished.
     */
    void authenticated(final String responseBody) {
        // A null configuration map gives a factory with default settings.
        try (JsonReader jsonReader = Json.createReaderFactory(null).createReader(new StringReader(responseBody))) {
            JsonObject readerObject = jsonReader.readObject();
            if (readerObject.containsKey("action")) {
                switch (readerObject.getString("action")) {
                    case "CONNECT":
                        User user = UserUtil.fromJson(readerObject.getJsonObject("user"));
                        if (user != null) {
                            authenticator.connected(user);
                        }
                        break;
                    case "FAILURE":
                        String message = readerObject.getString("message");
                        authenticator.failed(message);
                        break;
                    case "DENIED":
                        authenticator.aborted("User cancelled the connect process.");
                        break;
                }
                if (MobileApplication.getInstance() != null) {
                    // Returns to the view that was shown before the sign-in screen.
                    MobileApplication.getInstance().switchToPreviousView();
                }
                // Called once per handled response, after any of the outcome callbacks above.
                authenticator.finished();
            }
        }
    }

}
