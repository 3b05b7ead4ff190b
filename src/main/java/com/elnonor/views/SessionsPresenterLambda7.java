package com.elnonor.views;

/**
 * Change listener that forwards to SessionsPresenter._lambda$createBottomNavigation$7 with the captured presenter and handler.
 */
final class SessionsPresenterLambda7 implements javafx.beans.value.ChangeListener {
    private final javafx.event.EventHandler handler;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda7(com.elnonor.views.SessionsPresenter presenter, javafx.event.EventHandler handler) {
        this.presenter = presenter;
        this.handler = handler;
    }

    public static javafx.beans.value.ChangeListener lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, javafx.event.EventHandler handler) {
        return new com.elnonor.views.SessionsPresenterLambda7(presenter, handler);
    }

    @java.lang.Override
    public void changed(javafx.beans.value.ObservableValue observable, java.lang.Object oldValue, java.lang.Object newValue) {
        // The captured handler goes to the target unchanged with the Boolean old and new values,
        // and a non-Boolean observable fails the cast when this fires.
        com.elnonor.views.SessionsPresenter._lambda$createBottomNavigation$7(presenter, handler, observable, (java.lang.Boolean) oldValue, (java.lang.Boolean) newValue);
    }
}
