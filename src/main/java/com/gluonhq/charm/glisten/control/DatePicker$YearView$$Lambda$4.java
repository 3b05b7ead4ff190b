package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

/**
 * Passes each event, cast to ScrollEvent, to DatePicker.YearView.access$lambda$3 with the bound
 * year view. Non-scroll events throw ClassCastException.
 */
final class DatePicker$YearView$$Lambda$4 implements EventHandler {

    private final DatePicker.YearView target;

    private DatePicker$YearView$$Lambda$4(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static EventHandler lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePicker$YearView$$Lambda$4(yearView);
    }

    @Override
    public void handle(Event event) {
        DatePicker.YearView.access$lambda$3(target, (ScrollEvent) event);
    }
}
