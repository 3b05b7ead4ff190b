/*
 * Listener holding one SessionsPresenter; every change of the observed value goes to
 * onConferenceChanged together with the observable itself.
 */
package com.elnonor.views;

/**
 * Change listener that forwards to SessionsPresenter.onConferenceChanged with the captured presenter.
 */
final class SessionsConferenceChangeListener implements javafx.beans.value.ChangeListener {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsConferenceChangeListener(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.beans.value.ChangeListener lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsConferenceChangeListener(presenter);
    }

    @java.lang.Override
    public void changed(javafx.beans.value.ObservableValue observable, java.lang.Object oldValue, java.lang.Object newValue) {
        // Both values are cast to Conference, so the observed value must hold Conference objects;
        // null passes the cast, so onConferenceChanged may get null as the old or the new value.
        com.elnonor.views.SessionsPresenter.onConferenceChanged(presenter, observable, (com.elnonor.model.Conference) oldValue, (com.elnonor.model.Conference) newValue);
    }
}
