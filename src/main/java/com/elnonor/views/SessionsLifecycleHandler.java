/*
 * Refreshes the app bar each time the sessions view is shown: the presenter registers this handler
 * for LifecycleEvent.SHOWING, and onShowing puts in the menu icon and the filter button. It then
 * reruns the selected tab's action to restore that tab's content and title.
 */
package com.elnonor.views;

/**
 * Event handler that forwards to SessionsPresenter.onShowing with the captured presenter and button.
 */
final class SessionsLifecycleHandler implements javafx.event.EventHandler {
    private final javafx.scene.control.Button button;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsLifecycleHandler(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Button button) {
        this.presenter = presenter;
        this.button = button;
    }

    public static javafx.event.EventHandler lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, javafx.scene.control.Button button) {
        return new com.elnonor.views.SessionsLifecycleHandler(presenter, button);
    }

    @java.lang.Override
    public void handle(javafx.event.Event event) {
        com.elnonor.views.SessionsPresenter.onShowing(presenter, button, (com.gluonhq.charm.glisten.control.LifecycleEvent) event);
    }
}
