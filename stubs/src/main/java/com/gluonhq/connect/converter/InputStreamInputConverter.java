/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: turns a stream into one
 * object.
 */
package com.gluonhq.connect.converter;

import java.io.InputStream;

/**
 * Reads one object from the stream it is given, and closes the stream.
 *
 * @param <T> the type of the object
 */
public abstract class InputStreamInputConverter<T> {

    private InputStream inputStream;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public abstract T read();
}
