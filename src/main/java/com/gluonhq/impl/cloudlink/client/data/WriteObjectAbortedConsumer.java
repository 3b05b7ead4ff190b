package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class WriteObjectAbortedConsumer implements Consumer {

    private final FutureTask task;

    private WriteObjectAbortedConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new WriteObjectAbortedConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Anything that is not a String throws ClassCastException here. Null is passed on to
        // cancelWriteTask.
        GluonCloudObjectDataWriterImpl.cancelWriteTask(task, (String) item);
    }
}
