package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

/**
 * Passes each event, cast to ScrollEvent, to DatePicker.YearView.onScrollDown with the bound
 * year view. Non-scroll events throw ClassCastException.
 */
final class DatePickerScrollDownHandler implements EventHandler {

    private final DatePicker.YearView target;

    private DatePickerScrollDownHandler(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static EventHandler lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePickerScrollDownHandler(yearView);
    }

    @Override
    public void handle(Event event) {
        DatePicker.YearView.onScrollDown(target, (ScrollEvent) event);
    }
}
