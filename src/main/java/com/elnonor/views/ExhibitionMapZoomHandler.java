package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ZoomEvent;

final class ExhibitionMapZoomHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapZoomHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The private constructor makes lambdaFactory$ the sole way to create one; every call returns
     * a fresh handler.
     */
    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapZoomHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        ExhibitionMapPresenter._lambda$new$4(presenter, (ZoomEvent) event);
    }
}
