/*
 * Casts a received value to SettingsService and hands it, after the service captured at creation,
 * to ElnonorService.loadCfpAccountFromSettings; an argument of another type throws
 * ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

final class LoadCfpAccountConsumer implements Consumer {

    private final ElnonorService service;

    private LoadCfpAccountConsumer(ElnonorService service) {
        this.service = service;
    }

    public static Consumer lambdaFactory$(ElnonorService service) {
        return new LoadCfpAccountConsumer(service);
    }

    @Override
    public void accept(Object settingsService) {
        ElnonorService.loadCfpAccountFromSettings(service, (SettingsService) settingsService);
    }
}
