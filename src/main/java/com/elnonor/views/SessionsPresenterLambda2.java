package com.elnonor.views;

/**
 * Change listener that forwards to SessionsPresenter._lambda$initialize$1 with the captured presenter.
 */
final class SessionsPresenterLambda2 implements javafx.beans.value.ChangeListener {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda2(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static javafx.beans.value.ChangeListener lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsPresenterLambda2(presenter);
    }

    @java.lang.Override
    public void changed(javafx.beans.value.ObservableValue observable, java.lang.Object oldValue, java.lang.Object newValue) {
        // Both values are cast to Conference, and since null passes a cast, the target receives
        // null whenever the observed value is null.
        com.elnonor.views.SessionsPresenter._lambda$initialize$1(presenter, observable, (com.elnonor.model.Conference) oldValue, (com.elnonor.model.Conference) newValue);
    }
}
