/*
 * Defers a call to ElnonorService.runAfterAuthentication until run() is invoked, passing the
 * service and runnable fixed when the factory built this object.
 */
package com.elnonor.service;

final class AuthenticateRunnable implements Runnable {

    private final ElnonorService service;
    private final Runnable runnable;

    private AuthenticateRunnable(ElnonorService service, Runnable runnable) {
        this.service = service;
        this.runnable = runnable;
    }

    public static Runnable lambdaFactory$(ElnonorService service, Runnable runnable) {
        return new AuthenticateRunnable(service, runnable);
    }

    @Override
    public void run() {
        ElnonorService.runAfterAuthentication(service, runnable);
    }
}
