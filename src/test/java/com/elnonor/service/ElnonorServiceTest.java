package com.elnonor.service;

import static com.elnonor.TestSupport.onFx;
import static com.elnonor.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elnonor.TestSupport;
import com.elnonor.standin.StandInServer;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.ConnectivityService;
import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.charm.down.plugins.desktop.DesktopConnectivityService;

import org.junit.jupiter.api.Test;

/**
 * The service against the stand-in server: a conference that fails to load, offline and online.
 */
class ElnonorServiceTest {

    @Test
    void aConferenceThatFailsToLoadStandsInFromTheSettingsUntilTheConnectionComesBack() throws Exception {
        StandInServer server = TestSupport.startServer();
        ElnonorService first = onFx(ElnonorService::new);
        onFx(() -> {
            first.setConferenceId("elx-2027");
            return null;
        });
        waitFor(() -> first.retrieveSessions().size() == 6 && first.retrieveSpeakers().size() == 4);
        server.stop();

        // offline, the next run shows the copy that the settings keep, and the cached sessions;
        // the speakers of a current conference are not cached
        ElnonorService offline = onFx(ElnonorService::new);
        waitFor(() -> offline.getConference() != null && offline.retrieveSessions().size() == 6);
        assertEquals("Elnonor Summit 2027", onFx(() -> offline.getConference().getName()));
        assertEquals(0, (int) onFx(() -> offline.retrieveSpeakers().size()));

        server = TestSupport.startServer();
        DesktopConnectivityService connectivity = (DesktopConnectivityService) Services.get(ConnectivityService.class).get();
        onFx(() -> {
            connectivity.setConnected(false);
            connectivity.setConnected(true);
            return null;
        });
        waitFor(() -> offline.retrieveSpeakers().size() == 4);

        // a conference the server does not know, with no copy in the settings: none
        onFx(() -> {
            offline.setConferenceId("elx-1999");
            return null;
        });
        waitFor(() -> offline.getConference() == null && offline.retrieveSessions().isEmpty());
        SettingsService settings = Services.get(SettingsService.class).get();
        assertEquals("elx-1999", settings.retrieve(ElnonorService.SAVED_CONFERENCE_ID));
        assertNull(settings.retrieve(ElnonorService.SAVED_CONFERENCE_NAME));
        server.stop();
    }
}
