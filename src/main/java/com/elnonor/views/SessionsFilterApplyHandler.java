/*
 * Action handler bound to one SessionsPresenter, a new instance for each lambdaFactory$ call; each
 * event, cast to ActionEvent, goes with that presenter to applyFilterAndReturn.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.applyFilterAndReturn with the captured presenter.
 */
final class SessionsFilterApplyHandler implements javafx.event.EventHandler {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsFilterApplyHandler(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsFilterApplyHandler(presenter);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        com.elnonor.views.SessionsPresenter.applyFilterAndReturn(presenter, (javafx.event.ActionEvent) event);
    }
}
