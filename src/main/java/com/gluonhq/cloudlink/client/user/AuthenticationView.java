package com.gluonhq.cloudlink.client.user;

/**
 * Lets the user sign in with one of the login methods of its provider.
 */
public interface AuthenticationView {

    void authenticate(Authenticator authenticator);

    void setAuthenticationProvider(AuthenticationProvider provider);
}
