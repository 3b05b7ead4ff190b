package com.gluonhq.impl.cloudlink.client.push;

/**
 * The answer to the registration of a device token for push notifications.
 */
public class DeviceToken {
}
