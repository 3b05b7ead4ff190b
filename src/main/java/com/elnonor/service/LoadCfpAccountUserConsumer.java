/*
 * Receives a SettingsService and calls ElnonorService.loadCfpAccountForUser with the captured
 * service, user and runnable, followed by the cast settings service.
 */
package com.elnonor.service;

import com.gluonhq.charm.down.plugins.SettingsService;
import com.gluonhq.cloudlink.client.user.User;

import java.util.function.Consumer;

final class LoadCfpAccountUserConsumer implements Consumer {

    private final ElnonorService service;
    private final User user;
    private final Runnable runnable;

    private LoadCfpAccountUserConsumer(ElnonorService service, User user, Runnable runnable) {
        this.service = service;
        this.user = user;
        this.runnable = runnable;
    }

    public static Consumer lambdaFactory$(ElnonorService service, User user, Runnable runnable) {
        return new LoadCfpAccountUserConsumer(service, user, runnable);
    }

    @Override
    public void accept(Object settingsService) {
        // The runnable is only passed on here, never run, so whether and when it executes is
        // decided by loadCfpAccountForUser; a non-SettingsService argument throws
        // ClassCastException.
        ElnonorService.loadCfpAccountForUser(service, user, runnable, (SettingsService) settingsService);
    }
}
