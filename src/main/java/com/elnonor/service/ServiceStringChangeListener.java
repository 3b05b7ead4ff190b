package com.elnonor.service;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * String ChangeListener that passes each change, with the captured service, to
 * ElnonorService._lambda$new$5.
 */
final class ServiceStringChangeListener implements ChangeListener<String> {

    private final ElnonorService service;

    private ServiceStringChangeListener(ElnonorService service) {
        this.service = service;
    }

    /**
     * Each call returns a new instance, so keep the reference to remove this listener later.
     */
    public static ChangeListener<String> create(ElnonorService service) {
        return new ServiceStringChangeListener(service);
    }

    @Override
    public void changed(ObservableValue<? extends String> obs, String oldValue, String newValue) {
        ElnonorService._lambda$new$5(service, obs, oldValue, newValue);
    }
}
