/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the push
 * notifications service of a phone, with no platform push service behind it.
 */
package com.gluonhq.charm.down.plugins.mobile;

import com.gluonhq.charm.down.plugins.PushNotificationsService;

import java.util.UUID;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

/**
 * Hands the device a token of its own at the first registration; no notification ever arrives.
 */
public class MobilePushNotificationsService implements PushNotificationsService {

    private final ReadOnlyStringWrapper token = new ReadOnlyStringWrapper();

    @Override
    public ReadOnlyStringProperty tokenProperty() {
        return token.getReadOnlyProperty();
    }

    @Override
    public synchronized void register(String senderId) {
        if (token.get() == null) {
            token.set(UUID.randomUUID().toString());
        }
    }
}
