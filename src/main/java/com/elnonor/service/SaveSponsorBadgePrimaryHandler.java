package com.elnonor.service;

import com.elnonor.model.SponsorBadge;
import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

/**
 * Binds one badge to the service; each create() gives a separate handler, and every event is
 * forwarded unfiltered.
 */
final class SaveSponsorBadgePrimaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final SponsorBadge badge;

    private SaveSponsorBadgePrimaryHandler(ElnonorService service, SponsorBadge badge) {
        this.service = service;
        this.badge = badge;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, SponsorBadge badge) {
        return new SaveSponsorBadgePrimaryHandler(service, badge);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$saveSponsorBadge$43(service, badge, evt);
    }
}
