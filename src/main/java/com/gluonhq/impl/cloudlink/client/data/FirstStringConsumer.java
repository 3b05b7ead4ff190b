package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class FirstStringConsumer implements Consumer {

    private final FutureTask task;

    private FirstStringConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new FirstStringConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Non-String items fail this cast with ClassCastException. Null items reach _lambda$null$7
        // unchanged.
        GluonCloudObjectDataWriterImpl._lambda$null$7(task, (String) item);
    }
}
