/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a file as a data source.
 */
package com.gluonhq.connect.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a file, and writes it anew.
 */
public class FileDataSource implements IODataSource {

    private final File file;

    public FileDataSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * The file is created, or emptied when it exists.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }
}
