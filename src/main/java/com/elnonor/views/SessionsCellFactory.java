/*
 * Cell factory bound to one SessionsPresenter; each lambdaFactory$ call builds a new instance.
 */
package com.elnonor.views;

/**
 * Callback that forwards to SessionsPresenter.createSessionCell with the captured presenter.
 */
final class SessionsCellFactory implements javafx.util.Callback {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsCellFactory(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.util.Callback lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsCellFactory(presenter);
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object listView) {
        // The argument is the list view asking for a cell; it must be a CharmListView or the cast
        // throws ClassCastException, and the same presenter goes with every call.
        return com.elnonor.views.SessionsPresenter.createSessionCell(presenter, (com.gluonhq.charm.glisten.control.CharmListView) listView);
    }
}
