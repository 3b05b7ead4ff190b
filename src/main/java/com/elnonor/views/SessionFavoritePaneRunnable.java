/*
 * Runnable that, each time it runs, calls SessionPresenter.showFavoritePane with the presenter and
 * session captured by lambdaFactory$; it takes no event.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

final class SessionFavoritePaneRunnable implements Runnable {
    private final SessionPresenter arg$1;
    private final Session arg$2;

    private SessionFavoritePaneRunnable(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    /**
     * Each call makes a new instance bound to just this presenter and session.
     */
    public static Runnable lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionFavoritePaneRunnable(sessionPresenter, session);
    }

    public void run() {
        SessionPresenter.showFavoritePane(this.arg$1, this.arg$2);
    }
}
