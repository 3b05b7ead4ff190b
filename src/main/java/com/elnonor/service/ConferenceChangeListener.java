/*
 * Forwards every change of an observed Conference value to the static
 * ElnonorService.onConferenceChanged, passing the captured service first and then the observable
 * with its old and new values unchanged.
 */
package com.elnonor.service;

import com.elnonor.model.Conference;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Reacts to a change of the selected conference.
 */
final class ConferenceChangeListener implements ChangeListener<Conference> {

    private final ElnonorService service;

    private ConferenceChangeListener(ElnonorService service) {
        this.service = service;
    }

    /**
     * Returns a new listener on each call, so removing it from an observable requires the very
     * instance that was added.
     */
    public static ChangeListener lambdaFactory$(ElnonorService service) {
        return new ConferenceChangeListener(service);
    }

    @Override
    public void changed(ObservableValue<? extends Conference> observable, Conference oldValue, Conference newValue) {
        ElnonorService.onConferenceChanged(service, observable, oldValue, newValue);
    }
}
