/*
 * Appends each received Session to the ObservableList captured at creation, so list listeners see
 * one add per call; a non-Session argument throws ClassCastException before the list changes.
 */
package com.elnonor.service;

import com.elnonor.model.Session;

import java.util.function.Consumer;

import javafx.collections.ObservableList;

final class SessionAddConsumer implements Consumer {

    private final ObservableList<Session> list;

    private SessionAddConsumer(ObservableList<Session> list) {
        this.list = list;
    }

    public static Consumer lambdaFactory$(ObservableList<Session> list) {
        return new SessionAddConsumer(list);
    }

    @Override
    public void accept(Object session) {
        list.add((Session) session);
    }
}
