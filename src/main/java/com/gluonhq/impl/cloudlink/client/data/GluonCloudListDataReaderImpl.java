/*
 * Loads a list's JSON entries from a file in private storage, from the cloud data service over
 * REST, or from both, and feeds each entry into the observable list as a ListDataSkel. iterator()
 * authenticates first when needed, then fills jsonArray according to the operation mode and
 * returns this object as the iterator. next() converts one entry per call and returns null, so all
 * of its effect lands on the observable. In CLOUD_FIRST mode the local entries are delivered first
 * while a daemon thread fetches the cloud list. Once the local entries run out, hasNext() switches
 * to the cloud entries and gathers updates, additions and removals in a batch processor, which it
 * processes when iteration ends.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.user.UserClient;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.provider.ListDataReader;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.FileDataSource;
import com.gluonhq.connect.source.IODataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

public class GluonCloudListDataReaderImpl<E> implements ListDataReader<E>, Iterator<E> {

    private static final Logger LOGGER = Logger.getLogger(GluonCloudListDataReaderImpl.class.getName());

    private static final JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);
    private static final JsonReaderFactory readerFactory = Json.createReaderFactory(null);
    private static final JsonWriterFactory writerFactory = Json.createWriterFactory(null);

    /**
     * Created only when hasNext switches to the cloud entries, so it stays null in LOCAL_ONLY,
     * CLOUD_ONLY and the local phase of CLOUD_FIRST.
     */
    private BatchListObjectDataProcessor<E> batchProcessor;

    /**
     * Entries from the local file or the REST response, read by next() until CLOUD_FIRST switches
     * to cloudList.
     */
    private JsonArray jsonArray;

    private final CloudLinkConfiguration cloudLinkConfiguration;
    /**
     * Cursor and bound over whichever list is active; both are reset when the source switches to
     * cloudList.
     */
    private int index = 0;
    private int size = 0;

    /**
     * Single use, so once the cloud thread counts it down, every later await returns at once.
     */
    private final CountDownLatch latchCloud = new CountDownLatch(1);
    /**
     * Filled by the background thread before it counts down latchCloud, so hasNext only reads it
     * after await returns.
     */
    private final List<JsonObject> cloudList = new LinkedList<>();
    private boolean cloudInitialized = false;
    private volatile boolean cloudRead = false;

    protected final GluonObservableListImpl<E> observable;

    private final IncomingSseProcessor sseProcessor;

    private final OperationMode operationMode;

    private final UserClient userClient;

    public GluonCloudListDataReaderImpl(GluonObservableListImpl<E> observable, IncomingSseProcessor sseProcessor, OperationMode operationMode, UserClient userClient) {
        this.cloudLinkConfiguration = CloudLinkConfiguration.get();
        this.observable = observable;
        this.sseProcessor = sseProcessor;
        this.operationMode = operationMode;
        this.userClient = userClient;
    }

    @Override
    public GluonObservableList<E> newGluonObservableList() {
        return observable;
    }

    @Override
    public E next() {
        ListDataSkel<E> dataSkel;

        // In the cloud phase entries come from cloudList, otherwise from jsonArray; the
        // post-increment advances the shared cursor.
        JsonObject jo = operationMode == OperationMode.CLOUD_FIRST && cloudInitialized ? cloudList.get(index++) : jsonArray.getValuesAs(JsonObject.class).get(index++);
        String uid = jo.getString("uid");
        String payload = jo.getString("payload");

        if (operationMode == OperationMode.CLOUD_FIRST && cloudInitialized) {

            // A cloud entry whose uid is already in the observable updates that skel in place
            // instead of adding a duplicate. batchProcessor is always set here because
            // cloudInitialized implies the switch in hasNext ran.
            ListDataSkel<E> existingSkel = observable.getDataSkelByUid(uid);

            if (existingSkel != null) {
                dataSkel = existingSkel;
                observable.updateLocalDataSkel(dataSkel, payload);
                batchProcessor.update(dataSkel);
                return null;
            }
        }

        dataSkel = new ListDataSkel<>();
        dataSkel.setOperationMode(operationMode);
        dataSkel.setUid(uid);
        dataSkel.setPayload(payload);

        try {
            // If deserialization fails, the skel is still added with only uid and payload set, and
            // the error is logged.
            dataSkel.setObject(observable.getMetadata().deserialize(dataSkel.getPayload()));
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Failed to parse payload for list element: " + payload, ex);
        }

        // Only cloud-phase additions are recorded in the batch; entries taken from the local file
        // are not.
        if (operationMode == OperationMode.CLOUD_FIRST && cloudInitialized && batchProcessor != null) {
            batchProcessor.add(dataSkel);
        }
        observable.addLocalDataSkel(dataSkel);

        // Registers the element so incoming server events can update this object.
        if (observable.isObjectReadThrough()) {
            sseProcessor.registerObjectFromList(dataSkel.getUid(), observable);
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = index < size;

        // In CLOUD_FIRST mode, once the local entries run out, wait up to one minute for the
        // background cloud fetch. On timeout, or when the fetch failed, hasNext stays false and the
        // local entries are kept as they are. cloudInitialized also stays false, so a later call
        // waits again.
        if (!hasNext && operationMode == OperationMode.CLOUD_FIRST && !cloudInitialized) {
            try {
                if (latchCloud.await(1, TimeUnit.MINUTES) && cloudRead) {
                    cloudInitialized = true;
                    index = 0;

                    size = cloudList.size();

                    // Local skels whose uid is missing from the cloud list are removed. For
                    // example, with local a,b,c and cloud a,c,d, b is removed here; next() then
                    // updates a and c and adds d. The check compares every local uid against every
                    // cloud entry.
                    batchProcessor = new BatchListObjectDataProcessor<>(observable);
                    List<ListDataSkel<E>> toBeRemoved = new ArrayList<>();
                    // Handle removed items of local list, if any
                    for (ListDataSkel<E> dataSkel : observable.getLocalDataSkels()) {
                        boolean existsCloud = false;
                        for (JsonObject jsonObject : cloudList) {
                            String uid = jsonObject.getString("uid");
                            if (dataSkel.getUid().equals(uid)) {
                                existsCloud = true;
                                break;
                            }
                        }
                        if (!existsCloud) {
                            toBeRemoved.add(dataSkel);
                        }
                    }
                    for (ListDataSkel<E> dataSkel : toBeRemoved) {
                        batchProcessor.remove(dataSkel);
                        observable.removeLocalDataSkel(dataSkel);
                    }

                    // An empty cloud list leaves hasNext false, so the batch below is processed
                    // with the removals only.
                    hasNext = index < size;
                }
            } catch (InterruptedException ignored) {
                // On interrupt the current value is returned without processing the batch.
                return hasNext;
            }
        }

        // Runs whenever iteration is exhausted and a batch exists, sending the collected
        // cloud-phase changes in one pass.
        if (!hasNext) {
            if (batchProcessor != null) {
                batchProcessor.process();
            }
        }
        return hasNext;
    }

    @Override
    public Iterator<E> iterator() throws IOException {
        final Iterator<E> iterator;
        // Authentication is started on the FX application thread. On success, createIterator runs
        // on a separate daemon thread. On failure, the future is cancelled. In both cases the
        // calling thread blocks in future.get().
        if (userClient != null && !userClient.isAuthenticated()) {

            final FutureTask<Iterator<E>> future = new FutureTask<>(this::createIterator);
            Platform.runLater(() -> {
                userClient.authenticate(
                            user -> {
                                final Thread thread = new Thread(future);
                                thread.setDaemon(true);
                                thread.start();
                            },
                            s -> {
                                future.cancel(true);
                            });
            });
            try {
                iterator = future.get();
            } catch (CancellationException ce) {
                // Rethrown as is, so a failed authentication reaches the caller as a cancellation.
                // Other failures are wrapped, including an IOException from createIterator
                // arriving inside an ExecutionException.
                throw ce;
            } catch (Exception e) {
                throw new IOException("Exception while retrieving from future.", e);
            }
        } else {
            iterator = createIterator();
        }
        return iterator;
    }

    /**
     * Leaves jsonArray, index and size ready for iteration and returns this; in CLOUD_FIRST it
     * also starts the cloud fetch.
     */
    final Iterator<E> createIterator() throws IOException {
        switch (operationMode) {
            case LOCAL_ONLY:
                try (JsonReader reader = readFileDataSource()) {
                    JsonObject payload = reader.readObject();
                    jsonArray = payload.getJsonArray("payload");
                }
                break;
            case CLOUD_ONLY:
                try (JsonReader reader = readRestDataSource()) {
                    JsonObject payload = reader.readObject();
                    jsonArray = payload.getJsonArray("payload");
                }
                break;
            case CLOUD_FIRST:
                // The local file is read synchronously, so its entries are available before the
                // cloud responds.
                try (JsonReader reader = readFileDataSource()) {
                    JsonObject payload = reader.readObject();
                    jsonArray = payload.getJsonArray("payload");
                }

                // Only IOException is reported to the observable. cloudRead becomes true only
                // after a full parse, so a failed fetch leaves hasNext on the local entries.
                Runnable cloudListTask = () -> {
                    try (JsonReader reader = readRestDataSource()) {
                        JsonObject payloadCloud = reader.readObject();
                        JsonArray jsonArrayCloud = payloadCloud.getJsonArray("payload");
                        cloudList.addAll(jsonArrayCloud.getValuesAs(JsonObject.class));
                        cloudRead = true;
                    } catch (IOException ex) {
                        // The observable's state and exception are set on the FX application
                        // thread.
                        Platform.runLater(() -> {
                            observable.setException(ex);
                            observable.setState(ConnectState.FAILED);
                        });
                    } finally {
                        // Counted down in every outcome, so hasNext does not wait the full minute
                        // after a failure.
                        latchCloud.countDown();
                    }
                };
                String threadName = "GluonCloudListDataReaderImpl#" + observable.getIdentifier();
                final Thread t = new Thread(cloudListTask, threadName);
                t.setDaemon(true);
                t.start();
                break;
        }
        // In CLOUD_FIRST these bound the local array; hasNext replaces them with the cloud list's
        // size later.
        index = 0;
        size = jsonArray.size();

        return this;
    }

    /**
     * Opens the file named after the list identifier inside private storage.
     */
    private JsonReader readFileDataSource() throws IOException {
        File privateStorage = PrivateStorage.get();
        String fileName = observable.getIdentifier();
        File localFile = new File(privateStorage, fileName);
        if (!localFile.exists()) {
            // A missing file is first created containing {"payload":[]}, so the readObject and
            // getJsonArray("payload") calls in createIterator succeed on first use. If
            // createNewFile returns false, whatever file exists is read as is.
            boolean createFileSuccess = localFile.createNewFile();
            if (createFileSuccess) {
                JsonObject jsonObject = builderFactory.createObjectBuilder()
                        .add("payload", builderFactory.createArrayBuilder())
                        .build();
                try (JsonWriter writer = writerFactory.createWriter(new OutputStreamWriter(new FileOutputStream(localFile), "UTF-8"))) {
                    writer.writeObject(jsonObject);
                }
            }
        }

        IODataSource fileDataSource = new FileDataSource(localFile);
        return readerFactory.createReader(new InputStreamReader(fileDataSource.getInputStream(), "UTF-8"));
    }

    private JsonReader readRestDataSource() throws IOException {
        // POSTs the identifier to the data host with a 30 second connect timeout and a 60 second
        // read timeout, authenticated with the application key and secret.
        RestClient restClient = RestClient.create()
                .method("POST")
                .host(cloudLinkConfiguration.getHost("data"))
                .path("/client/retrieveList")
                .readTimeout(60_000)
                .connectTimeout(30_000)
                .formParam("identifier", observable.getIdentifier())
                .header("accept-encoding", "gzip")
                .consumerKey(cloudLinkConfiguration.getApplicationKey())
                .consumerSecret(cloudLinkConfiguration.getApplicationSecret());

        // When either read-through flag is set, the SSE identifier and both flags are sent so the
        // server can push later changes.
        if (observable.isObjectReadThrough() || observable.isListReadThrough()) {
            String sseIdentifier = sseProcessor.getSseIdentifier();

            restClient
                    .formParam("sseIdentifier", sseIdentifier)
                    .formParam("listReadThrough", String.valueOf(observable.isListReadThrough()))
                    .formParam("objectReadThrough", String.valueOf(observable.isObjectReadThrough()));

            if (observable.isListReadThrough()) {
                // The list is registered with the SSE processor before the request is sent.
                sseProcessor.registerList(observable);
            }
        }

        IODataSource restDataSource = restClient.createRestDataSource();
        // The response stream is decoded as UTF-8 and returned unread, so the caller must close
        // the reader.
        return readerFactory.createReader(new InputStreamReader(restDataSource.getInputStream(), "UTF-8"));
    }
}
