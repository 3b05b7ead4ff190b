package com.gluonhq.cloudlink.client.push;

/**
 * The subscription of a device to a topic of push notifications.
 */
public class TopicSubscription {

    private String deviceIdentifier;
    private String topic;

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getTopic() {
        return topic;
    }
}
