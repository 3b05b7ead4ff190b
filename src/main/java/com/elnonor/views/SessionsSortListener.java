/*
 * Re-sorts through SessionsPresenter.sortAgain whenever the Observable it is added to is
 * invalidated, with the presenter and comparator fixed when lambdaFactory$ makes the listener.
 */
package com.elnonor.views;

/**
 * Invalidation listener that forwards to SessionsPresenter.sortAgain with the captured presenter and comparator.
 */
final class SessionsSortListener implements javafx.beans.InvalidationListener {
    private final java.util.Comparator comparator;

    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsSortListener(com.elnonor.views.SessionsPresenter presenter, java.util.Comparator comparator) {
        this.presenter = presenter;
        this.comparator = comparator;
    }

    public static javafx.beans.InvalidationListener lambdaFactory$(com.elnonor.views.SessionsPresenter presenter, java.util.Comparator comparator) {
        return new com.elnonor.views.SessionsSortListener(presenter, comparator);
    }

    @java.lang.Override
    public void invalidated(javafx.beans.Observable observable) {
        // An invalidation carries no old or new value, so the observable itself is handed on with
        // the stored comparator.
        com.elnonor.views.SessionsPresenter.sortAgain(presenter, comparator, observable);
    }
}
