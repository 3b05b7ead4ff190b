/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the device service
 * on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DeviceService;
import com.gluonhq.charm.down.plugins.SettingsService;

import java.util.UUID;

/**
 * Describes this machine. The identifier is made once and kept in the settings, so it stays the
 * same across runs.
 */
public class DesktopDeviceService implements DeviceService {

    private static final String UUID_KEY = "charm.down.device.uuid";

    @Override
    public synchronized String getUuid() {
        SettingsService settings = Services.get(SettingsService.class).orElseThrow();
        String uuid = settings.retrieve(UUID_KEY);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            settings.store(UUID_KEY, uuid);
        }
        return uuid;
    }

    @Override
    public String getModel() {
        return System.getProperty("os.arch");
    }

    @Override
    public String getPlatform() {
        return Platform.getCurrent().name();
    }

    @Override
    public String getVersion() {
        return System.getProperty("os.version");
    }
}
