package com.gluonhq.charm.glisten.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Change listener that passes old and new values as Number to DatePicker.YearView.access$lambda$4.
 * Observing a non-numeric value throws ClassCastException.
 */
final class DatePicker$YearView$$Lambda$5 implements ChangeListener{

    private final DatePicker.YearView target;

    private DatePicker$YearView$$Lambda$5(DatePicker.YearView yearView) {
        target = yearView;
    }

    public static ChangeListener lambdaFactory$(DatePicker.YearView yearView) {
        return new DatePicker$YearView$$Lambda$5(yearView);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		DatePicker.YearView.access$lambda$4(target, observable, (Number) oldValue, (Number) newValue);
    }
}
