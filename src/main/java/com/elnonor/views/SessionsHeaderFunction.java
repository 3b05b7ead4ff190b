/*
 * Groups the sessions list by day: createSessionsList sets it as the headers function, so sessions
 * whose parsed start date falls on the same date come under one header.
 */
package com.elnonor.views;

/**
 * Stateless function that forwards to SessionsPresenter.startDay.
 */
final class SessionsHeaderFunction implements java.util.function.Function {
    private static final com.elnonor.views.SessionsHeaderFunction instance = new com.elnonor.views.SessionsHeaderFunction();

    private SessionsHeaderFunction() {
    }

    public static java.util.function.Function lambdaFactory$() {
        return instance;
    }

    @java.lang.Override
    public java.lang.Object apply(java.lang.Object session) {
        return com.elnonor.views.SessionsPresenter.startDay((com.elnonor.model.Session) session);
    }
}
