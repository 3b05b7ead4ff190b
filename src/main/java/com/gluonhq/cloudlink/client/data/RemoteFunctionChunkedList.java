package com.gluonhq.cloudlink.client.data;

import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.provider.DataProvider;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.data.IncomingSseProcessor;
import com.gluonhq.impl.cloudlink.client.data.function.GluonCloudRemoteFunctionChunkedListDataReaderImpl;
import com.gluonhq.impl.cloudlink.client.data.function.GluonObservableRemoteFunctionChunkedListImpl;

import java.util.Map;

/**
 * Use <b>RemoteFunctionChunkedList</b> to perform a call to one of the Remote
 * Functions defined in the Gluon Cloud infrastructure that returns a list of
 * entries in chunks. Caching is always disabled for this type of request.
 */
public class RemoteFunctionChunkedList extends RemoteFunction {

    RemoteFunctionChunkedList(String functionName, Map<String, String> params, byte[] rawBody) {
        // Caching is forced to false, whatever the builder was given.
        super(functionName, false, params, rawBody);
    }

    /**
     * Perform a request to the Gluon Cloud infrastructure to retrieve a list
     * of entries of type <E>.
     *
     * @param <E> the type of the POJO to be returned
     * @param clazz the type of the POJO to be returned
     * @return a {@link GluonObservableList} observable used to receive data
     * incoming from the request in an asynchronous way.
     * @see GluonObservableList
     */
    public <E> GluonObservableList<E> call(Class<E> clazz) {
        // Each call creates a new observable and issues a new request. Calling twice sends two
        // requests.
        final GluonObservableRemoteFunctionChunkedListImpl<E> observableObject = new GluonObservableRemoteFunctionChunkedListImpl<>(this, clazz);
        return callAsync(observableObject);
    }

    /**
     * Perform a request to the Gluon Cloud infrastructure to retrieve a list of
     * entries, then used by a custom {@link InputStreamInputConverter}
     * to parse it
     *
     * @param <E> The object type to be returned in the ListDataReader
     * @param converter A converter to convert incoming data from the Gluon Cloud into objects of type <E>
     * @return a {@link GluonObservableList} observable used to receive data
     * incoming from the request in an asynchronous way.
     * @see GluonObservableList
     */
    public <E> GluonObservableList<E> call(InputStreamInputConverter<E> converter) {
        final GluonObservableRemoteFunctionChunkedListImpl<E> observableObject = new GluonObservableRemoteFunctionChunkedListImpl<>(this, converter);
        return callAsync(observableObject);
    }

    private <E> GluonObservableList<E> callAsync(GluonObservableRemoteFunctionChunkedListImpl<E> observableImpl) {
        // The SSE processor is taken from the current CloudLinkConfiguration on every call,
        // independent of any DataClient operation mode.
        final IncomingSseProcessor incomingSseProcessor = IncomingSseProcessor.getInstance(CloudLinkConfiguration.get());
        final GluonCloudRemoteFunctionChunkedListDataReaderImpl<E> remoteFunctionListDataReader = new GluonCloudRemoteFunctionChunkedListDataReaderImpl<>(observableImpl, incomingSseProcessor);
        // Returns the list from DataProvider without waiting; its entries arrive later through the
        // reader.
        return DataProvider.retrieveList(remoteFunctionListDataReader);
    }
}
