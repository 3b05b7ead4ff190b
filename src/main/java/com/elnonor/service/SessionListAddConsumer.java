/*
 * Adds each received Session to the ObservableList fixed at creation, firing one list change per
 * call; any non-Session argument throws ClassCastException and leaves the list untouched.
 */
package com.elnonor.service;

import com.elnonor.model.Session;

import java.util.function.Consumer;

import javafx.collections.ObservableList;

final class SessionListAddConsumer implements Consumer {

    private final ObservableList<Session> list;

    private SessionListAddConsumer(ObservableList<Session> list) {
        this.list = list;
    }

    public static Consumer lambdaFactory$(ObservableList<Session> list) {
        return new SessionListAddConsumer(list);
    }

    @Override
    public void accept(Object session) {
        list.add((Session) session);
    }

}
