/*
 * Wraps the serialized payload together with the observable's identifier in one JSON object. It
 * then writes that object to the target file's output stream as UTF-8.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.connect.source.FileDataSource;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

/**
 * Writes an object to its file in the private storage, as {"payload": ..., "uid": ...}, the form
 * the object readers read back.
 */
public class GluonCloudLocalObjectDataWriter {

    /**
     * A null configuration gives the default writer settings, and one factory serves all
     * instances.
     */
    private static final JsonWriterFactory writerFactory = Json.createWriterFactory(null);

    public <T> void storeObject(GluonObservableObjectImpl<T> observable, String payload, FileDataSource target) throws IOException {
        final JsonObject jsonObject = Json.createObjectBuilder()
                .add("payload", payload)
                .add("uid", observable.getIdentifier())
                .build();
        // Closing the writer at the end of the block also closes the file's output stream, even
        // when writing fails.
        try (JsonWriter writer = writerFactory.createWriter(new OutputStreamWriter(target.getOutputStream(), StandardCharsets.UTF_8))) {
            writer.writeObject(jsonObject);
        }
    }
}
