/*
 * Binds a service and one sponsor badge at creation and passes both, with each ConnectStateEvent,
 * to ElnonorService.onSponsorBadgeFailed.
 */
package com.elnonor.service;

import com.elnonor.model.SponsorBadge;
import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

final class SaveSponsorBadgeFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    /**
     * The badge whose save the events report on, kept as the reference given.
     */
    private final SponsorBadge badge;

    private SaveSponsorBadgeFailedHandler(ElnonorService service, SponsorBadge badge) {
        this.service = service;
        this.badge = badge;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, SponsorBadge badge) {
        return new SaveSponsorBadgeFailedHandler(service, badge);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSponsorBadgeFailed(service, badge, evt);
    }
}
