package com.gluonhq.cloudlink.client.user;

import com.gluonhq.connect.provider.RestClient;

import java.util.Optional;

/**
 * A way for a user to sign in: with an account of a network, through its connect page, or with an
 * e-mail address and a password.
 */
public interface LoginMethod {

    /**
     * The kinds of login methods.
     */
    enum Type {
        FACEBOOK, GITHUB, GOOGLE_PLUS, TWITTER, PASSWORD, CUSTOM
    }

    Type getType();

    /**
     * @param key the name of the property, such as "image"
     * @return the value of the property, if the login method has one
     */
    Optional<String> getProperty(String key);

    /**
     * @return the page that starts a sign-in with a network
     */
    String getConnectUrl();

    /**
     * @return the start of the address of the page that the connect page leads to once the user
     *         is signed in; its body holds the result
     */
    String getCallbackUrl();

    /**
     * @return the request that signs a user in with an e-mail address and a password
     */
    RestClient getLoginUrl(String email, String password);

    /**
     * @return the request that makes an account and signs its user in
     */
    RestClient getSignUpUrl(String name, String email, String password);
}
