package com.gluonhq.impl.cloudlink.client.data;

import java.io.IOException;

/**
 * Holds a writer and an IOException so that both can be passed together to
 * reportException when this runs later.
 */
final class ReportIOExceptionRunnable implements Runnable {

    private final GluonCloudObjectDataWriterImpl writer;
    private final IOException exception;

    private ReportIOExceptionRunnable(GluonCloudObjectDataWriterImpl writer, IOException exception) {
        this.writer = writer;
        this.exception = exception;
    }

    public static Runnable create(GluonCloudObjectDataWriterImpl writer, IOException exception) {
        return new ReportIOExceptionRunnable(writer, exception);
    }

    @Override
    public void run() {
        GluonCloudObjectDataWriterImpl.reportException(writer, exception);
    }
}
