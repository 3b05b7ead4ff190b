package com.gluonhq.impl.cloudlink.client.usage;

/**
 * The answer to the registration of a device for usage reports.
 */
public class Device {
}
