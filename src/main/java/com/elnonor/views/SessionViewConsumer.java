/*
 * Consumer passed to the result of switchView in loadView; given the session view, showInView
 * reads the presenter stored in its user data and shows arg$1 on arg$2 by firing that pane's
 * navigation button.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import java.util.function.Consumer;

final class SessionViewConsumer implements Consumer {
    private final Session arg$1;
    private final SessionPresenter.Pane arg$2;

    private SessionViewConsumer(Session session, SessionPresenter.Pane pane) {
        this.arg$1 = session;
        this.arg$2 = pane;
    }

    public static Consumer lambdaFactory$(Session session, SessionPresenter.Pane pane) {
        return new SessionViewConsumer(session, pane);
    }

    public void accept(Object obj) {
        SessionPresenter.showInView(this.arg$1, this.arg$2, obj);
    }
}
