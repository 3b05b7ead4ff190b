/*
 * Content factory that createSpeakerAvatarPane gives the avatar pane; it keeps the presenter so
 * createSpeakerContent can reach its service, and each call builds a fresh pane of name, company,
 * biography and Open button.
 */
package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.util.Callback;

final class SessionSpeakerContentFactory implements Callback {
    private final SessionPresenter arg$1;

    private SessionSpeakerContentFactory(SessionPresenter sessionPresenter) {
        this.arg$1 = sessionPresenter;
    }

    public static Callback lambdaFactory$(SessionPresenter sessionPresenter) {
        return new SessionSpeakerContentFactory(sessionPresenter);
    }

    public Object call(Object obj) {
        return SessionPresenter.createSpeakerContent(this.arg$1, (Speaker) obj);
    }
}
