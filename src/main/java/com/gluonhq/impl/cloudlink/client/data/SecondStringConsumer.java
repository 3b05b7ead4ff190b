package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class SecondStringConsumer implements Consumer {

    private final FutureTask task;

    private SecondStringConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new SecondStringConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Anything that is not a String throws ClassCastException here. Null is passed on to
        // _lambda$null$3.
        GluonCloudObjectDataWriterImpl._lambda$null$3(task, (String) item);
    }
}
