/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the storage service
 * on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.plugins.StorageService;

import java.io.File;
import java.util.Optional;

/**
 * Keeps the private files in the folder named by the system property {@value #STORAGE_PROPERTY},
 * by default the folder {@code .charm-down} in the user's home.
 */
public class DesktopStorageService implements StorageService {

    /**
     * The system property that names the private folder.
     */
    public static final String STORAGE_PROPERTY = "charm.down.storage";

    @Override
    public Optional<File> getPrivateStorage() {
        File folder = new File(System.getProperty(STORAGE_PROPERTY,
                System.getProperty("user.home") + File.separator + ".charm-down"));
        return folder.isDirectory() || folder.mkdirs() ? Optional.of(folder) : Optional.empty();
    }
}
