/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: reads a stream whose
 * content doesn't matter.
 */
package com.gluonhq.connect.converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Drains and closes the stream, and gives null.
 */
public class VoidInputConverter extends InputStreamInputConverter<Void> {

    @Override
    public Void read() {
        if (getInputStream() != null) {
            try (InputStream in = getInputStream()) {
                in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return null;
    }
}
