/*
 * A single shared comparator, since it holds no state; compare casts both arguments to Session and
 * returns compareSessions' result unchanged, so the order and its consistency come wholly from
 * that method.
 */
package com.elnonor.views;

/**
 * Stateless comparator that forwards to SessionsPresenter.compareSessions.
 */
final class SessionsComparator implements java.util.Comparator {
    private static final com.elnonor.views.SessionsComparator instance = new com.elnonor.views.SessionsComparator();

    private SessionsComparator() {
    }

    public static java.util.Comparator lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public int compare(java.lang.Object s1, java.lang.Object s2) {
        return com.elnonor.views.SessionsPresenter.compareSessions((com.elnonor.model.Session) s1, (com.elnonor.model.Session) s2);
    }
}
