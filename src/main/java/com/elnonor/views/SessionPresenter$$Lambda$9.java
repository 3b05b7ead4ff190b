package com.elnonor.views;

import com.elnonor.model.Session;

import java.util.function.Consumer;

final /* synthetic */ class SessionPresenter$$Lambda$9 implements Consumer {
    private final Session arg$1;
    private final SessionPresenter.Pane arg$2;

    private SessionPresenter$$Lambda$9(Session session, SessionPresenter.Pane pane) {
        this.arg$1 = session;
        this.arg$2 = pane;
    }

    public static Consumer lambdaFactory$(Session session, SessionPresenter.Pane pane) {
        return new SessionPresenter$$Lambda$9(session, pane);
    }

    /**
     * Session and pane are captured at creation; the accepted element goes through untyped, with
     * no cast applied.
     */
    public void accept(Object obj) {
        SessionPresenter._lambda$loadView$14(this.arg$1, this.arg$2, obj);
    }
}
