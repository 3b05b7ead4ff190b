/*
 * Passes each action event, with only the button given to lambdaFactory$, to the static
 * SessionsPresenter.undoBadReview; no presenter is captured.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.undoBadReview with the captured button.
 */
final class SessionsUndoBadReviewHandler implements javafx.event.EventHandler {
    private final javafx.scene.control.Button button;

    private SessionsUndoBadReviewHandler(javafx.scene.control.Button button) {
        this.button = button;
    }

    public static javafx.event.EventHandler lambdaFactory$(javafx.scene.control.Button button) {
        return new com.elnonor.views.SessionsUndoBadReviewHandler(button);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // Any event other than an ActionEvent fails this cast.
        com.elnonor.views.SessionsPresenter.undoBadReview(button, (javafx.event.ActionEvent) event);
    }
}
