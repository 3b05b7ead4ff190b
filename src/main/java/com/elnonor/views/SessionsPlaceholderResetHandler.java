/*
 * Clears the filter from the empty list's placeholder: the reset button runs resetFromPlaceholder,
 * which empties the filter text and drops the FilteredList predicate. Every session then returns
 * and filtered turns false, which also hides the button.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.resetFromPlaceholder with the captured presenter.
 */
final class SessionsPlaceholderResetHandler implements javafx.event.EventHandler {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPlaceholderResetHandler(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsPlaceholderResetHandler(presenter);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        com.elnonor.views.SessionsPresenter.resetFromPlaceholder(presenter, (javafx.event.ActionEvent) event);
    }
}
