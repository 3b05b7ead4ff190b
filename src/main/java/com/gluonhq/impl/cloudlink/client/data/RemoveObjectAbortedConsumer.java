/*
 * Wraps one FutureTask as a raw Consumer, so that each item it accepts goes with that task to
 * GluonCloudObjectDataWriterImpl.cancelRemoveTask. The private constructor leaves create as the
 * only way to build one.
 */
package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class RemoveObjectAbortedConsumer implements Consumer {

    private final FutureTask task;

    private RemoveObjectAbortedConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new RemoveObjectAbortedConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Non-String items fail this cast with ClassCastException. Null items reach cancelRemoveTask
        // unchanged.
        GluonCloudObjectDataWriterImpl.cancelRemoveTask(task, (String) item);
    }
}
