/*
 * Routes each handled event, cast to MouseEvent, to the static ExhibitionMapPresenter.drag,
 * together with the presenter bound by lambdaFactory$.
 */
package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ExhibitionMapMouseHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapMouseHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapMouseHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // Events that are not a MouseEvent fail the cast with ClassCastException. A null event
        // reaches drag as null.
        ExhibitionMapPresenter.drag(presenter, (MouseEvent) event);
    }
}
