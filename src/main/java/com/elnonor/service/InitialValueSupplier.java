package com.elnonor.service;

import java.util.function.Supplier;

/**
 * Stateless singleton; every get() calls ElnonorService.temporaryFolder afresh, nothing is cached
 * here.
 */
final class InitialValueSupplier implements Supplier<Object> {

    private static final InitialValueSupplier INSTANCE = new InitialValueSupplier();

    private InitialValueSupplier() {}

    public static Supplier lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return ElnonorService.temporaryFolder();
    }
}
