package com.gluonhq.impl.cloudlink.client.user;

import com.gluonhq.cloudlink.client.user.AuthenticationView;

/**
 * Provides the view that lets the user sign in.
 */
public class AuthenticationViewFactory {

    /**
     * @return the view, or null when there is none
     */
    public static AuthenticationView getAuthenticationView() {
        return null;
    }
}
