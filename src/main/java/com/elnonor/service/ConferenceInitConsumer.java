/*
 * Casts a received value to SettingsService and passes it, with the service captured at creation,
 * to ElnonorService.initConferenceFromSettings; any other argument type fails the cast with
 * ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

final class ConferenceInitConsumer implements Consumer {

    private final ElnonorService service;

    private ConferenceInitConsumer(ElnonorService service) {
        this.service = service;
    }

    public static Consumer lambdaFactory$(ElnonorService service) {
        return new ConferenceInitConsumer(service);
    }

    @Override
    public void accept(Object settingsService) {
        ElnonorService.initConferenceFromSettings(service, (SettingsService) settingsService);
    }
}
