package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Click handler bound to one year cell. Each event is cast to MouseEvent and passed to that cell's
 * selectYear, so registering it for other event types throws ClassCastException.
 */
final class DatePickerYearCellClickHandler implements EventHandler {

    private final DatePickerYearCell target;

    private DatePickerYearCellClickHandler(DatePickerYearCell cell) {
        target = cell;
    }
    public static EventHandler lambdaFactory$(DatePickerYearCell cell) {
        return new DatePickerYearCellClickHandler(cell);
    }

    @Override
    public void handle(Event event) {
    	target.selectYear((MouseEvent) event);
    }
}
