package com.gluonhq.cloudlink.client.data;

import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.converter.InputStreamIterableInputConverter;
import com.gluonhq.impl.cloudlink.client.data.function.GluonCloudRemoteFunctionListDataReaderImpl;
import com.gluonhq.impl.cloudlink.client.data.function.GluonObservableRemoteFunctionListImpl;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Class for calling remote functions returning a List of type T.
 * <br>
 * <br>
 * The following is an example on how to use it:
 * <pre>
 * {@code
 * <code>
 * RemoteFunctionList dataList = RemoteFunctionBuilder.create("salesFullSummary")
 *        .setQueryParam("year", 2015)
 *        .setQueryParam("month", DEC)
 *        .list();
 *
 * GluonObservableList<JSONItem> data = dataList.call(JSONItem.class);
 *
 * data.stateProperty().addListener((obs, oldState, newState) -> {
 *    if (newState == ConnectState.SUCCEEDED) {
 *        // update JavaFX view
 *    } else if (newState == ConnectState.FAILED) {
 *        data.getException().printStackTrace();
 *    }
 * });
 * </code>
 * }
 * </pre>
 */
@SuppressWarnings("unchecked")
public class RemoteFunctionList extends RemoteFunction {

    /**
     * Shared by every instance, so thread names keep counting up across all list calls, starting
     * at 0.
     */
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(0);

    /**
     * One pool for all list calls. At most five reads run at once and later calls wait in the
     * queue. Daemon threads do not keep the JVM alive when the application exits.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5, (Runnable runnable) -> {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("RemoteFunctionCallThread-" + THREAD_NUMBER.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    RemoteFunctionList(String functionName, boolean cachingEnabled, Map<String, String> params, byte[] rawBody) {
        super(functionName, cachingEnabled, params, rawBody);
    }

    /**
     * Call and read remote functions returning an array or List of data, given the class type of the objects.
     *
     * @param clazz of the object included in the output array or list
     * @param <E> type of the object included in the output array or list
     * @return an observable list of a remote function
     */
    public <E> GluonObservableList<E> call(Class<E> clazz) {
        return call(new GluonObservableRemoteFunctionListImpl<>(this, clazz));
    }

    /**
     * Call and read remote functions returning an array or List of data, given the custom converter.
     *
     * @param converter which converts the input stream into a iterable synchronously.
     * @param <E> type of the object included in the output array or list
     * @return an observable list of a remote function
     */
    public <E> GluonObservableList<E> call(InputStreamIterableInputConverter<E> converter) {
        return call(new GluonObservableRemoteFunctionListImpl<>(this, converter));
    }

    private <E> GluonObservableList<E> call(GluonObservableRemoteFunctionListImpl<E> observable) {
        // Posted before the read is submitted. Platform.runLater runs tasks in the order they were
        // posted, so RUNNING always reaches listeners before the final state.
        Platform.runLater(() -> observable.setState(ConnectState.RUNNING));
        executorService.execute(() -> {
            try {
                final GluonCloudRemoteFunctionListDataReaderImpl<E> dataReader = new GluonCloudRemoteFunctionListDataReaderImpl<>(observable);
                dataReader.read();

                // Initialized is set in the same FX task, before SUCCEEDED, so SUCCEEDED listeners
                // already see it as true.
                if (!observable.isInitialized()) {
                    // initializedProperty is set after the first data was retrieved
                    Platform.runLater(() -> {
                        ((SimpleBooleanProperty) observable.initializedProperty()).set(true);
                        observable.setState(ConnectState.SUCCEEDED);
                    });
                } else {
                    Platform.runLater(() -> observable.setState(ConnectState.SUCCEEDED));
                }
            } catch (CancellationException ce) {
                // This must be caught before the generic Exception handler, or a cancelled read
                // would be reported as FAILED.
                Platform.runLater(() -> observable.setState(ConnectState.CANCELLED));
            } catch (Exception e) {
                Platform.runLater(() -> {
                    // The exception is set before the state, so FAILED listeners can call
                    // getException(), as the class example does.
                    observable.setException(e);
                    observable.setState(ConnectState.FAILED);
                });
            }
        });
        // This returns at once, before the read completes. Results and state changes arrive later
        // on the JavaFX thread.
        return observable;
    }
}
