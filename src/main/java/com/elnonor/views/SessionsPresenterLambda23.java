package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter._lambda$null$21 with the captured button.
 */
final class SessionsPresenterLambda23 implements javafx.event.EventHandler {
    private final javafx.scene.control.Button button;

    private SessionsPresenterLambda23(javafx.scene.control.Button button) {
        this.button = button;
    }

    public static javafx.event.EventHandler lambdaFactory$(javafx.scene.control.Button button) {
        return new com.elnonor.views.SessionsPresenterLambda23(button);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // No presenter is captured, so the target receives only the button fixed at creation and
        // the event, which must be an ActionEvent.
        com.elnonor.views.SessionsPresenter._lambda$null$21(button, (javafx.event.ActionEvent) event);
    }
}
