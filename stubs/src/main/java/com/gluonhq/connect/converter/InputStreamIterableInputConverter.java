/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: turns a stream into a
 * series of objects.
 */
package com.gluonhq.connect.converter;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads a series of objects from the stream it is given, and closes the stream.
 *
 * @param <E> the type of the objects
 */
public abstract class InputStreamIterableInputConverter<E> {

    private InputStream inputStream;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public abstract Iterator<E> iterator();
}
