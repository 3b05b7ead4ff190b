/*
 * Raw-typed handler that keeps a list, an int rank and an observable list of items from
 * lambdaFactory$. On each event it calls the static ElnonorService.onVoteTextsFailed with them, so
 * it needs no service instance.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Forwards state events of the vote texts request to ElnonorService.
 */
final class RetrieveVoteTextsFailedHandler implements EventHandler {

    private final GluonObservableList list;
    private final int rank;
    private final ObservableList items;

    private RetrieveVoteTextsFailedHandler(GluonObservableList list, int rank, ObservableList items) {
        this.list = list;
        this.rank = rank;
        this.items = items;
    }

    public static EventHandler lambdaFactory$(GluonObservableList list, int rank, ObservableList items) {
        return new RetrieveVoteTextsFailedHandler(list, rank, items);
    }

    @Override
    public void handle(Event event) {
        // The event is cast to ConnectStateEvent, so an event of any other type throws
        // ClassCastException.
        ElnonorService.onVoteTextsFailed(list, rank, items, (ConnectStateEvent) event);
    }
}
