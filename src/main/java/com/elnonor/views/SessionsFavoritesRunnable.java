/*
 * Runnable bound to one SessionsPresenter that calls showFavorites on it when run; no arguments
 * are passed, so anything showFavorites needs comes from that presenter's own state.
 */
package com.elnonor.views;

/**
 * Runnable that forwards to SessionsPresenter.showFavorites with the captured presenter.
 */
final class SessionsFavoritesRunnable implements java.lang.Runnable {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsFavoritesRunnable(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static java.lang.Runnable lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsFavoritesRunnable(presenter);
    }

    @java.lang.Override
    public void run() {
        com.elnonor.views.SessionsPresenter.showFavorites(presenter);
    }
}
