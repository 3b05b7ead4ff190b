/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a writer of one object.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.GluonObservableObject;

import java.io.IOException;

/**
 * Writes one object to a data source, for {@link DataProvider#storeObject(Object, ObjectDataWriter)}.
 *
 * @param <T> the type of the object
 */
public interface ObjectDataWriter<T> {

    /**
     * @return the observable that receives the object once it is written
     */
    GluonObservableObject<T> newGluonObservableObject();

    /**
     * Writes the object; called off the JavaFX thread.
     *
     * @param object the object to write
     * @return the object as the data source holds it now
     * @throws IOException when the data source can't be written
     */
    T writeObject(T object) throws IOException;
}
