/*
 * Stateless Consumer that hands each accepted value to ElnonorService.processRuntimeArg.
 */
package com.elnonor.service;

import java.util.function.Consumer;

final class LaunchUrlConsumer implements Consumer {

    private static final LaunchUrlConsumer INSTANCE = new LaunchUrlConsumer();

    private LaunchUrlConsumer() {}

    public static Consumer lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void accept(Object s) {
        // Any value that is not a String makes this cast throw ClassCastException.
        ElnonorService.processRuntimeArg((String) s);
    }
}
