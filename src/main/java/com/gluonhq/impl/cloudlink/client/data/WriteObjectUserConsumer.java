package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.User;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class WriteObjectUserConsumer implements Consumer {

    private final FutureTask task;

    private WriteObjectUserConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new WriteObjectUserConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Anything other than a User throws ClassCastException before startTask runs. Null
        // passes through.
        GluonCloudObjectDataWriterImpl.startTask(task, (User) item);
    }
}
