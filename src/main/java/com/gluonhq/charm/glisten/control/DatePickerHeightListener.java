package com.gluonhq.charm.glisten.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Change listener that passes old and new values as Number to DatePicker.YearView.onHeightChanged.
 * Observing a non-numeric value throws ClassCastException.
 */
final class DatePickerHeightListener implements ChangeListener{

    private final DatePicker.YearView target;

    private DatePickerHeightListener(DatePicker.YearView yearView) {
        target = yearView;
    }

    public static ChangeListener lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePickerHeightListener(yearView);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		DatePicker.YearView.onHeightChanged(target, observable, (Number) oldValue, (Number) newValue);
    }
}
