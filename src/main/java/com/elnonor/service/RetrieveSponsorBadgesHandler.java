/*
 * Raw-typed handler, bound to one sponsor, that passes each event to
 * ElnonorService.onSponsorBadgesFailed; it holds no service reference.
 */
package com.elnonor.service;

import com.elnonor.model.Sponsor;
import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class RetrieveSponsorBadgesHandler implements EventHandler {

    private final Sponsor sponsor;

    private RetrieveSponsorBadgesHandler(Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    public static EventHandler lambdaFactory$(Sponsor sponsor) {
        return new RetrieveSponsorBadgesHandler(sponsor);
    }

    @Override
    public void handle(Event event) {
        // Events that are not ConnectStateEvent make this cast throw ClassCastException.
        ElnonorService.onSponsorBadgesFailed(sponsor, (ConnectStateEvent) event);
    }
}
