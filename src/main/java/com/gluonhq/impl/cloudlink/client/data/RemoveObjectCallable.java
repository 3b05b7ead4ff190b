package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.connect.GluonObservableObject;

import java.util.concurrent.Callable;

/**
 * Holds a writer and the GluonObservableObject to remove. call() returns the result of
 * callRemove and lets its exceptions propagate.
 */
final class RemoveObjectCallable implements Callable {

    private final GluonCloudObjectDataWriterImpl writer;
    private final GluonObservableObject object;

    private RemoveObjectCallable(GluonCloudObjectDataWriterImpl writer, GluonObservableObject object) {
        this.writer = writer;
        this.object = object;
    }

    public static Callable create(GluonCloudObjectDataWriterImpl writer, GluonObservableObject object) {
        return new RemoveObjectCallable(writer, object);
    }

    @Override
    public Object call() throws Exception {
        return GluonCloudObjectDataWriterImpl.callRemove(writer, object);
    }
}
