/*
 * Forwards each lifecycle event to the static ExhibitionMapPresenter.onShowing, along with the
 * presenter captured when lambdaFactory$ built this handler.
 */
package com.elnonor.views;

import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class ExhibitionMapLifecycleHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapLifecycleHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapLifecycleHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // An event that is not a LifecycleEvent throws ClassCastException at this cast, before
        // onShowing runs.
        ExhibitionMapPresenter.onShowing(presenter, (LifecycleEvent) event);
    }
}
