/*
 * Wraps a single RemoteFunction in an observable object whose identifier is the function's name.
 * It records how the function's response becomes the value: either a target class or an
 * InputStreamInputConverter. Each constructor sets one of the two and leaves the other null, so
 * callers choose the conversion by checking which getter is non-null.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.cloudlink.client.data.RemoteFunction;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.impl.cloudlink.client.data.GluonObservableImpl;

public class GluonObservableRemoteFunctionObjectImpl<T> extends GluonObservableObject<T> implements GluonObservableImpl<T> {

    private final RemoteFunction function;
    private final Class<T> targetClass;
    /**
     * Null when a target class was supplied; targetClass is null when a converter was supplied.
     */
    private final InputStreamInputConverter<T> converter;

    public GluonObservableRemoteFunctionObjectImpl(RemoteFunction function, Class<T> targetClass) {
        this.function = function;
        this.targetClass = targetClass;
        this.converter = null;
    }

    public GluonObservableRemoteFunctionObjectImpl(RemoteFunction function, InputStreamInputConverter<T> converter) {
        this.function = function;
        this.targetClass = null;
        this.converter = converter;
    }

    @Override
    public String getIdentifier() {
        // Delegates to the function, so a null function passed to a constructor surfaces as a
        // NullPointerException here.
        return function.getFunctionName();
    }

    public RemoteFunction getFunction() {
        return function;
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }

    public InputStreamInputConverter<T> getConverter() {
        return converter;
    }
}
