package com.gluonhq.cloudlink.client.user;

/**
 * Receives the outcome of an authentication from an {@link AuthenticationView}.
 */
public interface Authenticator {

    void connected(User user);

    void failed(String message);

    void aborted(String reason);

    void finished();
}
