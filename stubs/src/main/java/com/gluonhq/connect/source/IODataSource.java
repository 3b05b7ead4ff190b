/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a source of data that can
 * be read and written.
 */
package com.gluonhq.connect.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A source to read data from and write data to.
 */
public interface IODataSource {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
