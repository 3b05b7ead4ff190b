package com.gluonhq.cloudlink.client.user;

/**
 * A way for a user to sign in.
 */
public interface LoginMethod {

    /**
     * The kinds of login methods.
     */
    enum Type {
    }
}
