package com.elnonor.service;

import java.util.function.Consumer;

/**
 * Each value must be a String; other types fail the cast.
 */
final class StringConsumer implements Consumer {

    private static final StringConsumer INSTANCE = new StringConsumer();

    private StringConsumer() {}

    public static Consumer lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void accept(Object s) {
        ElnonorService.processRuntimeArg((String) s);
    }
}
