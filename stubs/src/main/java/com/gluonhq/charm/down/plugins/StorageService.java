/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the storage service.
 */
package com.gluonhq.charm.down.plugins;

import java.io.File;
import java.util.Optional;

/**
 * Gives the folder where the program keeps its private files.
 */
public interface StorageService {

    /**
     * Returns the private folder of the program, creating it when needed.
     *
     * @return the folder, or an empty Optional when it can't be had
     */
    Optional<File> getPrivateStorage();
}
