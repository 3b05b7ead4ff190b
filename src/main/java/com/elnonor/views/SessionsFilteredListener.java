/*
 * Restyles the app bar's filter button whenever the presenter's filtered binding flips. That
 * binding is true while the FilteredList holds a predicate, so the button takes the accent colour
 * only while a filter narrows the sessions.
 */
package com.elnonor.views;

/**
 * Change listener that forwards to SessionsPresenter.highlightFilterButton with the captured button.
 */
final class SessionsFilteredListener implements javafx.beans.value.ChangeListener {
    private final javafx.scene.control.Button button;

    private SessionsFilteredListener(javafx.scene.control.Button button) {
        this.button = button;
    }

    public static javafx.beans.value.ChangeListener lambdaFactory$(javafx.scene.control.Button button) {
        return new SessionsFilteredListener(button);
    }

    @java.lang.Override
    public void changed(javafx.beans.value.ObservableValue observable, java.lang.Object oldValue, java.lang.Object newValue) {
        com.elnonor.views.SessionsPresenter.highlightFilterButton(button, observable, (java.lang.Boolean) oldValue, (java.lang.Boolean) newValue);
    }
}
