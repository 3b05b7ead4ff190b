package com.elnonor.views;

/**
 * Runnable that forwards to SessionsPresenter._lambda$null$5 with the captured presenter.
 */
final class SessionsPresenterLambda25 implements java.lang.Runnable {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsPresenterLambda25(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static java.lang.Runnable lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsPresenterLambda25(presenter);
    }

    @java.lang.Override
    public void run() {
        // This runs with the presenter captured at creation, and the final field keeps that
        // presenter reachable as long as this runnable is.
        com.elnonor.views.SessionsPresenter._lambda$null$5(presenter);
    }
}
