/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: reads a stream as a JSON
 * value bound to a class.
 */
package com.gluonhq.connect.converter;

import com.gluonhq.impl.cloudlink.client.data.metadata.SerializationUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Reads one UTF-8 JSON value. A JSON object is bound to the class field by field, the way the
 * program's data client stores objects; a String target gets the text of the value.
 *
 * @param <T> the class the value is bound to
 */
public class JsonInputConverter<T> extends InputStreamInputConverter<T> {

    private final Class<T> targetClass;

    public JsonInputConverter(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public T read() {
        try (JsonReader reader = Json.createReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8))) {
            return toObject(reader.readValue(), targetClass);
        }
    }

    static <T> T toObject(JsonValue value, Class<T> targetClass) {
        if (value.getValueType() == JsonValue.ValueType.NULL || Void.class.equals(targetClass)) {
            return null;
        }
        if (String.class.equals(targetClass)) {
            return targetClass.cast(value instanceof JsonString ? ((JsonString) value).getString() : value.toString());
        }
        return SerializationUtils.getOrCreateObjectMetadata(targetClass).deserialize(value.asJsonObject());
    }
}
