package com.elnonor.views;

/**
 * Stateless event handler that forwards to SessionsPresenter._lambda$createFilterButton$9.
 */
final class SessionsPresenterLambda9 implements javafx.event.EventHandler {
    /**
     * No state is captured, so one shared handler instance is reused.
     */
    private static final com.elnonor.views.SessionsPresenterLambda9 instance = new com.elnonor.views.SessionsPresenterLambda9();

    private SessionsPresenterLambda9() {
    }

    public static javafx.event.EventHandler lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The event must be an ActionEvent.
        com.elnonor.views.SessionsPresenter._lambda$createFilterButton$9((javafx.event.ActionEvent) event);
    }
}
