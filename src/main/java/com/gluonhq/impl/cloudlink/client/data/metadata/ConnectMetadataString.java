/*
 * Converts plain strings to and from JSON. A whole string travels as an object with one field
 * named by VALUE. serialize builds it through serializeField and addToJson. deserialize reads it
 * back, and the String overload parses the text first. The map-based instantiate expects that same
 * object, nested under the VALUE key.
 */
package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.io.StringReader;
import java.util.Collections;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;

/**
 * Metadata for plain strings. A string is written as an object with the single field "value", and
 * since it can't change in place, an update of that field replaces the whole string.
 */
@SuppressWarnings("rawtypes")
public class ConnectMetadataString implements ConnectMetadata<String> {

    private static final String VALUE = "value";

    @Override
    public Class<String> getTargetClass() {
        return String.class;
    }

    @Override
    public Map<String, ObservableValue> getObservables(String object) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, ObservableList> getObservableLists(String object) {
        return Collections.emptyMap();
    }

    /**
     * Returns null when the map has no "value" entry. Otherwise the entry must itself hold a
     * "value" string: {"value": {"value": "hi"}} gives "hi".
     */
    @Override
    public String instantiate(Map<String, JsonObject> fieldMap) {
        final JsonObject jsonObject = fieldMap.get(VALUE);
        return jsonObject == null ? null : deserialize(jsonObject);
    }

    @Override
    public Object getFieldValue(String fieldName, String object) {
        // Returns the whole string for any field name, since a string has no fields of its own.
        return object;
    }

    @Override
    public Object deserializeField(String fieldName, JsonObject object) {
        // With javax.json, getString throws when the field is absent or is not a JSON string.
        return object.getString(fieldName);
    }

    @Override
    public JsonObject serializeField(String fieldName, String object) {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        addToJson(builder, fieldName, object);
        return builder.build();
    }

    /**
     * Does nothing: a string can't change in place.
     */
    @Override
    public void addToObject(String fieldName, JsonObject value, String object) {
    }

    @Override
    public void addToJson(JsonObjectBuilder builder, String fieldName, String object) {
        // JsonObjectBuilder.add rejects a null String with NullPointerException, so
        // serialize(null) fails here.
        builder.add(fieldName, object);
    }

    @Override
    public String deserialize(JsonObject jsonObject) {
        return jsonObject.getString(VALUE);
    }

    @Override
    public String deserialize(String jsonString) {
        // Try-with-resources closes the reader. readObject throws unless the text is a single JSON
        // object.
        try (JsonReader reader = Json.createReader(new StringReader(jsonString))) {
            return deserialize(reader.readObject());
        }
    }

    @Override
    public JsonObject serialize(String object) {
        return serializeField(VALUE, object);
    }
}
