package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.util.Callback;

final /* synthetic */ class SessionPresenter$$Lambda$7 implements Callback {
    /**
     * Nothing is captured, so one shared instance serves every call to the factory.
     */
    private static final SessionPresenter$$Lambda$7 instance = new SessionPresenter$$Lambda$7();

    private SessionPresenter$$Lambda$7() {
    }

    public static Callback lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return SessionPresenter._lambda$createSpeakerAvatarPane$9((Speaker) obj);
    }
}
