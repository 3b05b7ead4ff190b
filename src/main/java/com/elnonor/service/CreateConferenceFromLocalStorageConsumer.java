/*
 * Fills a conference with what the settings keep of the chosen one;
 * createConferenceFromLocalStorage passes it to Optional.ifPresent, so without a settings service
 * every field stays unset.
 */
package com.elnonor.service;

import com.elnonor.model.Conference;
import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.function.Consumer;

final class CreateConferenceFromLocalStorageConsumer implements Consumer<SettingsService> {

    /**
     * Filled in place, then returned by the caller; a null name there means no conference.
     */
    private final Conference conference;

    private CreateConferenceFromLocalStorageConsumer(Conference conference) {
        this.conference = conference;
    }

    public static Consumer<SettingsService> create(Conference conference) {
        return new CreateConferenceFromLocalStorageConsumer(conference);
    }

    @Override
    public void accept(SettingsService settingsService) {
        ElnonorService.readConferenceDetails(conference, settingsService);
    }
}
