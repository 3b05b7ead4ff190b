/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a remover of one object.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.GluonObservableObject;

import java.io.IOException;

/**
 * Removes one object from a data source, for
 * {@link DataProvider#removeObject(GluonObservableObject, ObjectDataRemover)}.
 *
 * @param <T> the type of the object
 */
public interface ObjectDataRemover<T> {

    /**
     * Removes the object; called off the JavaFX thread.
     *
     * @param observable the observable that holds the object
     * @throws IOException when the data source can't remove it
     */
    void removeObject(GluonObservableObject<T> observable) throws IOException;
}
