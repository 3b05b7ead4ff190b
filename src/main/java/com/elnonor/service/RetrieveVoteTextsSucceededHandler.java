/*
 * Handler for a vote texts request that needs no service instance: it calls the static
 * ElnonorService.onVoteTextsRetrieved directly.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Carries list, rank and items unchanged to ElnonorService.onVoteTextsRetrieved with each
 * event.
 */
final class RetrieveVoteTextsSucceededHandler implements EventHandler {

    private final GluonObservableList list;
    /**
     * A plain int copied at creation, so later changes to the caller's variable do not reach this
     * handler.
     */
    private final int rank;
    private final ObservableList items;

    private RetrieveVoteTextsSucceededHandler(GluonObservableList list, int rank, ObservableList items) {
        this.list = list;
        this.rank = rank;
        this.items = items;
    }

    public static EventHandler lambdaFactory$(GluonObservableList list, int rank, ObservableList items) {
        return new RetrieveVoteTextsSucceededHandler(list, rank, items);
    }

    @Override
    public void handle(Event event) {
        // Events that are not ConnectStateEvent make this cast throw ClassCastException.
        ElnonorService.onVoteTextsRetrieved(list, rank, items, (ConnectStateEvent) event);
    }
}
