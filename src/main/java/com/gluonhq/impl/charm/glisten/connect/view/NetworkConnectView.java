package com.gluonhq.impl.charm.glisten.connect.view;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.application.ViewStackPolicy;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.cloudlink.client.user.LoginMethod;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/**
 * Runs an external sign-in page and hands the JSON found on the callback page to
 * GlistenAuthenticationView.
 */
public class NetworkConnectView extends View {

    private static final Logger LOGGER = Logger.getLogger(NetworkConnectView.class.getName());
    /**
     * This is set once the engine reaches the callback URL, and only documents loaded after that
     * are inspected.
     */
    private boolean readyToReadUser = false;
    
    public NetworkConnectView(final GlistenAuthenticationView glistenAuthenticationView, final LoginMethod loginMethod) {
        super(new WebView());

        final WebView webView = (WebView) getCenter();
        final WebEngine engine = webView.getEngine();

        // We need to get notified when a new location is starting, so we can
        // detect if we reach the server callback where the JSON representation
        // of the connected user is present. If so, then we should continue it 
        // in the glistenAuthenticationView, and reload the original view.
        engine.locationProperty().addListener((obs, ov, nv) -> {
            LOGGER.log(Level.INFO, "retrieved location {0}", nv);
            if (nv != null && nv.startsWith(loginMethod.getCallbackUrl())) {
                readyToReadUser = true;
            }
        });

        engine.documentProperty().addListener((obs, ov, nv) -> {
            if (nv != null && readyToReadUser) {
                final String body = nv.getElementsByTagName("body").item(0).getTextContent();
                // Only a body shaped like a JSON object is passed on. Any other page under the
                // callback URL is ignored.
                if (body.startsWith("{") && body.endsWith("}")) {
                    glistenAuthenticationView.authenticated(body);
                }
            }
        });
        showingProperty().addListener((obs, ov, nv) -> {
            if (nv) {
                // Each time the view is shown, the flag is reset and the connect page reloads, so
                // an earlier callback page is not read again.
                readyToReadUser = false;
                engine.load(loginMethod.getConnectUrl());
            }
        });

        AppBar appBar = getApplication().getAppBar();
        appBar.progressProperty().bind(engine.getLoadWorker().progressProperty());

        engine.getLoadWorker().stateProperty().addListener((obs, ov, nv) -> {
            // Each load binds the progress to the load worker again, and any terminal state hides
            // the progress bar and releases that binding.
            if (nv == Worker.State.SCHEDULED) {
                appBar.progressProperty().bind(engine.getLoadWorker().progressProperty());
            }
            if (nv == Worker.State.SUCCEEDED || nv == Worker.State.FAILED || nv == Worker.State.CANCELLED) {
                appBar.setProgressBarVisible(false);
                appBar.progressProperty().unbind();
            }
        });   
    }

    @Override
    protected void updateAppBar(AppBar appBar) {
        // Back returns to the list of login methods rather than to the previous view.
        appBar.setNavIcon(MaterialDesignIcon.ARROW_BACK.button(e ->
                MobileApplication.getInstance().switchView(GlistenAuthenticationView.AUTHENTICATION_VIEW, ViewStackPolicy.SKIP)));
        appBar.setTitleText("Sign In");
        appBar.setProgressBarVisible(true); 
    }

}
