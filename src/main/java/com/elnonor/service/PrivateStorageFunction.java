/*
 * Maps a StorageService to the result of getPrivateStorage(); holding no state, it is shared as
 * one instance, and any other argument type throws ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.StorageService;

import java.util.function.Function;

final class PrivateStorageFunction implements Function<Object, Object> {

    private static final PrivateStorageFunction INSTANCE = new PrivateStorageFunction();

    private PrivateStorageFunction() {}

    public static Function lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return ((StorageService) o).getPrivateStorage();
    }
}
