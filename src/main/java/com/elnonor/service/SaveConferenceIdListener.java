/*
 * Built only through create, which returns it typed as ChangeListener<String>. The service
 * reference stays fixed for the listener's life, so every change of the observed value is
 * forwarded for the same service.
 */
package com.elnonor.service;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * String ChangeListener that passes each change, with the captured service, to
 * ElnonorService.saveConferenceId.
 */
final class SaveConferenceIdListener implements ChangeListener<String> {

    private final ElnonorService service;

    private SaveConferenceIdListener(ElnonorService service) {
        this.service = service;
    }

    public static ChangeListener<String> create(ElnonorService service) {
        return new SaveConferenceIdListener(service);
    }

    @Override
    public void changed(ObservableValue<? extends String> obs, String oldValue, String newValue) {
        ElnonorService.saveConferenceId(service, obs, oldValue, newValue);
    }
}
