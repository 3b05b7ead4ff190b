/*
 * Wraps a FutureTask as a Consumer that, when given a User, hands the task and that user to
 * startRemoveTask.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.User;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class RemoveObjectUserConsumer implements Consumer {

    private final FutureTask task;

    private RemoveObjectUserConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new RemoveObjectUserConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // A non-User item throws ClassCastException, while null passes through.
        GluonCloudObjectDataWriterImpl.startRemoveTask(task, (User) item);
    }
}
