/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a reader of one object.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.GluonObservableObject;

import java.io.IOException;

/**
 * Reads one object from a data source, for {@link DataProvider#retrieveObject(ObjectDataReader)}.
 *
 * @param <T> the type of the object
 */
public interface ObjectDataReader<T> {

    /**
     * @return the observable that receives the object
     */
    GluonObservableObject<T> newGluonObservableObject();

    /**
     * Reads the object; called off the JavaFX thread.
     *
     * @return the object, or null when there is none
     * @throws IOException when the data source can't be read
     */
    T readObject() throws IOException;
}
