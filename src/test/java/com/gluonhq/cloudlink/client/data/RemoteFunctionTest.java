/*
 * Calls remote functions on a local server started once for the class. It checks the object, list
 * and chunked-list forms of their answers, the local cache of an object answer and the failure of
 * unknown functions. Fruit receives each answer's name, colour and seeds. await blocks until the
 * returned observable reaches the expected state; a chunked list may still be filling after that,
 * so its size is polled.
 */
package com.gluonhq.cloudlink.client.data;

import com.elnonor.standin.StandInServer;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.impl.cloudlink.client.data.util.RemoteFunctionUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.elnonor.TestSupport.await;
import static com.elnonor.TestSupport.startServer;
import static com.elnonor.TestSupport.storage;
import static com.elnonor.TestSupport.waitFor;
import static com.gluonhq.connect.ConnectState.FAILED;
import static com.gluonhq.connect.ConnectState.SUCCEEDED;
import static org.junit.jupiter.api.Assertions.assertEquals;

class RemoteFunctionTest {

    private static StandInServer server;

    /**
     * An entry of the fruits collection of the stand-in server's data file.
     */
    public static class Fruit {
        String name;
        String colour;
        int seeds;
    }

    @BeforeAll
    static void start() throws Exception {
        server = startServer();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static List<String> names(List<Fruit> fruits) {
        return fruits.stream().map(fruit -> fruit.name).collect(Collectors.toList());
    }

    private static boolean holdsJson(File file) {
        // Returns true only if the file can be read and parses as one JSON object; a missing,
        // empty or half-written file gives false, so waitFor can poll on it.
        try {
            Json.createReader(new StringReader(Files.readString(file.toPath()))).readObject();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void functionAnswersAsObjectListAndChunkedList() throws Exception {
        final Fruit banana = await(() -> RemoteFunctionBuilder.create("fruit").param("name", "banana").object().call(Fruit.class), SUCCEEDED).get();
        assertEquals("yellow", banana.colour);
        assertEquals(0, banana.seeds);

        final GluonObservableList<Fruit> red = await(() -> RemoteFunctionBuilder.create("fruits").param("colour", "red").list().call(Fruit.class), SUCCEEDED);
        assertEquals(List.of("apple", "cherry"), names(red));

        // The chunked list may succeed before all its elements have arrived, so its size is polled
        // up to two before the names are compared.
        final GluonObservableList<Fruit> chunks = await(() -> RemoteFunctionBuilder.create("fruits").param("colour", "red").chunkedList().call(Fruit.class), SUCCEEDED);
        waitFor(() -> chunks.size() == 2);
        assertEquals(List.of("apple", "cherry"), names(chunks));
    }

    @Test
    void cachedResultIsReadBackFirstOnTheNextCall() throws Exception {
        final RemoteFunctionObject cherry = RemoteFunctionBuilder.create("fruit").param("name", "cherry").object();
        await(() -> cherry.call(Fruit.class), SUCCEEDED);
        // The cache file is named by the function's hash plus .cache inside the storage directory,
        // so calls on the same function object find the same file.
        final File cache = new File(storage(), RemoteFunctionUtil.generateFunctionHash(cherry) + ".cache");
        waitFor(() -> holdsJson(cache));
        // The cache is overwritten with a different name, so the first value seen on the next call
        // can only have come from the cache.
        Files.writeString(cache.toPath(), "{\"name\":\"cached cherry\",\"colour\":\"red\",\"seeds\":1}");

        final List<String> values = new ArrayList<>();
        await(() -> {
            GluonObservableObject<Fruit> fruit = cherry.call(Fruit.class);
            // The listener is added before await returns and records each new value, so the list
            // shows the cached value first and then the server's.
            fruit.addListener((value, oldFruit, newFruit) -> values.add(newFruit.name));
            return fruit;
        }, SUCCEEDED);
        assertEquals(List.of("cached cherry", "cherry"), values);
    }

    @Test
    void errorStatusFailsTheObservableOfTheFunction() throws Exception {
        // A function the server does not know ends FAILED with a 404, and the message is the same
        // for the object and list forms.
        final GluonObservableObject<Fruit> object = await(() -> RemoteFunctionBuilder.create("vegetable").object().call(Fruit.class), FAILED);
        assertEquals("RemoteFunction failed with status code: 404.", object.getException().getMessage());

        final GluonObservableList<Fruit> list = await(() -> RemoteFunctionBuilder.create("vegetables").list().call(Fruit.class), FAILED);
        assertEquals("RemoteFunction failed with status code: 404.", list.getException().getMessage());
    }
}
