package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.User;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class FirstUserConsumer implements Consumer {

    private final FutureTask task;

    private FirstUserConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new FirstUserConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // The cast throws ClassCastException unless the item is a User. A null item passes through
        // the cast unchanged.
        GluonCloudObjectDataWriterImpl._lambda$null$6(task, (User) item);
    }
}
