package com.gluonhq.impl.cloudlink.client.data;

/**
 * An observable of this client that is known under an identifier: the name of its object, list or
 * remote function.
 */
public interface GluonObservableImpl<T> {

    String getIdentifier();
}
