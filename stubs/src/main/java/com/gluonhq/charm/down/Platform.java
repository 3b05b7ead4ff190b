/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the platform the
 * program runs on.
 */
package com.gluonhq.charm.down;

import java.util.Locale;

/**
 * The platforms a program can run on. The current one is {@link #DESKTOP} unless the system
 * property {@value #PLATFORM_PROPERTY} names another, so that the Android and iOS branches of a
 * caller can run on this machine.
 */
public enum Platform {

    ANDROID, IOS, DESKTOP;

    /**
     * The system property that selects the current platform by its name.
     */
    public static final String PLATFORM_PROPERTY = "charm.down.platform";

    /**
     * Returns the platform the program runs on.
     *
     * @return the platform named by the setting, or {@link #DESKTOP}
     */
    public static Platform getCurrent() {
        return valueOf(System.getProperty(PLATFORM_PROPERTY, DESKTOP.name()).toUpperCase(Locale.ROOT));
    }
}
