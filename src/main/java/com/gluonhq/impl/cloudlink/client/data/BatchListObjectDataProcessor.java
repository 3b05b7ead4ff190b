/*
 * Collects pending removals, additions and updates for one observable list, keyed by uid, then
 * applies them in one background rewrite of that list's JSON file in private storage. The file is
 * an object whose "payload" array holds objects with a "uid" and a "payload" string containing the
 * serialized element. process() reads that array and drops, replaces or copies each entry. It then
 * appends queued additions and updates whose uid was not found and writes the result back. A
 * single static daemon thread runs every instance's rewrites one at a time, in submission order.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.connect.source.FileDataSource;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;
import com.gluonhq.impl.cloudlink.client.data.metadata.SerializationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

public class BatchListObjectDataProcessor<E> {

    private static final Logger LOGGER = Logger.getLogger(BatchListObjectDataProcessor.class.getName());

    private static final JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);
    private static final JsonReaderFactory readerFactory = Json.createReaderFactory(null);
    private static final JsonWriterFactory writerFactory = Json.createWriterFactory(null);

    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(0);

    /**
     * Static, so all instances share one worker thread and their file rewrites never overlap;
     * daemon threads do not keep the JVM alive on exit.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1, (Runnable r) -> {
        Thread thread = Executors.defaultThreadFactory().newThread(r);
        thread.setName("BatchListObjectDataProcessor-" + THREAD_NUMBER.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Plain list of uids, so duplicates are allowed and lookups are linear scans.
     */
    private final List<String> toRemove;
    private final Map<String, ListDataSkel<E>> toAdd;
    private final Map<String, ListDataSkel<E>> toUpdate;

    private GluonObservableListImpl<E> observableList;

    public BatchListObjectDataProcessor(GluonObservableListImpl<E> observableList) {
        this.toRemove = new ArrayList<>();
        // Insertion order is kept so that leftover additions are appended in the order they were
        // queued; queuing the same uid again replaces the earlier skeleton.
        this.toAdd = new LinkedHashMap<>();
        this.toUpdate = new LinkedHashMap<>();
        this.observableList = observableList;
    }

    public void remove(ListDataSkel<E> dataSkel) {
        toRemove.add(dataSkel.getUid());
    }

    public void add(ListDataSkel<E> dataSkel) {
        toAdd.put(dataSkel.getUid(), dataSkel);
    }

    public void update(ListDataSkel<E> dataSkel) {
        toUpdate.put(dataSkel.getUid(), dataSkel);
    }

    // Will read the list of objects, remove all objects to be deleted, update all objects to be updated,
    // and add the new objects
    public void process() {
        // Returns immediately; the queues are read later on the executor thread, so the file
        // reflects whatever is queued when the task runs.
        executorService.execute(() -> {
            try {
                FileDataSource listDataSource = createListDataSource();
                // Null means the file could not be created or opened; the cause is already logged,
                // so the task just ends.
                if (listDataSource == null) {
                    return;
                }
                JsonArrayBuilder jab = builderFactory.createArrayBuilder();

                // The whole file is read into the builder and the reader is closed before the
                // output stream is opened below, so reading and rewriting the same file do not
                // interleave.
                try (JsonReader reader = readerFactory.createReader(new InputStreamReader(listDataSource.getInputStream(), "UTF-8"))) {
                    JsonObject jsonObject = reader.readObject();
                    JsonArray jsonArray = jsonObject.getJsonArray("payload");

                    // Without a payload array nothing is added to the builder, and the file is
                    // rewritten with an empty payload.
                    if (jsonArray != null) {
                        for (JsonObject jsonObj : jsonArray.getValuesAs(JsonObject.class)) {
                            String uid = jsonObj.getString("uid");

                            // A uid queued for removal is skipped here before additions or updates
                            // are checked for that entry.
                            if (toRemove.contains(uid)) {
                                continue;
                            }

                            // Addition is checked before update for an existing uid; removing the
                            // match from the map stops the leftover loop below from appending it a
                            // second time.
                            if (toAdd.containsKey(uid)) {
                                ListDataSkel<E> dataSkel = toAdd.remove(uid);
                                JsonObject newObj = builderFactory.createObjectBuilder()
                                        .add("payload", SerializationUtils.serializeToString(observableList.getMetadata().serialize(dataSkel.getObject())))
                                        .add("uid", uid)
                                        .build();
                                jab.add(newObj);
                                continue;
                            }

                            if (toUpdate.containsKey(uid)) {
                                ListDataSkel<E> dataSkel = toUpdate.remove(uid);
                                JsonObject newObj = builderFactory.createObjectBuilder()
                                        .add("payload", SerializationUtils.serializeToString(observableList.getMetadata().serialize(dataSkel.getObject())))
                                        .add("uid", uid)
                                        .build();
                                jab.add(newObj);
                                continue;
                            }

                            // Entries with no pending change are copied unchanged, keeping their
                            // position in the file.
                            jab.add(jsonObj);
                        }

                        // Only additions whose uid was absent from the file remain here, and they
                        // are appended at the end.
                        for (Map.Entry<String, ListDataSkel<E>> entry : toAdd.entrySet()) {
                            JsonObject newObj = builderFactory.createObjectBuilder()
                                    .add("payload", SerializationUtils.serializeToString(observableList.getMetadata().serialize(entry.getValue().getObject())))
                                    .add("uid", entry.getKey())
                                    .build();
                            jab.add(newObj);
                        }

                        // Updates whose uid was not found in the file are appended too, after the
                        // additions.
                        for (Map.Entry<String, ListDataSkel<E>> entry : toUpdate.entrySet()) {
                            JsonObject newObj = builderFactory.createObjectBuilder()
                                    .add("payload", SerializationUtils.serializeToString(observableList.getMetadata().serialize(entry.getValue().getObject())))
                                    .add("uid", entry.getKey())
                                    .build();
                            jab.add(newObj);
                        }
                    }
                }

                // Writes {"payload": [...]} over the file; an exception thrown before this point
                // means the file is not rewritten.
                try (JsonWriter writer = writerFactory.createWriter(new OutputStreamWriter(listDataSource.getOutputStream(), "UTF-8"))) {
                    writer.write(builderFactory.createObjectBuilder().add("payload", jab).build());
                }
            } catch (Exception e) {
                // Any failure, including serialization errors, is logged with the list identifier
                // instead of reaching the executor.
                LOGGER.log(Level.SEVERE, "Failed to process list " + observableList.getIdentifier(), e);
            }
        });
    }

    private FileDataSource createListDataSource() {
        try {
            // Each list gets its own file, named by its identifier, inside the private storage
            // directory.
            File listContent = new File(PrivateStorage.get(), observableList.getIdentifier());
            // createNewFile returns false if the file appeared in the meantime; seeding is then
            // skipped and the existing content is used.
            if (!listContent.exists() && listContent.createNewFile()) {
                // A new file is seeded with an empty payload array so that the first read in
                // process() finds a valid object.
                JsonObject init = builderFactory.createObjectBuilder()
                        .add("payload",
                                builderFactory.createArrayBuilder()
                        )
                        .build();

                try (JsonWriter jw = writerFactory.createWriter(new OutputStreamWriter(new FileOutputStream(listContent), "UTF-8"))) {
                    jw.writeObject(init);
                }
            }
            return new FileDataSource(listContent);
        } catch (IOException ex) {
            // I/O errors are logged and turned into null, which process() treats as a signal to
            // stop.
            LOGGER.log(Level.SEVERE, null, ex);
            return null;
        }
    }

}
