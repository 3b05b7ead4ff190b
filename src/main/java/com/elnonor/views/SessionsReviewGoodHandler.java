/*
 * Wraps a review-good action as a JavaFX event handler: lambdaFactory$ captures the presenter with
 * a label, button and box, and each handled event goes on, with those four, to the static
 * SessionsPresenter.reviewGood.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.reviewGood with the captured presenter, label, button and box.
 */
final class SessionsReviewGoodHandler implements javafx.event.EventHandler {
    private final javafx.scene.control.Label label;

    private final javafx.scene.control.Button button;

    private final javafx.scene.layout.HBox box;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsReviewGoodHandler(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Label label, javafx.scene.control.Button button, javafx.scene.layout.HBox box) {
        this.presenter = presenter;
        this.label = label;
        this.button = button;
        this.box = box;
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and each call makes
     * a new one.
     */
    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Label label, javafx.scene.control.Button button, javafx.scene.layout.HBox box) {
        return new com.elnonor.views.SessionsReviewGoodHandler(presenter, label, button, box);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The raw EventHandler type lets any event reach here, but only an ActionEvent passes this
        // cast.
        com.elnonor.views.SessionsPresenter.reviewGood(presenter, label, button, box, (javafx.event.ActionEvent) event);
    }
}
