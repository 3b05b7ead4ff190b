/*
 * Hands a received SettingsService to ElnonorService.clearCfpAccountSettings; holding no state,
 * one shared instance is returned by every factory call, and other argument types throw
 * ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

final class ClearCfpAccountConsumer implements Consumer {

    private static final ClearCfpAccountConsumer INSTANCE = new ClearCfpAccountConsumer();

    private ClearCfpAccountConsumer() {}

    public static Consumer lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void accept(Object settingsService) {
        ElnonorService.clearCfpAccountSettings((SettingsService) settingsService);
    }
}
