/*
 * Defers a call to retrieveAuthenticatedUserSessionInformation on the captured service until run()
 * is invoked, calling that instance method directly rather than a static ElnonorService helper.
 */
package com.elnonor.service;

final class RetrieveSessionInfoRunnable implements Runnable {

    private final ElnonorService service;

    private RetrieveSessionInfoRunnable(ElnonorService service) {
        this.service = service;
    }

    public static Runnable lambdaFactory$(ElnonorService service) {
        return new RetrieveSessionInfoRunnable(service);
    }

    @Override
    public void run() {
        service.retrieveAuthenticatedUserSessionInformation();
    }
}
