/*
 * Exercises DataClient against a local server across operation modes and sync flags: lists and
 * objects are read, stored and removed through DataProvider, and await blocks until each
 * observable reaches the expected state. Every helper builds a fresh client, so two observables
 * for the same identifier behave as two separate clients watching one server entry. Note mixes a
 * plain field, JavaFX properties, an enum property and a list, so each kind is shown to survive a
 * round trip. Tests that stop the server start a new one in finally and store it back in the
 * shared field.
 */
package com.gluonhq.cloudlink.client.data;

import com.elnonor.standin.StandInServer;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.provider.DataProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.elnonor.TestSupport.await;
import static com.elnonor.TestSupport.onFx;
import static com.elnonor.TestSupport.startServer;
import static com.elnonor.TestSupport.storage;
import static com.elnonor.TestSupport.waitFor;
import static com.gluonhq.connect.ConnectState.FAILED;
import static com.gluonhq.connect.ConnectState.SUCCEEDED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataClientTest {

    private static StandInServer server;

    /**
     * Its single constant is the default of Note's mood property, which one test clears to null.
     */
    public enum Mood {
        GLAD
    }

    /**
     * A model with a plain field, properties and a list.
     */
    public static class Note {
        private String title;
        private final IntegerProperty stars = new SimpleIntegerProperty();
        private final StringProperty text = new SimpleStringProperty();
        private final ObjectProperty<Mood> mood = new SimpleObjectProperty<>(Mood.GLAD);
        private List<String> tags;

        public Note() {
        }

        Note(String title, int stars, String text, String... tags) {
            this.title = title;
            this.stars.set(stars);
            this.text.set(text);
            // Arrays.asList gives a fixed-size list; with no tags it is empty, not null.
            this.tags = Arrays.asList(tags);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = startServer();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static DataClient client(OperationMode operationMode) {
        // Each call builds a new client, and nothing is shared between the calls.
        return DataClientBuilder.create().operationMode(operationMode).build();
    }

    private static GluonObservableList<Note> list(String identifier, SyncFlag... flags) throws Exception {
        // Lists are always read in CLOUD_ONLY mode with the given flags, and only a list that
        // reached SUCCEEDED is returned.
        return await(() -> DataProvider.retrieveList(client(OperationMode.CLOUD_ONLY).createListDataReader(identifier, Note.class, flags)), SUCCEEDED);
    }

    private static Note retrieve(OperationMode operationMode, String identifier) throws Exception {
        // The result may be null when nothing is stored under the identifier; the removal and
        // LOCAL_ONLY tests rely on that.
        return await(() -> DataProvider.retrieveObject(client(operationMode).createObjectDataReader(identifier, Note.class)), SUCCEEDED).get();
    }

    private static void store(OperationMode operationMode, String identifier, Note note) throws Exception {
        await(() -> DataProvider.storeObject(note, client(operationMode).createObjectDataWriter(identifier, Note.class)), SUCCEEDED);
    }

    private static List<String> titles(List<Note> notes) {
        return notes.stream().map(note -> note.title).collect(Collectors.toList());
    }

    @Test
    void liveListIsKeptInStepBetweenTwoClients() throws Exception {
        // Both lists read and write through, so an add on one must reach the other through the
        // server.
        final GluonObservableList<Note> written = list("notes", SyncFlag.LIST_READ_THROUGH, SyncFlag.LIST_WRITE_THROUGH);
        final GluonObservableList<Note> read = list("notes", SyncFlag.LIST_READ_THROUGH, SyncFlag.LIST_WRITE_THROUGH);

        onFx(() -> written.add(new Note("first", 3, "to read")));
        waitFor(() -> read.size() == 1);
        assertEquals("first", read.get(0).title);

        // a negative index removes nothing
        assertInstanceOf(IndexOutOfBoundsException.class, assertThrows(ExecutionException.class, () -> onFx(() -> written.remove(-1))).getCause());
        onFx(() -> written.remove(0));
        waitFor(read::isEmpty);
    }

    @Test
    void liveListFollowsAgainOnceTheServerIsBack() throws Exception {
        server.stop();
        try {
            // With the server down, a read-through list must reach FAILED rather than wait
            // forever; finally starts a new server.
            await(() -> DataProvider.retrieveList(client(OperationMode.CLOUD_ONLY).createListDataReader("back", Note.class, SyncFlag.LIST_READ_THROUGH)), FAILED);
        } finally {
            server = startServer();
        }
        // Writer and reader are made after the restart with one flag each, and the reader must
        // still pick up the add.
        final GluonObservableList<Note> written = list("back", SyncFlag.LIST_WRITE_THROUGH);
        final GluonObservableList<Note> read = list("back", SyncFlag.LIST_READ_THROUGH);

        onFx(() -> written.add(new Note("back", 1, "again")));
        waitFor(() -> read.size() == 1);
    }

    @Test
    void objectIsStoredRetrievedAndRemovedWithItsPropertiesAndLists() throws Exception {
        final DataClient dataClient = client(OperationMode.CLOUD_ONLY);
        // Stored through one client and read through another, so the values must come from the
        // server rather than from client memory.
        store(OperationMode.CLOUD_ONLY, "note", new Note("stored", 4, "with text", "x", "y"));

        final GluonObservableObject<Note> retrieved = await(() -> DataProvider.retrieveObject(dataClient.createObjectDataReader("note", Note.class)), SUCCEEDED);
        final Note note = retrieved.get();
        assertEquals("stored", note.title);
        assertEquals(4, note.stars.get());
        assertEquals("with text", note.text.get());
        // The two tags come back as an equal list in the same order.
        assertEquals(List.of("x", "y"), note.tags);

        // Removal takes the retrieved observable itself; a fresh read afterwards gives null.
        await(() -> DataProvider.removeObject(retrieved, dataClient.createObjectDataRemover()), SUCCEEDED);
        assertNull(retrieve(OperationMode.CLOUD_ONLY, "note"));
    }

    @Test
    void mapWithNullValuesIsStoredAndRetrieved() throws Exception {
        final Map<String, Object> map = new HashMap<>();
        map.put("title", "mapped");
        map.put("text", new SimpleStringProperty());
        // Of the three entries, the null one is not expected back: the size check below counts
        // only two keys.
        map.put("none", null);
        await(() -> DataProvider.storeObject(map, client(OperationMode.CLOUD_ONLY).createObjectDataWriter("map", Map.class)), SUCCEEDED);

        final Map<?, ?> retrieved = await(() -> DataProvider.retrieveObject(client(OperationMode.CLOUD_ONLY).createObjectDataReader("map", Map.class)), SUCCEEDED).get();
        assertEquals("mapped", retrieved.get("title"));
        // The empty property comes back as a StringProperty whose value is null, unlike the plain
        // null entry, which is dropped.
        assertNull(((StringProperty) retrieved.get("text")).get());
        assertEquals(2, retrieved.size());
    }

    @Test
    void localOnlyKeepsTheObjectInPrivateStorage() throws Exception {
        // LOCAL_ONLY writes a file named after the identifier into the storage directory, and the
        // CLOUD_ONLY read must then find nothing.
        store(OperationMode.LOCAL_ONLY, "offline", new Note("offline", 1, "kept here"));

        assertTrue(new File(storage(), "offline").isFile());
        assertEquals("offline", retrieve(OperationMode.LOCAL_ONLY, "offline").title);
        assertNull(retrieve(OperationMode.CLOUD_ONLY, "offline"));
    }

    @Test
    void cloudFirstTakesTheCloudValueOverTheLocalOne() throws Exception {
        // The local copy is written first and the cloud copy second; CLOUD_FIRST must return the
        // cloud copy and also overwrite the local one, as the LOCAL_ONLY read then shows.
        store(OperationMode.LOCAL_ONLY, "shared", new Note("local", 1, "old"));
        store(OperationMode.CLOUD_ONLY, "shared", new Note("cloud", 2, "new"));

        assertEquals("cloud", retrieve(OperationMode.CLOUD_FIRST, "shared").title);
        assertEquals("cloud", retrieve(OperationMode.LOCAL_ONLY, "shared").title);
    }

    @Test
    void cloudFirstListKeepsItsLocalElementsWhileTheCloudCannotBeReached() throws Exception {
        // Seeds the local file by hand with one element whose payload is itself a JSON string
        // holding a title, and only then stops the server.
        Files.writeString(new File(storage(), "kept").toPath(), "{\"payload\":[{\"uid\":\"local\",\"payload\":\"{\\\"title\\\":\\\"local\\\"}\"}]}");
        server.stop();
        try {
            // CLOUD_FIRST must still succeed while the server is down and keep the local element.
            final GluonObservableList<Note> notes = await(() -> DataProvider.retrieveList(client(OperationMode.CLOUD_FIRST)
                    .createListDataReader("kept", Note.class, SyncFlag.LIST_WRITE_THROUGH)), SUCCEEDED);
            assertEquals(List.of("local"), titles(notes));
        } finally {
            server = startServer();
        }
    }

    @Test
    void fieldChangeOfWriteThroughObjectIsMergedAndReachesReadThroughObject() throws Exception {
        // Stored with one tag, so the later check shows the text change merged into the entry
        // rather than replacing it.
        store(OperationMode.CLOUD_ONLY, "watched", new Note("watched", 1, "before", "kept"));
        final GluonObservableObject<Note> written = await(() -> DataProvider.retrieveObject(client(OperationMode.CLOUD_ONLY)
                .createObjectDataReader("watched", Note.class, SyncFlag.OBJECT_WRITE_THROUGH)), SUCCEEDED);
        final GluonObservableObject<Note> read = await(() -> DataProvider.retrieveObject(client(OperationMode.CLOUD_ONLY)
                .createObjectDataReader("watched", Note.class, SyncFlag.OBJECT_READ_THROUGH)), SUCCEEDED);

        onFx(() -> {
            // Setting a property of the write-through object is enough to send the change; no
            // store call is made.
            written.get().text.set("after");
            return null;
        });
        waitFor(() -> "after".equals(read.get().text.get()));
        // A fresh read from the server must show the new text and the untouched tag.
        final Note stored = retrieve(OperationMode.CLOUD_ONLY, "watched");
        assertEquals("after", stored.text.get());
        assertEquals(List.of("kept"), stored.tags);

        // cleared properties reach the other object too
        onFx(() -> {
            written.get().text.set(null);
            // mood starts at its enum default, so setting it to null is a real change that must
            // travel.
            written.get().mood.set(null);
            return null;
        });
        waitFor(() -> read.get().text.get() == null && read.get().mood.get() == null);
    }

    @Test
    void addThatComesBackOverTheEventStreamIsNotAddedTwice() throws Exception {
        // This one list both reads and writes; its listener counts added elements, so if the echo
        // were added again the count would reach three.
        final GluonObservableList<Note> notes = list("echoed", SyncFlag.LIST_READ_THROUGH, SyncFlag.LIST_WRITE_THROUGH);
        final AtomicInteger added = new AtomicInteger();
        onFx(() -> {
            // The listener is registered in the same onFx call, before the add, so the list's own
            // add is counted.
            notes.addListener((ListChangeListener<Note>) change -> {
                while (change.next()) {
                    added.addAndGet(change.getAddedSize());
                }
            });
            return notes.add(new Note("own", 1, "sent"));
        });

        // once another client sees the note, its echo is on the event stream, before the next add
        GluonObservableList<Note> other;
        do {
            // Each pass makes a new write-only list until one of them sees the first note, which
            // shows the server already holds it.
            other = list("echoed", SyncFlag.LIST_WRITE_THROUGH);
        } while (other.isEmpty());
        final GluonObservableList<Note> writer = other;
        onFx(() -> writer.add(new Note("other", 2, "received")));

        // Two notes, in order, and exactly two additions: the echo of the list's own add must not
        // add a third.
        waitFor(() -> notes.size() == 2);
        assertEquals(List.of("own", "other"), titles(notes));
        assertEquals(2, added.get());
    }
}
