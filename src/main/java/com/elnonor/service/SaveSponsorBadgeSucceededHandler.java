/*
 * Carries an observable sponsor badge object and a badge to ElnonorService.onSponsorBadgeSaved on
 * each ConnectStateEvent. Unlike the failure handler, it holds no service reference.
 */
package com.elnonor.service;

import com.elnonor.model.SponsorBadge;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

final class SaveSponsorBadgeSucceededHandler implements EventHandler<ConnectStateEvent> {

    /**
     * The observable holder of the save, passed on as is alongside the badge in the next field.
     */
    private final GluonObservableObject<SponsorBadge> object;
    private final SponsorBadge badge;

    private SaveSponsorBadgeSucceededHandler(GluonObservableObject<SponsorBadge> object, SponsorBadge badge) {
        this.object = object;
        this.badge = badge;
    }

    public static EventHandler<ConnectStateEvent> create(GluonObservableObject<SponsorBadge> object, SponsorBadge badge) {
        return new SaveSponsorBadgeSucceededHandler(object, badge);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSponsorBadgeSaved(object, badge, evt);
    }
}
