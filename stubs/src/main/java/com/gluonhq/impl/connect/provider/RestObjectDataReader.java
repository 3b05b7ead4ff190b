/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: reads one object from
 * the answer of an HTTP request.
 */
package com.gluonhq.impl.connect.provider;

import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.provider.ObjectDataReader;
import com.gluonhq.connect.source.RestDataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends the request of its data source and converts the answer, also that of an error status, so
 * that the caller can look at the status of the same data source afterwards.
 *
 * @param <T> the type of the object
 */
public class RestObjectDataReader<T> implements ObjectDataReader<T> {

    private final RestDataSource restDataSource;
    private final InputStreamInputConverter<T> converter;

    public RestObjectDataReader(RestDataSource restDataSource, InputStreamInputConverter<T> converter) {
        this.restDataSource = restDataSource;
        this.converter = converter;
    }

    public RestDataSource getRestDataSource() {
        return restDataSource;
    }

    @Override
    public GluonObservableObject<T> newGluonObservableObject() {
        return new GluonObservableObject<>();
    }

    @Override
    public T readObject() throws IOException {
        final InputStream in = restDataSource.getInputStream();
        if (in == null) {
            return null;
        }
        converter.setInputStream(in);
        return converter.read();
    }
}
