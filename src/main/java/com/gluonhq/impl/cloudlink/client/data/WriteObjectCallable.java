package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.Callable;

/**
 * Holds a writer and the object to write. call() returns whatever callWrite returns
 * and lets its exceptions propagate.
 */
final class WriteObjectCallable implements Callable {

    private final GluonCloudObjectDataWriterImpl writer;
    private final Object object;

    private WriteObjectCallable(GluonCloudObjectDataWriterImpl writer, Object object) {
        this.writer = writer;
        this.object = object;
    }

    public static Callable create(GluonCloudObjectDataWriterImpl writer, Object object) {
        return new WriteObjectCallable(writer, object);
    }

    @Override
    public Object call() throws Exception {
        return GluonCloudObjectDataWriterImpl.callWrite(writer, object);
    }
}
