package com.elnonor.views;

/**
 * Stateless function that forwards to SessionsPresenter._lambda$createSessionsList$10.
 */
final class SessionsPresenterLambda10 implements java.util.function.Function {
    /**
     * The class holds no state, so a single shared instance is handed to every caller.
     */
    private static final com.elnonor.views.SessionsPresenterLambda10 instance = new com.elnonor.views.SessionsPresenterLambda10();

    private SessionsPresenterLambda10() {
    }

    public static java.util.function.Function lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public java.lang.Object apply(java.lang.Object session) {
        // The argument must be a Session or the cast fails.
        return com.elnonor.views.SessionsPresenter._lambda$createSessionsList$10((com.elnonor.model.Session) session);
    }
}
