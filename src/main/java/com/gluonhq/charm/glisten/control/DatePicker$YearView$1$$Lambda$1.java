package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Mouse handler that calls the cell's selectYear with each event. Non-mouse events throw
 * ClassCastException.
 */
final class DatePicker$YearView$1$$Lambda$1 implements EventHandler {

    private final DatePicker$YearView$1 target;

    private DatePicker$YearView$1$$Lambda$1(DatePicker$YearView$1 cell) {
        target = cell;
    }
    public static EventHandler lambdaFactory$(DatePicker$YearView$1 cell) {
        return new DatePicker$YearView$1$$Lambda$1(cell);
    }

    @Override
    public void handle(Event event) {
    	target.selectYear((MouseEvent) event);
    }
}
