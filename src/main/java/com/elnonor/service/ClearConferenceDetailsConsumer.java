/*
 * Passes a received SettingsService to ElnonorService.clearConferenceDetailsSettings; it keeps no
 * state, so every factory call returns the same instance, and a non-SettingsService argument
 * throws ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

final class ClearConferenceDetailsConsumer implements Consumer {

    private static final ClearConferenceDetailsConsumer INSTANCE = new ClearConferenceDetailsConsumer();

    private ClearConferenceDetailsConsumer() {}

    public static Consumer lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void accept(Object settingsService) {
        ElnonorService.clearConferenceDetailsSettings((SettingsService) settingsService);
    }
}
