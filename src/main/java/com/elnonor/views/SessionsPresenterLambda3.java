package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter._lambda$initialize$2 with the captured presenter and button.
 */
final class SessionsPresenterLambda3 implements javafx.event.EventHandler {
    private final javafx.scene.control.Button button;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda3(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Button button) {
        this.presenter = presenter;
        this.button = button;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Button button) {
        return new com.elnonor.views.SessionsPresenterLambda3(presenter, button);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        // The event is cast to LifecycleEvent, so registering this handler for any other event
        // type fails with ClassCastException when it fires.
        com.elnonor.views.SessionsPresenter._lambda$initialize$2(presenter, button, (com.gluonhq.charm.glisten.control.LifecycleEvent) event);
    }
}
