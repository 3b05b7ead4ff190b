/*
 * Keeps one Server-Sent Events connection per CloudLink host and applies the events it pushes to
 * registered observable lists and objects. getInstance hands out the shared processor, and callers
 * register their lists and objects with it. getSseIdentifier starts a background thread when
 * needed and blocks until the server's register event supplies the connection identifier. That
 * thread reads the stream line by line in readEvents, finds each target in the concurrent maps by
 * identifier, and queues updates to the observable lists and objects on the JavaFX thread with
 * Platform.runLater. When the stream ends or fails, the thread clears the identifier, releases the
 * latch and marks itself stopped, so the next getSseIdentifier call opens a fresh connection.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.data.function.GluonObservableRemoteFunctionChunkedListImpl;
import com.gluonhq.impl.cloudlink.client.data.metadata.ConnectMetadata;
import com.gluonhq.impl.cloudlink.client.data.metadata.ConnectMetadataString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;

/**
 * Processing Server-side Events updates.
 * <p>
 * Instance of this class is created by the Gluon Cloud Link client and must not be instantiated directly!
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IncomingSseProcessor {

    private static final Logger LOGGER = Logger.getLogger(IncomingSseProcessor.class.getName());

    // Singleton for each host.
    private static final Map<String, IncomingSseProcessor> instances = new HashMap<>();

    // Registration wait in milliseconds, read once when the class loads from a system property,
    // 60000 (one minute) by default. A value that is not a whole number makes Long.parseLong
    // throw, so the class fails to initialize.
    private static final long sseRegistrationTimeout = Long.parseLong(System.getProperty("com.gluonhq.cloudlink.client.data.sseRegistrationTimeout", "60000"));

    // Written by the SSE thread and read by callers without a lock. The latch's countDown
    // happens-before the return from await, so callers see the written value. It is null again
    // once the stream has ended or failed to open.
    private String sseIdentifier;

    // Created once with a null configuration, which gives the defaults, and reused for every data
    // line parsed as JSON, which are those of add and update events.
    private final JsonReaderFactory jsonReaderFactory;

    // Lists to update when remote changes and SSE messages arrive. Callers register while the SSE
    // thread reads them.
    private final Map<String, GluonObservableListImpl> listMap;
    // Keyed by list identifier; only remote_function_chunk events look here.
    private final Map<String, GluonObservableRemoteFunctionChunkedListImpl> asyncFunctionListMap;
    // Maps an object uid to the list that holds it, so update events can reach objects that live
    // inside a list. Callers fill it, add events fill it for read-through lists, and remove events
    // trim it.
    private final Map<String, GluonObservableListImpl> objectListMap;
    // Keyed by object identifier; update events change these objects and delete events drop them
    // from the map.
    private final Map<String, GluonObservableObjectImpl> objectMap;

    // Whether an SSE thread runs now; set when one starts, cleared when its stream ends.
    private final AtomicBoolean sseThreadStarted = new AtomicBoolean();
    // Released by the register event, or right away when there are no credentials. In that case
    // getSseIdentifier returns null instead of waiting for the timeout. Each connection has its own,
    // also released when the stream ends or fails to open.
    private volatile CountDownLatch registrationCountDown = new CountDownLatch(1);

    // What the SSE thread runs. When the stream ends or fails, it stops, and the next call to
    // getSseIdentifier runs it again on a new thread.
    private final Thread sseThread;

    // Only builds the maps and the connection logic; nothing connects until getSseIdentifier
    // starts a thread that runs sseThread.
    private IncomingSseProcessor(CloudLinkConfiguration configuration) {
        jsonReaderFactory = Json.createReaderFactory(null);

        listMap = new ConcurrentHashMap<>();
        asyncFunctionListMap = new ConcurrentHashMap<>();
        objectListMap = new ConcurrentHashMap<>();
        objectMap = new ConcurrentHashMap<>();

        // Connects to the "data" host, while instances are keyed by getHost(). On a 401 or any
        // other IOException, or when the stream ends, the latch is released without an identifier,
        // so waiting callers get an IOException at once.
        sseThread = new Thread("Gluon CloudLink SSE Thread") {
            @Override
            public void run() {
                try {
                    // Without valid credentials no request is made and the latch is released at
                    // once, so getSseIdentifier returns null instead of throwing.
                    if (configuration.hasValidCredentials()) {
                        RestClient restClient = RestClient.create()
                                .host(configuration.getHost("data")).path("/client/sse")
                                .header("Cache-Control", "no-cache") // try to avoid proxy caching
                                // Provide consumer credentials in order to be identified by the service
                                .consumerKey(configuration.getApplicationKey())
                                .consumerSecret(configuration.getApplicationSecret());

                        RestDataSource dataSource = restClient.createRestDataSource();

                        LOGGER.fine("Connecting SSE reader to " + configuration.getHost());
                        // Opening the input stream sends the HTTP request; readEvents then blocks
                        // on this reader until the server closes the stream or a message fails.
                        try (InputStreamReader inputStreamReader = new InputStreamReader(dataSource.getInputStream());
                             BufferedReader reader = new BufferedReader(inputStreamReader)) {
                            LOGGER.fine("SSE reader connected successfully.");

                            // Start processing SSE messages.
                            readEvents(reader);
                        } catch (IOException e) {
                            // Only a 401 Unauthorized is absorbed here, with a hint about the
                            // configuration; any other IOException is rethrown, still passing
                            // through the finally block, and is logged by the outer catch.
                            int responseCode = dataSource.getResponseCode();
                            if (responseCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                throw e;
                            }

                            LOGGER.log(Level.SEVERE, "Gluon CloudLink Error: failed to initialize connection to the Gluon CloudLink server. Please verify that you have correctly configured the Gluon Application credentials for CloudLink Client.");
                        } finally {
                            // Runs for a normal end, a 401 and a rethrown error alike. The
                            // identifier is cleared before the countDown, so a caller released
                            // here sees null and fails. The flag is reset last, which lets the
                            // next getSseIdentifier start a new connection.
                            sseIdentifier = null;
                            registrationCountDown.countDown();
                            sseThreadStarted.set(false);
                        }
                    } else {
                        LOGGER.log(Level.WARNING, "SSE Processor initialized with empty Gluon Application credentials.");
                        registrationCountDown.countDown();
                    }
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "Exception while initializing incoming sse processor.", e);
                }
            }
        };
        sseThread.setDaemon(true);
    }

    /**
     * Factory method to obtain an instance of this class
     * <p>
     * Instance of this class should only be obtained by the Gluon Cloud Link client!
     *
     * @param configuration configuration for the client
     * @return the instance for the client
     */
    public static synchronized IncomingSseProcessor getInstance(CloudLinkConfiguration configuration) {
        // Runs on every call, before the lookup, so getting a cached processor does not skip
        // validation.
        configuration.validateCredentials();

        // The plain HashMap is guarded by the synchronized method. Lookup is by getHost() with no
        // argument, so a later configuration for the same host gets the existing processor, built
        // with the first configuration's credentials.
        IncomingSseProcessor sseProcessor = instances.get(configuration.getHost());
        if (sseProcessor == null) {
            sseProcessor = new IncomingSseProcessor(configuration);
            instances.put(configuration.getHost(), sseProcessor);
        }
        return sseProcessor;
    }

    public String getSseIdentifier() throws IOException {
        // first start thread if not started yet, or again once the stream has ended
        if (sseThreadStarted.compareAndSet(false, true)) {
            // A fresh latch per connection, set before the thread starts so the thread counts down
            // the same latch callers await; the field is volatile, so other threads see the new
            // latch.
            registrationCountDown = new CountDownLatch(1);
            // sseThread serves only as a Runnable. A Thread object can be started just once, so
            // each connection gets a new Thread that calls sseThread.run().
            Thread thread = new Thread(sseThread, sseThread.getName());
            thread.setDaemon(true);
            thread.start();
        }

        // Check whether or not the SSE registration has finished.
        try {
            // await returns false if the register event has not come within
            // sseRegistrationTimeout, so with the default a caller waits up to 60000 ms. An
            // interrupt is reported as the same timeout IOException.
            if (!registrationCountDown.await(sseRegistrationTimeout, TimeUnit.MILLISECONDS)) {
                throw new IOException("SSE Registration timed out. Try again later.");
            }
        } catch (InterruptedException e) {
            throw new IOException("SSE Registration timed out. Try again later.");
        }
        // No identifier with credentials: the stream ended or failed before the register event
        if (sseIdentifier == null && CloudLinkConfiguration.get().hasValidCredentials()) {
            throw new IOException("SSE Registration failed. Try again later.");
        }
        // Null reaches the caller only when no valid credentials are configured.
        return sseIdentifier;
    }

    // Registering an identifier again replaces the earlier list, and add and remove events for it
    // go to the newer one; the other register methods replace entries the same way.
    public void registerList(GluonObservableListImpl list) {
        listMap.put(list.getIdentifier(), list);
    }

    public void registerList(GluonObservableRemoteFunctionChunkedListImpl list) {
        asyncFunctionListMap.put(list.getIdentifier(), list);
    }

    // Lets update events for objectId reach an object held inside list, until
    // unregisterObjectFromList removes the entry.
    public void registerObjectFromList(String objectId, GluonObservableListImpl list) {
        objectListMap.put(objectId, list);
    }

    public void unregisterObjectFromList(String objectId) {
        objectListMap.remove(objectId);
    }

    public void registerObject(GluonObservableObjectImpl object) {
        objectMap.put(object.getIdentifier(), object);
    }

    public void unregisterObject(String objectId) {
        objectMap.remove(objectId);
    }

    // Reads SSE messages and applies them to the registered lists and objects.
    private void readEvents(BufferedReader reader) {
        // Each message arrives as an event line followed by a fixed number of field lines, read
        // with extra readLine calls. Each field line loses its first six characters, so "data:
        // {...}" yields "{...}". Lines that do not start with "event", such as the blank
        // separators, are skipped.
        boolean go = true;
        while (go) {
            try {
                String entry = reader.readLine();
                if (entry != null) {
                    LOGGER.info("reading entry: " + entry);
                    if (entry.startsWith("event")) {
                        // "event: add" gives " add" after substring(6), and "add" after trim.
                        // Types match by prefix, and "remote_function_chunk" does not match
                        // "remove" because the fifth letters differ.
                        String type = entry.substring(6).trim();
                        LOGGER.log(Level.INFO, "Type = {0}", type);
                        if (type.startsWith("register")) {
                            entry = reader.readLine();
                            // The line after a register event holds the identifier. It is stored
                            // before countDown so every caller released by await sees it.
                            sseIdentifier = entry.substring(6);
                            LOGGER.info("Register sseid: " + sseIdentifier);
                            registrationCountDown.countDown();
                        } else if (type.startsWith("add")) {
                            // The first field line names the list. The second, carrying JSON with
                            // payload and uid, is read at 220 even when no list is registered, so
                            // the reader stays aligned with the next event.
                            String listIdentifier = reader.readLine().substring(6);
                            GluonObservableListImpl list = listMap.get(listIdentifier);

                            LOGGER.log(Level.INFO, "add for list {0}, list = {1}", new Object[]{listIdentifier, list});
                            LOGGER.log(Level.FINER, "before adding, list = {0}", new Object[]{list});

                            entry = reader.readLine();
                            if (list != null) {
                                String data = entry.substring(6);

                                try (JsonReader jr = jsonReaderFactory.createReader(new StringReader(data))) {
                                    JsonObject event = jr.readObject();
                                    LOGGER.log(Level.INFO, "readObject = {0}", event);

                                    String payload = event.getString("payload");
                                    String uid = event.getString("uid");

                                    ListDataSkel dataSkel = new ListDataSkel();
                                    dataSkel.setOperationMode(OperationMode.CLOUD_FIRST);
                                    dataSkel.setUid(uid);
                                    dataSkel.setPayload(payload);
                                    // The check uses a skel holding only uid and payload; if the
                                    // list already has it, nothing is deserialized and the add is
                                    // ignored.
                                    if (!list.containsDataSkel(dataSkel)) {
                                        LOGGER.log(Level.INFO, "We don''t have remote {0} locally, add it.", dataSkel);
                                        Object u = list.getMetadata().deserialize(payload);
                                        dataSkel.setObject(u);
                                        // The element reaches the list later, on the JavaFX
                                        // thread, while the uid mapping below is made right away
                                        // on this thread.
                                        Platform.runLater(() -> list.addLocalDataSkel(dataSkel));
                                        if (list.isObjectReadThrough()) {
                                            objectListMap.put(dataSkel.getUid(), list);
                                        }
                                    } else {
                                        LOGGER.log(Level.INFO, "We already have remote {0} locally, don''t add it.", dataSkel);
                                    }
                                }
                            }
                        } else if (type.startsWith("remove")) {
                            // A remove carries the list identifier and then the element's uid.
                            // Both lines are consumed before the lookup, and the skel to remove
                            // holds only the uid.
                            String id = reader.readLine().substring(6);
                            entry = reader.readLine();
                            GluonObservableListImpl list = listMap.get(id);

                            LOGGER.log(Level.INFO, "remove for id {0}, proxy = {1}", new Object[]{id, list});

                            if (list != null) {
                                String uid = entry.substring(6);
                                ListDataSkel dataSkelToRemove = new ListDataSkel();
                                dataSkelToRemove.setOperationMode(OperationMode.CLOUD_FIRST);
                                dataSkelToRemove.setUid(uid);
                                Platform.runLater(() -> list.removeLocalDataSkel(dataSkelToRemove));
                                if (list.isObjectReadThrough()) {
                                    objectListMap.remove(uid);
                                }
                                LOGGER.info("done removing dataskel from list");
                            }
                        } else if (type.startsWith("update")) {
                            // An update carries the object id, then a JSON object whose first key
                            // names the changed field. For example, {"title":"x"} changes field
                            // title; only that first key is used.
                            String id = reader.readLine().substring(6);

                            LOGGER.log(Level.INFO, "Update field in object with id {0}.", id);

                            entry = reader.readLine();

                            LOGGER.log(Level.INFO, "Event.update.data = {0}", entry);

                            String data = entry.substring(6);

                            try (JsonReader jsonReader = jsonReaderFactory.createReader(new StringReader(data))) {
                                JsonObject update = jsonReader.readObject();

                                LOGGER.log(Level.INFO, "Event.update.json = {0}", update);

                                String key = update.keySet().iterator().next();

                                DataSkel remoteDataSkel = null;

                                GluonObservableObjectImpl object = objectMap.get(id);
                                LOGGER.log(Level.FINE, "Has GluonObject that listens for object changes {0}.", object);

                                // A standalone object registered under the id comes first. Only
                                // when it is absent or has no local skel does the update go to the
                                // list mapped in objectListMap.
                                if (object != null) {
                                    remoteDataSkel = object.getLocalDataSkel();
                                    if (remoteDataSkel != null) {
                                        ConnectMetadata metadata = object.getMetadata();
                                        // With ConnectMetadataString the new value replaces the
                                        // whole object through set on the JavaFX thread. Other
                                        // metadata changes just that field in the existing object
                                        // through applySseUpdate.
                                        if (metadata instanceof ConnectMetadataString) {
                                            Object newValue = metadata.deserializeField(key, update);
                                            remoteDataSkel.setProxyValue(key, newValue);
                                            Platform.runLater(() -> object.set(newValue));
                                        } else {
                                            applySseUpdate(key, update, remoteDataSkel, metadata);
                                        }
                                    }
                                }

                                if (remoteDataSkel == null) {
                                    GluonObservableListImpl list = objectListMap.get(id);
                                    LOGGER.log(Level.FINE, "Has GluonList that listens for object changes {0}.", list);
                                    if (list != null) {
                                        remoteDataSkel = list.getDataSkelByUid(id);
                                        if (remoteDataSkel != null) {
                                            applySseUpdate(key, update, remoteDataSkel, list.getMetadata());
                                        }
                                    }
                                }
                            }
                        } else if (type.startsWith("delete")) {
                            // A delete carries the id and a data line that is only logged.
                            String id = reader.readLine().substring(6);

                            LOGGER.log(Level.INFO, "Delete object with id {0}.", id);

                            entry = reader.readLine();

                            LOGGER.log(Level.INFO, "Event.delete.data = {0}", entry);

                            GluonObservableObjectImpl object = objectMap.get(id);
                            LOGGER.log(Level.FINE, "Has GluonObject that listens for object changes {0}.", object);

                            if (object != null) {
                                // Unregistering now, before the queued changes run, means a later
                                // update for this id no longer finds the object in objectMap.
                                unregisterObject(id);
                                // On the JavaFX thread the value is cleared, the state becomes
                                // REMOVED and any earlier exception is reset.
                                Platform.runLater(() -> {
                                    object.set(null);
                                    object.setState(ConnectState.REMOVED);
                                    object.setException(null);
                                });
                            }
                        } else if (type.startsWith("remote_function_chunk")) {
                            // A chunk carries the list id and then raw data, which is handed to
                            // offerChunk as an unparsed string. The data line is consumed even
                            // when no list is registered.
                            String listIdentifier = reader.readLine().substring(6);
                            GluonObservableRemoteFunctionChunkedListImpl list = asyncFunctionListMap.get(listIdentifier);

                            LOGGER.log(Level.INFO, "add chunk for list {0}, list = {1}", new Object[]{listIdentifier, list});
                            LOGGER.log(Level.FINER, "before adding chunk, list = {0}", new Object[]{list});

                            entry = reader.readLine();
                            if (list != null) {
                                String data = entry.substring(6);
                                Platform.runLater(() -> list.offerChunk(data));
                            }
                        }
                    }
                } else {
                    // end of stream: the connection was closed
                    go = false;
                }
            } catch (Exception ex) {
                // Any exception while handling a message, such as from a JSON parse, ends reading.
                // Control returns to run, which closes the reader, and its finally block lets the
                // next getSseIdentifier reconnect.
                LOGGER.warning("Exception in handling SSE message: " + ex);
                ex.printStackTrace();
                go = false;
            }
        }
        LOGGER.warning("SSE Thread STOPPED");
    }

    // The skel's cached field value is set at once on the SSE thread, while the change to the
    // object behind the skel is queued for the JavaFX thread, which reads the field from update
    // again.
    private void applySseUpdate(String key, JsonObject update, DataSkel dataSkel, ConnectMetadata metadata) {
        // Update cache value
        dataSkel.setProxyValue(key, metadata.deserializeField(key, update));
        // Update object with the new values, on the JavaFX thread as the other events do.
        Platform.runLater(() -> metadata.addToObject(key, update, dataSkel.getObject()));
    }

}
