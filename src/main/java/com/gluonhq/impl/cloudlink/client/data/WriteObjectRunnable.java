package com.gluonhq.impl.cloudlink.client.data;

import java.util.concurrent.FutureTask;

/**
 * Binds a writer to a FutureTask. Every run passes that same pair to authenticateThenWrite.
 */
final class WriteObjectRunnable implements Runnable {

    private final GluonCloudObjectDataWriterImpl writer;
    private final FutureTask task;

    private WriteObjectRunnable(GluonCloudObjectDataWriterImpl writer, FutureTask task) {
        this.writer = writer;
        this.task = task;
    }

    public static Runnable create(GluonCloudObjectDataWriterImpl writer, FutureTask task) {
        return new WriteObjectRunnable(writer, task);
    }

    @Override
    public void run() {
        GluonCloudObjectDataWriterImpl.authenticateThenWrite(writer, task);
    }
}
