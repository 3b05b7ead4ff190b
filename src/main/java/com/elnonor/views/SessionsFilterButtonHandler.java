/*
 * One shared instance serves every caller, since no presenter is captured; openFilter receives
 * only the event, cast to ActionEvent, and nothing else from here.
 */
package com.elnonor.views;

/**
 * Stateless event handler that forwards to SessionsPresenter.openFilter.
 */
final class SessionsFilterButtonHandler implements javafx.event.EventHandler {
    private static final com.elnonor.views.SessionsFilterButtonHandler instance = new com.elnonor.views.SessionsFilterButtonHandler();

    private SessionsFilterButtonHandler() {
    }

    public static javafx.event.EventHandler lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        com.elnonor.views.SessionsPresenter.openFilter((javafx.event.ActionEvent) event);
    }
}
