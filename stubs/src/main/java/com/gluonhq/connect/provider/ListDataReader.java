/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a reader of a list.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.GluonObservableList;

import java.io.IOException;
import java.util.Iterator;

/**
 * Reads the elements of a list from a data source, for
 * {@link DataProvider#retrieveList(ListDataReader)}.
 *
 * @param <E> the type of the elements
 */
public interface ListDataReader<E> {

    /**
     * @return the observable list that receives the elements
     */
    GluonObservableList<E> newGluonObservableList();

    /**
     * Starts reading; called off the JavaFX thread.
     *
     * @return the elements read; null elements are not added to the list
     * @throws IOException when the data source can't be read
     */
    Iterator<E> iterator() throws IOException;
}
