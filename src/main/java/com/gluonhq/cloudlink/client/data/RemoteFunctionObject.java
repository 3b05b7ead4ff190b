package com.gluonhq.cloudlink.client.data;

import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.impl.cloudlink.client.data.function.GluonCloudRemoteFunctionObjectDataReaderImpl;
import com.gluonhq.impl.cloudlink.client.data.function.GluonObservableRemoteFunctionObjectImpl;

import java.util.Map;

/**
 * Class for calling remote functions returning an object of type T.
 * <br>
 * <br>
 * The following is an example on how to use it:
 * <pre>
 * {@code
 * <code>
 * RemoteFunctionObject dataObject = RemoteFunctionBuilder.create("salesSummary")
 *         .setQueryParam("year", 2015)
 *         .setQueryParam("month", DEC)
 *         .object();
 *
 * GluonObservableObject<JSONItem> data = dataObject.call(JSONItem.class);
 *
 * data.stateProperty().addListener((obs, oldState, newState) -> {
 *     if (newState == ConnectState.SUCCEEDED) {
 *         // update JavaFX view
 *     } else if (newState == ConnectState.FAILED) {
 *         data.getException().printStackTrace();
 *     }
 * });
 * </code>
 * }
 * </pre>
 */
public class RemoteFunctionObject extends RemoteFunction {

    /**
     * This constructor is package-private, so instances are created only within this package, as
     * the builder in the class example does. Arguments go unchanged to RemoteFunction.
     */
    RemoteFunctionObject(String functionName, boolean cachingEnabled, Map<String, String> params, byte[] rawBody) {
        super(functionName, cachingEnabled, params, rawBody);
    }

    /**
     * Call and read remote functions returning an object of data, given the class type of that object.
     *
     * @param clazz of the object included in the output data
     * @param <T>   type of the object included in the output data
     * @return an observable object of a remote function
     */
    public <T> GluonObservableObject<T> call(Class<T> clazz) {
        // Unlike RemoteFunctionList, threading and state changes are left to
        // DataProvider.retrieveObject. The observable is built first so the reader can fill it.
        final GluonObservableRemoteFunctionObjectImpl<T> observable = new GluonObservableRemoteFunctionObjectImpl<>(this, clazz);
        return DataProvider.retrieveObject(new GluonCloudRemoteFunctionObjectDataReaderImpl<>(observable));
    }

    /**
     * Call and read remote functions returning an object of data, given the custom converter.
     *
     * @param converter which transform the input stream into an object synchronously
     * @param <T> type of the object included in the output data
     * @return an observable object of a remote function
     * @see com.gluonhq.connect.converter.InputStreamInputConverter
     */
    public <T> GluonObservableObject<T> call(InputStreamInputConverter<T> converter) {
        // Same flow as the class variant. The converter runs inside the read, so it must consume
        // the stream synchronously.
        final GluonObservableRemoteFunctionObjectImpl<T> observable = new GluonObservableRemoteFunctionObjectImpl<>(this, converter);
        return DataProvider.retrieveObject(new GluonCloudRemoteFunctionObjectDataReaderImpl<>(observable));
    }
}
