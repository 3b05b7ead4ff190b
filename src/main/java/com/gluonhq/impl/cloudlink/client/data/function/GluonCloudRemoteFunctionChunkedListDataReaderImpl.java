/*
 * Starts a remote function whose list elements arrive through a server-sent event processor rather
 * than in the HTTP response body. iterator builds a request that carries the SSE identifier,
 * registers the observable list with the processor, and opens the response. It then inspects only
 * the status and content type and returns an empty iterator. A status of 400 or above is turned
 * into an IOException.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.provider.ListDataReader;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.data.IncomingSseProcessor;
import com.gluonhq.impl.cloudlink.client.data.util.RestDataSourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GluonCloudRemoteFunctionChunkedListDataReaderImpl<E> implements ListDataReader<E> {

    private static final Logger LOGGER = Logger.getLogger(GluonCloudRemoteFunctionChunkedListDataReaderImpl.class.getName());

    private final CloudLinkConfiguration cloudLinkConfiguration;

    private final GluonObservableRemoteFunctionChunkedListImpl<E> observable;

    private final IncomingSseProcessor sseProcessor;

    public GluonCloudRemoteFunctionChunkedListDataReaderImpl(GluonObservableRemoteFunctionChunkedListImpl<E> observable, IncomingSseProcessor sseProcessor) {
        this.cloudLinkConfiguration = CloudLinkConfiguration.get();
        // Credentials are checked at construction, before any request can be built.
        this.cloudLinkConfiguration.validateCredentials();
        this.observable = observable;
        this.sseProcessor = sseProcessor;
    }

    @Override
    public GluonObservableList<E> newGluonObservableList() {
        return this.observable;
    }

    @Override
    public Iterator<E> iterator() throws IOException {
        RestClient restClient = createRestClient();
        RestDataSource restDataSource = restClient.createRestDataSource();
        final InputStream inputStream = restDataSource.getInputStream();
        // With no stream, no status is checked and no content type is set, but the empty iterator
        // is still returned.
        if (inputStream != null) {
            int responseCode = restDataSource.getResponseCode();
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream.close();
                throw new IOException("RemoteFunction failed with status code: " + restDataSource.getResponseCode() + ".");
            } else {
                try {
                    // The body is never read. A failure to close is only logged, so a successful
                    // call still records the content type.
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "Failed to close connection input stream.", e);
                }
                observable.setContentType(RestDataSourceUtil.getContentType(restDataSource));
            }
        }
        // The result is empty because the elements reach the observable list through the processor
        // registered in createRestClient.
        return Collections.emptyIterator();
    }

    private RestClient createRestClient() throws IOException {
        String sseIdentifier = sseProcessor.getSseIdentifier();
        RestClient restClient;
        // Without a raw body, the request sends the identifier as a form parameter. With a raw
        // body, the request is multipart and the identifier goes as a multipart field.
        if (observable.getFunction().getRawBody() == null) {
            restClient = RestDataSourceUtil.createBasicRestClient(observable.getIdentifier(), observable.getFunction(), cloudLinkConfiguration);
            restClient.formParam("sseIdentifier", sseIdentifier);
        } else {
            restClient = RestDataSourceUtil.createMultipartRestClient(observable.getIdentifier(), observable.getFunction(), cloudLinkConfiguration);
            restClient.multipartField("sseIdentifier", sseIdentifier);
        }
        // Registration runs inside createRestClient, so the processor knows the list before
        // iterator asks for the input stream.
        sseProcessor.registerList(observable);
        return restClient;
    }
}
