package com.gluonhq.impl.cloudlink.client.user;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.cloudlink.client.user.AuthenticationView;
import com.gluonhq.impl.charm.glisten.connect.view.GlistenAuthenticationView;

/**
 * Provides the view that lets the user sign in: the sign-in view of the running application. The
 * view registers itself in the application once, so every UserClient gets the same one.
 */
public class AuthenticationViewFactory {

    private static AuthenticationView authenticationView;

    /**
     * @return the view, or null when no application runs to show it
     */
    public static synchronized AuthenticationView getAuthenticationView() {
        if (authenticationView == null && MobileApplication.getInstance() != null) {
            authenticationView = new GlistenAuthenticationView();
        }
        return authenticationView;
    }
}
