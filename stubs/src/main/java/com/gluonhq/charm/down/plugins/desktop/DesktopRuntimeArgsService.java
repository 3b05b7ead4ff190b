/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the runtime
 * arguments service on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.plugins.RuntimeArgsService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands each fired value to the listener of its key; a value fired while no listener is
 * registered waits for the next one.
 */
public class DesktopRuntimeArgsService implements RuntimeArgsService {

    private final Map<String, Consumer<String>> listeners = new HashMap<>();
    private final Map<String, String> pending = new HashMap<>();

    @Override
    public synchronized void addListener(String key, Consumer<String> consumer) {
        listeners.put(key, consumer);
        String value = pending.remove(key);
        if (value != null) {
            consumer.accept(value);
        }
    }

    @Override
    public synchronized void fire(String key, String value) {
        Consumer<String> consumer = listeners.get(key);
        if (consumer == null) {
            pending.put(key, value);
        } else {
            consumer.accept(value);
        }
    }
}
