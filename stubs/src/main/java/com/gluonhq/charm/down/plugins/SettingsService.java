/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the settings service.
 */
package com.gluonhq.charm.down.plugins;

/**
 * Keeps settings, as string values under string keys, across runs of the program.
 */
public interface SettingsService {

    /**
     * Stores a value under a key, replacing the one stored before.
     *
     * @param key the key
     * @param value the value; null removes the key
     */
    void store(String key, String value);

    /**
     * Returns the value stored under a key.
     *
     * @param key the key
     * @return the value, or null when none is stored
     */
    String retrieve(String key);

    /**
     * Removes the value stored under a key.
     *
     * @param key the key
     */
    void remove(String key);
}
