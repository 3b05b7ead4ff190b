/*
 * Maps a DeviceService to the result of its getUuid(); being stateless, the factory always returns
 * the single shared instance, and a non-DeviceService argument throws ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.DeviceService;

import java.util.function.Function;

final class DeviceUuidFunction implements Function<Object, Object> {

    private static final DeviceUuidFunction INSTANCE = new DeviceUuidFunction();

    private DeviceUuidFunction() {}

    public static Function lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object deviceService) {
        return ((DeviceService) deviceService).getUuid();
    }
}
