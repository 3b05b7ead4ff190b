/*
 * Wraps a RemoteFunctionList in an observable list whose identifier is the function's name. It
 * also records how the function's result should become list elements. Each constructor sets
 * exactly one of targetClass or converter and leaves the other null, so a caller can tell which
 * conversion applies by checking which getter returns non-null.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.cloudlink.client.data.RemoteFunctionList;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.converter.InputStreamIterableInputConverter;
import com.gluonhq.impl.cloudlink.client.data.GluonObservableImpl;

public class GluonObservableRemoteFunctionListImpl<E> extends GluonObservableList<E> implements GluonObservableImpl<E> {

    private final RemoteFunctionList function;
    private final Class<E> targetClass;
    /**
     * Null when the list was built with a target class; targetClass is null when it was built with
     * a converter.
     */
    private final InputStreamIterableInputConverter<E> converter;

    public GluonObservableRemoteFunctionListImpl(RemoteFunctionList function, Class<E> targetClass) {
        this.function = function;
        this.targetClass = targetClass;
        this.converter = null;
    }

    public GluonObservableRemoteFunctionListImpl(RemoteFunctionList function, InputStreamIterableInputConverter<E> converter) {
        this.function = function;
        this.targetClass = null;
        this.converter = converter;
    }

    @Override
    public String getIdentifier() {
        // Calls the wrapped function directly, so a list built with a null function throws
        // NullPointerException here.
        return function.getFunctionName();
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can reach the
     * wrapped function.
     */
    RemoteFunctionList getFunction() {
        return function;
    }

    public Class<E> getTargetClass() {
        return targetClass;
    }

    public InputStreamIterableInputConverter<E> getConverter() {
        return converter;
    }
}
