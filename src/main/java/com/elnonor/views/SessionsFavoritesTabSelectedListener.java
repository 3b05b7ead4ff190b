/*
 * Listener holding a SessionsPresenter and an event handler; on every change it hands both, with
 * the observable and its old and new values, to onFavoritesTabSelected.
 */
package com.elnonor.views;

/**
 * Change listener that forwards to SessionsPresenter.onFavoritesTabSelected with the captured presenter and handler.
 */
final class SessionsFavoritesTabSelectedListener implements javafx.beans.value.ChangeListener {
    private final javafx.event.EventHandler handler;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsFavoritesTabSelectedListener(com.elnonor.views.SessionsPresenter presenter, javafx.event.EventHandler handler) {
        this.presenter = presenter;
        this.handler = handler;
    }

    public static javafx.beans.value.ChangeListener lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, javafx.event.EventHandler handler) {
        return new com.elnonor.views.SessionsFavoritesTabSelectedListener(presenter, handler);
    }

    @java.lang.Override
    public void changed(javafx.beans.value.ObservableValue observable, java.lang.Object oldValue, java.lang.Object newValue) {
        // Both values are cast to Boolean, so it fits only an observable holding Boolean values;
        // the handler is merely passed along, and whether it runs is decided by
        // onFavoritesTabSelected.
        com.elnonor.views.SessionsPresenter.onFavoritesTabSelected(presenter, handler, observable, (java.lang.Boolean) oldValue, (java.lang.Boolean) newValue);
    }
}
