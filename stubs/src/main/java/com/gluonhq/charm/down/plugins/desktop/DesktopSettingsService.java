/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the settings service
 * on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.charm.down.plugins.StorageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the settings in the file {@code settings.properties} of the private folder, written anew
 * on each change.
 */
public class DesktopSettingsService implements SettingsService {

    private static final Logger LOGGER = Logger.getLogger(DesktopSettingsService.class.getName());

    @Override
    public synchronized void store(String key, String value) {
        Properties settings = load();
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
        save(settings);
    }

    @Override
    public synchronized String retrieve(String key) {
        return load().getProperty(key);
    }

    @Override
    public synchronized void remove(String key) {
        store(key, null);
    }

    private static File settingsFile() {
        return Services.get(StorageService.class)
                .flatMap(StorageService::getPrivateStorage)
                .map(folder -> new File(folder, "settings.properties"))
                .orElseThrow(() -> new IllegalStateException("Private storage is not available"));
    }

    private static Properties load() {
        Properties settings = new Properties();
        File file = settingsFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "Could not read the settings from " + file, e);
            }
        }
        return settings;
    }

    private static void save(Properties settings) {
        File file = settingsFile();
        try (OutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Could not write the settings to " + file, e);
        }
    }
}
