package com.elnonor.views;

import com.elnonor.model.Session;

import java.util.function.Consumer;

final /* synthetic */ class SessionPresenter$$Lambda$13 implements Consumer {
    private final Session arg$1;

    private SessionPresenter$$Lambda$13(Session session) {
        this.arg$1 = session;
    }

    public static Consumer lambdaFactory$(Session session) {
        return new SessionPresenter$$Lambda$13(session);
    }

    /**
     * The session is fixed at creation; each accepted element is forwarded without a cast.
     */
    public void accept(Object obj) {
        SessionPresenter._lambda$null$6(this.arg$1, obj);
    }
}
