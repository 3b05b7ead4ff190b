package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter._lambda$createFilterGrid$23 with the captured presenter.
 */
final class SessionsPresenterLambda21 implements javafx.event.EventHandler {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda21(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsPresenterLambda21(presenter);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The event must be an ActionEvent, and the captured presenter goes first because the
        // static target receives it explicitly.
        com.elnonor.views.SessionsPresenter._lambda$createFilterGrid$23(presenter, (javafx.event.ActionEvent) event);
    }
}
