/*
 * Runnable that openVotePane hands to authenticate; when it runs, showVotePane builds the vote
 * pane only if the view's centre is still the recorded sign-in prompt, so a pane chosen meanwhile
 * stays.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

final class SessionVotePaneRunnable implements Runnable {
    private final SessionPresenter arg$1;
    private final Session arg$2;

    private SessionVotePaneRunnable(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    public static Runnable lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionVotePaneRunnable(sessionPresenter, session);
    }

    public void run() {
        SessionPresenter.showVotePane(this.arg$1, this.arg$2);
    }
}
