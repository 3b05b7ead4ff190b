/*
 * Holds just the button given to lambdaFactory$ and, on each event, calls the static
 * SessionsPresenter.undoGoodReview with it; unlike the review handlers, no presenter goes along.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.undoGoodReview with the captured button.
 */
final class SessionsUndoGoodReviewHandler implements javafx.event.EventHandler {
    private final javafx.scene.control.Button button;

    private SessionsUndoGoodReviewHandler(javafx.scene.control.Button button) {
        this.button = button;
    }

    /**
     * With a private constructor, this factory is the only way in, and each call returns a new
     * handler.
     */
    public static javafx.event.EventHandler lambdaFactory$(javafx.scene.control.Button button) {
        return new com.elnonor.views.SessionsUndoGoodReviewHandler(button);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        com.elnonor.views.SessionsPresenter.undoGoodReview(button, (javafx.event.ActionEvent) event);
    }
}
