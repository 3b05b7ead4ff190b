package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter._lambda$createReviewGrid$18 with the captured presenter.
 */
final class SessionsPresenterLambda18 implements javafx.event.EventHandler {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda18(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsPresenterLambda18(presenter);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The event must be an ActionEvent, and the captured presenter goes first because the
        // static target receives it explicitly.
        com.elnonor.views.SessionsPresenter._lambda$createReviewGrid$18(presenter, (javafx.event.ActionEvent) event);
    }
}
