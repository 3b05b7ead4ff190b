/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the runtime arguments
 * service.
 */
package com.gluonhq.charm.down.plugins;

import java.util.function.Consumer;

/**
 * Hands the arguments that the program receives from outside, such as its launch arguments, to
 * the listener registered under their key.
 */
public interface RuntimeArgsService {

    /**
     * The key of the arguments the program was launched with.
     */
    String LAUNCH_URL_KEY = "Launch.URL";

    /**
     * Registers the listener of a key. A value fired before the listener was registered reaches
     * it at once.
     *
     * @param key the key
     * @param consumer the listener, given each value
     */
    void addListener(String key, Consumer<String> consumer);

    /**
     * Hands a value to the listener of its key.
     *
     * @param key the key
     * @param value the value
     */
    void fire(String key, String value);
}
