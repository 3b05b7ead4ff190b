/*
 * Wraps ElnonorService.readConferenceId as a Consumer of SettingsService, pairing each settings
 * service it receives with the AtomicReference given at creation.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

final class RetrieveSponsorsConsumer implements Consumer<SettingsService> {

    private final AtomicReference reference;

    private RetrieveSponsorsConsumer(AtomicReference reference) {
        this.reference = reference;
    }

    public static Consumer<SettingsService> create(AtomicReference reference) {
        return new RetrieveSponsorsConsumer(reference);
    }

    @Override
    public void accept(SettingsService s) {
        // Every call passes the same reference object that the creator supplied.
        ElnonorService.readConferenceId(reference, s);
    }
}
