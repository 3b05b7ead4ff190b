package com.gluonhq.charm.glisten.control;

import java.time.Year;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Change listener that passes old and new values as Year to DatePicker.YearView.access$lambda$5.
 * Observing any other value type throws ClassCastException.
 */
final class DatePicker$YearView$$Lambda$6 implements ChangeListener {

    private final DatePicker.YearView target;

    private DatePicker$YearView$$Lambda$6(DatePicker.YearView yearView) {
        target = yearView;
    }
    public static ChangeListener lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePicker$YearView$$Lambda$6(yearView);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        DatePicker.YearView.access$lambda$5(target, observable, (Year) oldValue, (Year) newValue);
    }
}
