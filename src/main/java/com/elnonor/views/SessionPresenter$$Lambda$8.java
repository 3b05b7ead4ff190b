package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.util.Callback;

final /* synthetic */ class SessionPresenter$$Lambda$8 implements Callback {
    private final SessionPresenter arg$1;

    private SessionPresenter$$Lambda$8(SessionPresenter sessionPresenter) {
        this.arg$1 = sessionPresenter;
    }

    public static Callback lambdaFactory$(SessionPresenter sessionPresenter) {
        return new SessionPresenter$$Lambda$8(sessionPresenter);
    }

    /**
     * The argument is cast to Speaker; passing any other type throws ClassCastException before the
     * static method runs.
     */
    public Object call(Object obj) {
        return SessionPresenter._lambda$createSpeakerAvatarPane$13(this.arg$1, (Speaker) obj);
    }
}
