/*
 * Adapts a one-argument callback into a call to ElnonorService.onAuthenticate, passing the service
 * and two runnables captured at creation, with the received value passed on uncast as the last
 * argument.
 */
package com.elnonor.service;

import java.util.function.Consumer;

final class AuthenticateConsumer implements Consumer {

    private final ElnonorService service;
    private final Runnable firstRunnable;
    private final Runnable secondRunnable;

    private AuthenticateConsumer(ElnonorService service, Runnable firstRunnable, Runnable secondRunnable) {
        this.service = service;
        this.firstRunnable = firstRunnable;
        this.secondRunnable = secondRunnable;
    }

    /**
     * Each call builds a new consumer, so differently captured runnables never share an instance.
     */
    public static Consumer lambdaFactory$(ElnonorService service, Runnable firstRunnable, Runnable secondRunnable) {
        return new AuthenticateConsumer(service, firstRunnable, secondRunnable);
    }

    @Override
    public void accept(Object value) {
        ElnonorService.onAuthenticate(service, firstRunnable, secondRunnable, value);
    }
}
