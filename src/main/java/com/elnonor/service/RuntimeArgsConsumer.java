/*
 * Passes a received RuntimeArgsService to the static ElnonorService.processRuntimeArgs; needing no
 * captured state, the factory always returns the one shared instance.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.RuntimeArgsService;

import java.util.function.Consumer;

final class RuntimeArgsConsumer implements Consumer {

    private static final RuntimeArgsConsumer INSTANCE = new RuntimeArgsConsumer();

    private RuntimeArgsConsumer() {}

    public static Consumer lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void accept(Object runtimeArgsService) {
        ElnonorService.processRuntimeArgs((RuntimeArgsService) runtimeArgsService);
    }
}
