package com.gluonhq.charm.glisten.control;

import java.time.Year;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Change listener that passes old and new values as Year to DatePicker.YearView.onYearChanged.
 * Observing any other value type throws ClassCastException.
 */
final class DatePickerYearListener implements ChangeListener {

    private final DatePicker.YearView target;

    private DatePickerYearListener(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static ChangeListener lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePickerYearListener(yearView);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        DatePicker.YearView.onYearChanged(target, observable, (Year) oldValue, (Year) newValue);
    }
}
