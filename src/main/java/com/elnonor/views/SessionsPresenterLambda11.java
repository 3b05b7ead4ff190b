package com.elnonor.views;

/**
 * Stateless callback that forwards to SessionsPresenter._lambda$createSessionsList$11.
 */
final class SessionsPresenterLambda11 implements javafx.util.Callback {
    /**
     * The class holds no state, so one shared instance is returned from every factory call.
     */
    private static final com.elnonor.views.SessionsPresenterLambda11 instance = new com.elnonor.views.SessionsPresenterLambda11();

    private SessionsPresenterLambda11() {
    }

    public static javafx.util.Callback lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object listView) {
        // The argument must be a CharmListView.
        return com.elnonor.views.SessionsPresenter._lambda$createSessionsList$11((com.gluonhq.charm.glisten.control.CharmListView) listView);
    }
}
