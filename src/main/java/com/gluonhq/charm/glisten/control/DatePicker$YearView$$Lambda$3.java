package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

/**
 * Scroll handler that forwards each event to the year view's onScroll. The cast throws
 * ClassCastException if it is registered for any other event type.
 */
final class DatePicker$YearView$$Lambda$3 implements EventHandler {

    private final DatePicker.YearView target;

    private DatePicker$YearView$$Lambda$3(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static EventHandler lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePicker$YearView$$Lambda$3(yearView);
    }

    @Override
    public void handle(Event event) {
    	target.onScroll((ScrollEvent) event);
    }
}
