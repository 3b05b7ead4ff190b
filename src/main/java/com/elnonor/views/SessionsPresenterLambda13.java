package com.elnonor.views;

/**
 * Stateless comparator that forwards to SessionsPresenter._lambda$createSessionsList$13.
 */
final class SessionsPresenterLambda13 implements java.util.Comparator {
    /**
     * The class is stateless, so one shared instance serves every sort.
     */
    private static final com.elnonor.views.SessionsPresenterLambda13 instance = new com.elnonor.views.SessionsPresenterLambda13();

    private SessionsPresenterLambda13() {
    }

    public static java.util.Comparator lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public int compare(java.lang.Object s1, java.lang.Object s2) {
        // Both arguments must be Session objects, and the sign of the result comes from the target
        // unchanged.
        int result = com.elnonor.views.SessionsPresenter._lambda$createSessionsList$13((com.elnonor.model.Session) s1, (com.elnonor.model.Session) s2);
        return result;
    }
}
