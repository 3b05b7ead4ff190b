/*
 * Hands the application its filter view: SessionsPresenter.initialize registers this supplier as
 * the view factory under SESSIONS_FILTER_VIEW, which openFilter switches to.
 */
package com.elnonor.views;

/**
 * Supplier that forwards to SessionsPresenter.createFilterView with the captured presenter.
 */
final class SessionsFilterViewSupplier implements java.util.function.Supplier {
    private final com.elnonor.views.SessionsPresenter presenter;

    private SessionsFilterViewSupplier(com.elnonor.views.SessionsPresenter presenter) {
        this.presenter = presenter;
    }

    public static java.util.function.Supplier lambdaFactory$(com.elnonor.views.SessionsPresenter presenter) {
        return new com.elnonor.views.SessionsFilterViewSupplier(presenter);
    }

    @java.lang.Override
    public java.lang.Object get() {
        // Each call builds a new View and grid but reuses the presenter's one filterText, so its
        // text persists from one view to the next.
        return com.elnonor.views.SessionsPresenter.createFilterView(presenter);
    }
}
