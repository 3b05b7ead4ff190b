package com.elnonor.service;

import com.elnonor.model.Sponsor;
import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Keeps the sponsor fixed at creation, so each sponsor request needs its own handler.
 */
final class SponsorBadgesHandler implements EventHandler {

    private final Sponsor sponsor;

    private SponsorBadgesHandler(Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    public static EventHandler lambdaFactory$(Sponsor sponsor) {
        return new SponsorBadgesHandler(sponsor);
    }

    @Override
    public void handle(Event event) {
        // The cast throws for any non-ConnectStateEvent.
        ElnonorService.onSponsorBadgesRetrieved(sponsor, (ConnectStateEvent) event);
    }
}
