/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the push
 * notifications service.
 */
package com.gluonhq.charm.down.plugins;

import javafx.beans.property.ReadOnlyStringProperty;

/**
 * Registers the device at the push notification service of its platform, which hands it a token.
 */
public interface PushNotificationsService {

    /**
     * @return the token of the device, null until it is registered
     */
    ReadOnlyStringProperty tokenProperty();

    /**
     * Registers the device; the token is set once the platform answers.
     *
     * @param senderId the identifier of the sender of the notifications
     */
    void register(String senderId);
}
