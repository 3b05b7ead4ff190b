package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Knows how objects of one type are written to JSON and read back, as a whole and field by field,
 * and which of their fields can be observed.
 *
 * @param <T> the type of the objects
 */
@SuppressWarnings("rawtypes")
public interface ConnectMetadata<T> {

    Class<T> getTargetClass();

    Map<String, ObservableValue> getObservables(T object);

    Map<String, ObservableList> getObservableLists(T object);

    T instantiate(Map<String, JsonObject> fieldMap);

    Object getFieldValue(String fieldName, T object);

    Object deserializeField(String fieldName, JsonObject object);

    JsonObject serializeField(String fieldName, T object);

    void addToObject(String fieldName, JsonObject value, T object);

    void addToJson(JsonObjectBuilder builder, String fieldName, T object);

    T deserialize(JsonObject jsonObject);

    T deserialize(String jsonString);

    JsonObject serialize(T object);
}
