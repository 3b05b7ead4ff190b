/*
 * Routes each handled event, cast to ScrollEvent, to the static ExhibitionMapPresenter.scroll,
 * together with the presenter bound by lambdaFactory$.
 */
package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

final class ExhibitionMapScrollHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapScrollHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapScrollHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // A null event reaches scroll as null. Other events that are not a ScrollEvent throw
        // ClassCastException.
        ExhibitionMapPresenter.scroll(presenter, (ScrollEvent) event);
    }
}
