/*
 * Receives a ConnectivityService and passes it, with the service and SponsorBadge captured at
 * creation, to ElnonorService.retrySaveSponsorBadgeWhenConnected, so each factory call yields a
 * consumer bound to exactly one badge.
 */
package com.elnonor.service;

import com.elnonor.model.SponsorBadge;
import com.gluonhq.charm.down.plugins.ConnectivityService;

import java.util.function.Consumer;

final class RetrySaveSponsorBadgeConsumer implements Consumer {

    private final ElnonorService service;
    private final SponsorBadge badge;

    private RetrySaveSponsorBadgeConsumer(ElnonorService service, SponsorBadge badge) {
        this.service = service;
        this.badge = badge;
    }

    public static Consumer lambdaFactory$(ElnonorService service, SponsorBadge badge) {
        return new RetrySaveSponsorBadgeConsumer(service, badge);
    }

    @Override
    public void accept(Object connectivityService) {
        // A non-ConnectivityService argument fails this cast with ClassCastException.
        ElnonorService.retrySaveSponsorBadgeWhenConnected(service, badge, (ConnectivityService) connectivityService);
    }
}
