package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

/**
 * Scroll handler that forwards each event to the year view's onScrollUp. The cast throws
 * ClassCastException if it is registered for any other event type.
 */
final class DatePickerScrollUpHandler implements EventHandler {

    private final DatePicker.YearView target;

    private DatePickerScrollUpHandler(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static EventHandler lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePickerScrollUpHandler(yearView);
    }

    @Override
    public void handle(Event event) {
    	target.onScrollUp((ScrollEvent) event);
    }
}
