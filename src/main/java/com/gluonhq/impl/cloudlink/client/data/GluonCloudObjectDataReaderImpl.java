/*
 * Loads one object for a GluonObservableObjectImpl from a JSON file in private storage, from a
 * POST to the CloudLink data host, or from both, depending on the operation mode. readObject first
 * runs the login flow when a UserClient is present and not yet authenticated, then hands off to
 * read. In CLOUD_FIRST mode the local copy is parsed at once while a daemon thread fetches the
 * remote copy. read then waits up to one minute and, if the cloud response has a uid, returns the
 * cloud value and writes its payload back to the local file.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.ObjectDataReader;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.FileDataSource;
import com.gluonhq.connect.source.IODataSource;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;
import javax.json.JsonString;

public class GluonCloudObjectDataReaderImpl<T> implements ObjectDataReader<T> {

    private static final Logger LOGGER = Logger.getLogger(GluonCloudObjectDataReaderImpl.class.getName());

    private static final JsonReaderFactory readerFactory = Json.createReaderFactory(null);

    /**
     * Shared by every instance of this class. Only the CLOUD_FIRST path uses it, to save the cloud
     * payload into the local file.
     */
    protected static GluonCloudLocalObjectDataWriter localObjectDataWriter = new GluonCloudLocalObjectDataWriter();
    /**
     * Set by the remote-fetch thread and read by read() only after latchCloud.await returns true,
     * so the latch orders the write before the read.
     */
    private JsonObject cloudObject;
    private final CloudLinkConfiguration cloudLinkConfiguration;
    private CountDownLatch latchCloud;

    protected GluonObservableObjectImpl<T> observable;
    final IncomingSseProcessor sseProcessor;
    protected final OperationMode operationMode;
    final UserClient userClient;

    public GluonCloudObjectDataReaderImpl(GluonObservableObjectImpl<T> observable, IncomingSseProcessor sseProcessor, OperationMode operationMode, final UserClient userClient) {
        this.cloudLinkConfiguration = CloudLinkConfiguration.get();

        this.observable = observable;
        this.sseProcessor = sseProcessor;
        this.operationMode = operationMode; 
        this.userClient = userClient;
    }

    @Override
    public GluonObservableObject<T> newGluonObservableObject() {
        return observable;
    }

    /**
     * Uses a file named after the observable's identifier inside the private storage directory. A
     * new file is seeded with {}, which parses to an object without a uid, so unmarshallObject
     * returns null for it.
     */
    FileDataSource createFileDataSource() throws IOException {
        final File file = PrivateStorage.get();
        final String identifier = observable.getIdentifier();
        final File objectContent = new File(file, identifier);
        // If the file already exists, or createNewFile returns false, the seeding write is skipped
        // and the file is used as it is.
        if (!objectContent.exists() && objectContent.createNewFile()) {
            try (final FileOutputStream out = new FileOutputStream(objectContent);
                 final Writer writer = new OutputStreamWriter(out, "UTF-8")) {
                writer.write("{}");
            }
        }

        return new FileDataSource(objectContent);
    }

    /**
     * Builds a POST that sends the identifier as a form parameter and signs the request with the
     * application key and secret. The read timeout is 60 s and the connect timeout is 30 s.
     */
    protected RestDataSource createRestDataSource() throws IOException {
        RestClient restClient = RestClient.create()
                .method("POST")
                .host(cloudLinkConfiguration.getHost("data"))
                .path("/client/retrieveObject")
                .readTimeout(60_000)
                .connectTimeout(30_000)
                .formParam("identifier", observable.getIdentifier())
                .header("accept-encoding", "gzip")
                .consumerKey(cloudLinkConfiguration.getApplicationKey())
                .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

        // For read-through objects, the sseIdentifier is sent and the observable is registered
        // with the SSE processor. If getting the identifier fails, the observable is marked FAILED
        // on the FX thread, but the request is still built without that parameter and registration
        // still happens.
        if (observable.isReadThrough()) {
            try {
                final String sseIdentifier = sseProcessor.getSseIdentifier();
                restClient.formParam("sseIdentifier", sseIdentifier);
            } catch (IOException ex) {
                Platform.runLater(() -> {
                    observable.setException(ex);
                    observable.setState(ConnectState.FAILED);
                });
            }
            sseProcessor.registerObject(observable);
        }
        return restClient.createRestDataSource();
    }

    @Override
    public T readObject() throws IOException {
        final T returnedValue;
        // A null userClient means no login step, so read runs directly on the calling thread.
        if (userClient != null && !userClient.isAuthenticated()) {
            // read is wrapped so it only starts, on a new daemon thread, once authenticate reports
            // success. On failure the future is cancelled. Either way the caller stays blocked in
            // future.get until one of the two happens.
            FutureTask<T> future = new FutureTask<>(this::read);
            Platform.runLater(() -> userClient.authenticate(user -> {
                Thread thread = new Thread(future);
                thread.setDaemon(true);
                thread.start();
            }, str -> future.cancel(true)));
            try {
                returnedValue = future.get();
            } catch (CancellationException ce) {
                throw ce;
            } catch (Exception e) {
                throw new IOException("Exception while retrieving from future.", e);
            }
        } else {
            returnedValue = read();
        }

        return returnedValue;
    }

    final T read() throws IOException {
        JsonObject jsonObjectRead = null;

        switch (operationMode) {
            case LOCAL_ONLY:
                jsonObjectRead = readJsonObject(createFileDataSource());
                break;
            case CLOUD_ONLY:
                jsonObjectRead = readJsonObject(createRestDataSource());
                break;
            case CLOUD_FIRST:
                // The local result is parsed first. It is what gets returned if the cloud fetch
                // fails, times out or has no uid.
                jsonObjectRead = readJsonObject(createFileDataSource());
                // A CountDownLatch cannot be reset, so each CLOUD_FIRST read waits on its own, for
                // its own remote fetch.
                latchCloud = new CountDownLatch(1);
                cloudObject = null;

                // The finally block counts the latch down even after a failure, so read stops
                // waiting at once instead of running out the full minute.
                Runnable retrieveRemoteFile =  () -> {
                    try {
                        cloudObject = readJsonObject(createRestDataSource());
                    } catch (IOException ex) {
                        Platform.runLater(() -> {
                            observable.setException(ex);
                            observable.setState(ConnectState.FAILED);
                        });
                    } finally {
                        latchCloud.countDown();
                    }
                };
                Thread thread = new Thread(retrieveRemoteFile, "GluonCloudObjectDataReaderImpl#" + observable.getIdentifier());
                thread.setDaemon(true);
                thread.start();
                break;
        }

        // The local copy is unmarshalled before waiting on the cloud. An invalid local payload
        // therefore throws here, and the cloud result is never looked at.
        T returnObject = unmarshallObject(jsonObjectRead);
        if (operationMode == OperationMode.CLOUD_FIRST) {
            try {
                // await returns false after one minute. In that case the local result is returned
                // while the fetch thread may still be running.
                if (latchCloud.await(1, TimeUnit.MINUTES)) {
                    // the cloud object stays null when retrieving it failed
                    if (cloudObject != null && cloudObject.containsKey("uid")) {
                        JsonString jsonPayload = null;
                        try {
                            jsonPayload = cloudObject.getJsonString("payload");
                            returnObject = observable.getMetadata().deserialize(jsonPayload.getString());
                            // The payload is saved to the local file so later LOCAL_ONLY or
                            // CLOUD_FIRST reads start from the cloud version.
                            localObjectDataWriter.storeObject(observable, jsonPayload.getString(), createFileDataSource());
                        } catch (Exception e) {
                            // The JSON response from Cloud is invalid or the payload was not what was expected.
                            LOGGER.log(Level.SEVERE, "Invalid response or payload from cloud: " + jsonPayload, e);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // On interruption the local result is returned.
                LOGGER.log(Level.WARNING, "Waiting for cloud object got interrupted.", ex);
            }

        }
        return returnObject;
    }

    /**
     * Returns null when the object has no uid key, for example the {} seed file. A missing
     * payload, a non-string payload or a deserialize error is rethrown as an IOException that
     * includes the payload.
     */
    protected T unmarshallObject(JsonObject jsonObject) throws IOException {
        T returnObject = null;
        if (jsonObject.containsKey("uid")) {
            JsonString jsonPayload = null;
            try {
                jsonPayload = jsonObject.getJsonString("payload");
                returnObject = observable.getMetadata().deserialize(jsonPayload.getString());
            } catch (Exception e) {
                // The JSON response is invalid or the payload
                // was not what was expected.
                throw new IOException("Invalid response or payload: " + jsonPayload, e);
            }
        }
        return returnObject;
    }

    /**
     * Decodes the stream as UTF-8. The try-with-resources closes the reader, and with it the data
     * source's input stream, once the object has been read.
     */
    protected JsonObject readJsonObject(IODataSource ioDataSource) throws IOException {
        try (final JsonReader reader = readerFactory.createReader(new InputStreamReader(ioDataSource.getInputStream(), "UTF-8"))) {
            return reader.readObject();
        }
    }
}
