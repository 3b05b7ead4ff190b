/*
 * Holds a session for the consumer that openFavoritePane hands to authenticate as its second
 * argument; on accept, onFavoriteSignInAborted logs the session title with whatever object it
 * receives.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import java.util.function.Consumer;

final class SessionSignInAbortedConsumer implements Consumer {
    private final Session arg$1;

    private SessionSignInAbortedConsumer(Session session) {
        this.arg$1 = session;
    }

    public static Consumer lambdaFactory$(Session session) {
        return new SessionSignInAbortedConsumer(session);
    }

    public void accept(Object obj) {
        SessionPresenter.onFavoriteSignInAborted(this.arg$1, obj);
    }
}
