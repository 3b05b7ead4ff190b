/*
 * Supplies the same metadata operations for a plain Map, treating each key as a field name, so no
 * reflection or instance construction is involved. Per-value conversion goes to
 * SerializationUtils. The only state is the two JSON factories, and every method works only on the
 * map or JSON it is given. Updates in addToObject happen synchronously on the caller's thread.
 */
package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import javax.json.Json;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;

public class ConnectMetadataMap implements ConnectMetadata<Map> {

    private final JsonReaderFactory readerFactory;
    private final JsonBuilderFactory builderFactory;

    public ConnectMetadataMap() {
        this.readerFactory = Json.createReaderFactory(null);
        this.builderFactory = Json.createBuilderFactory(null);
    }

    @Override
    public Class<Map> getTargetClass() {
        return Map.class;
    }

    @Override
    public Map<String, ObservableValue> getObservables(Map map) {
        final Map<String, ObservableValue> observables = new HashMap<>();
        for (final Object entryObject : map.entrySet()) {
            final Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObject;
            // Calls getClass() on each value, so every value must be non-null; for a non-null
            // value this check has the same effect as instanceof.
            if (ObservableValue.class.isAssignableFrom(entry.getValue().getClass())) {
                observables.put(entry.getKey(), (ObservableValue) entry.getValue());
            }
        }
        return observables;
    }

    @Override
    public Map<String, ObservableList> getObservableLists(Map map) {
        final Map<String, ObservableList> observables = new HashMap<>();
        for (final Object entryObject : map.entrySet()) {
            final Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObject;
            if (ObservableList.class.isAssignableFrom(entry.getValue().getClass())) {
                observables.put(entry.getKey(), (ObservableList) entry.getValue());
            }
        }
        return observables;
    }

    @Override
    public Map instantiate(Map<String, JsonObject> fieldMap) {
        final Map<String, Object> instance = new HashMap<>();
        // The keys of fieldMap are not used; the content of every JsonObject is merged into the
        // same new HashMap in the iteration order of values().
        for (JsonObject jsonValue : fieldMap.values()) {
            SerializationUtils.deserializeJsonObjectToMap(jsonValue, instance);
        }
        return instance;
    }

    @Override
    public Object getFieldValue(String fieldName, Map map) {
        return map.get(fieldName);
    }

    @Override
    public Object deserializeField(String fieldName, JsonObject object) {
        // The value under fieldName is expected to be a JSON object; an absent key yields null,
        // which is passed straight on.
        final JsonObject jsonObject = object.getJsonObject(fieldName);
        return SerializationUtils.deserializeMapInfo(jsonObject);
    }

    @Override
    public JsonObject serializeField(String fieldName, Map map) {
        JsonObject result = null;
        final Object value = map.get(fieldName);
        // A missing key and a key mapped to null both return null rather than an empty JSON
        // object.
        if (value != null) {
            JsonObjectBuilder builder = builderFactory.createObjectBuilder();
            SerializationUtils.writeProperty(builder, fieldName, value);
            result = builder.build();
        }
        return result;
    }

    @Override
    public void addToObject(String fieldName, JsonObject value, Map map) {

        final Object content = map.get(fieldName);
        // Only keys already holding a non-null value are updated. The current value's runtime
        // class, for example Integer.class, is the type used to read the JSON.
        if (content != null) {
            Object result = SerializationUtils.readMapObject(value, fieldName, content.getClass());
            map.put(fieldName, result);
        }
    }

    @Override
    public void addToJson(JsonObjectBuilder builder, String fieldName, Map map) {

        final Object entry = map.get(fieldName);
        // Absent or null entries leave the builder untouched, so they never appear as JSON nulls.
        if (entry != null) {
            SerializationUtils.writeProperty(builder, fieldName, entry);
        }
    }

    @Override
    public Map deserialize(JsonObject jsonObject) {
        final Map instance = new HashMap();
        SerializationUtils.deserializeJsonObjectToMap(jsonObject, instance);
        return instance;
    }

    @Override
    public Map deserialize(String jsonString) {
        final Map instance = new HashMap();
        // The reader is closed by try-with-resources; parse errors propagate to the caller instead
        // of yielding an empty map.
        try (JsonReader reader = readerFactory.createReader(new StringReader(jsonString))) {
            final JsonObject jsonObject = reader.readObject();
            SerializationUtils.deserializeJsonObjectToMap(jsonObject, instance);
        }
        return instance;
    }

    @Override
    public JsonObject serialize(Map map) {
        JsonObjectBuilder builder = builderFactory.createObjectBuilder();
        for (Object key : map.keySet()) {
            // Keys are written in their toString() form, so non-String keys are allowed but a null
            // key throws NullPointerException.
            SerializationUtils.writeProperty(builder, key.toString(), map.get(key));
        }
        return builder.build();
    }
}
