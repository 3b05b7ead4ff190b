/*
 * Turns an action on the sessions tab into a call to SessionsPresenter.showSessionsTab, passing
 * the event along with the presenter and app bar captured by lambdaFactory$.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.showSessionsTab with the captured presenter and app bar.
 */
final class SessionsTabHandler implements javafx.event.EventHandler {
    private final com.gluonhq.charm.glisten.control.AppBar bar;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsTabHandler(com.elnonor.views.SessionsPresenter presenter, com.gluonhq.charm.glisten.control.AppBar bar) {
        this.presenter = presenter;
        this.bar = bar;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, com.gluonhq.charm.glisten.control.AppBar bar) {
        return new com.elnonor.views.SessionsTabHandler(presenter, bar);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The raw EventHandler type lets any event reach here, and one that is not an ActionEvent
        // fails at this cast.
        com.elnonor.views.SessionsPresenter.showSessionsTab(presenter, bar, (javafx.event.ActionEvent) event);
    }
}
