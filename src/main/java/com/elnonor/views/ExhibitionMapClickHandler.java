/*
 * Forwards each event it handles, cast to MouseEvent, to processClick on the presenter fixed at
 * creation through lambdaFactory$, the only way to build one since the constructor is private.
 */
package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ExhibitionMapClickHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapClickHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapClickHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // An event that is not a MouseEvent throws ClassCastException here. A null event passes
        // the cast.
        presenter.processClick((MouseEvent) event);
    }
}
