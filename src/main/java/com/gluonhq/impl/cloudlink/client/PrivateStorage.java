/*
 * Lazily resolves the device's private storage directory through the platform StorageService
 * plugin and caches it in a static field. The method is synchronized, so concurrent first callers
 * resolve it once. A missing service throws IllegalStateException. A missing folder is logged and
 * null is returned, and because the field stays null the next call tries again.
 */
package com.gluonhq.impl.cloudlink.client;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.StorageService;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrivateStorage {

    private static File privateStorage;

    private static final Logger LOGGER = Logger.getLogger(PrivateStorage.class.getName());

    public static synchronized File get() {
        if (privateStorage == null) {
            StorageService storageService = Services.get(StorageService.class)
                    .orElseThrow(() -> new IllegalStateException("Charm Down Storage Service is not available." +
                            " Please make sure that the 'storage' plugin is configured in the jfxmobile -> downConfig" +
                            " -> plugins section in the build.gradle file of your Gluon Mobile project."));
            try {
                // The checked exception only routes the empty Optional into the catch below, which
                // logs and leaves the field null.
                privateStorage = storageService.getPrivateStorage()
                        .orElseThrow(() -> new IllegalAccessException("Could not find private folder on device"));
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "Could not get private storage from device.");
            }
        }
        return privateStorage;
    }
}
