package com.elnonor.service;

import com.elnonor.model.Conference;
import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

/**
 * Consumer that passes the settings service, together with the conference fixed at creation, to
 * the static target.
 */
final class CreateConferenceFromLocalStorageHandler implements Consumer<SettingsService> {

    private final Conference conference;

    private CreateConferenceFromLocalStorageHandler(Conference conference) {
        this.conference = conference;
    }

    public static Consumer<SettingsService> create(Conference conference) {
        return new CreateConferenceFromLocalStorageHandler(conference);
    }

    @Override
    public void accept(SettingsService settingsService) {
        ElnonorService._lambda$createConferenceFromLocalStorage$19(conference, settingsService);
    }
}
