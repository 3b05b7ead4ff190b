package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.User;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

final class SecondUserConsumer implements Consumer {

    private final FutureTask task;

    private SecondUserConsumer(FutureTask task) {
        this.task = task;
    }

    public static Consumer create(FutureTask task) {
        return new SecondUserConsumer(task);
    }

    @Override
    public void accept(Object item) {
        // Anything other than a User throws ClassCastException before _lambda$null$2_2 runs. Null
        // passes through.
        GluonCloudObjectDataWriterImpl._lambda$null$2_2(task, (User) item);
    }
}
