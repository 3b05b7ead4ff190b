package com.gluonhq.impl.charm.glisten.util;

/**
 * Tells whether controls cache their rendering as bitmaps, as the system property
 * {@code charm.cache} set to true asks.
 */
public final class CacheUtil {

    private CacheUtil() {
    }

    public static boolean isCacheEnabled() {
        return Boolean.getBoolean("charm.cache");
    }
}
