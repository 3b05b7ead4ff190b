/*
 * Decides whether the empty list's placeholder offers its reset button: createSessionsList binds
 * the button's visibility to this callable, which is recomputed whenever filtered or the list's
 * items change.
 */
package com.elnonor.views;

/**
 * Callable that forwards to SessionsPresenter.offersReset with the captured presenter.
 */
final class SessionsOffersResetCallable implements java.util.concurrent.Callable {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsOffersResetCallable(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static java.util.concurrent.Callable lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsOffersResetCallable(presenter);
    }

    @java.lang.Override
    public java.lang.Object call() {
        try {
            // Yields true only while a filter applies and the list does not show the favourites,
            // so switching tabs, which swaps the items, hides or shows the button.
            return com.elnonor.views.SessionsPresenter.offersReset(presenter);
        } catch (java.lang.Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked, as call() here declares no exceptions.
    @java.lang.SuppressWarnings("unchecked")
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
