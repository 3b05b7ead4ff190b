/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: reads a stream as a JSON
 * array of values bound to a class.
 */
package com.gluonhq.connect.converter;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonReader;
import javax.json.JsonValue;

/**
 * Reads one UTF-8 JSON array, and binds each element as {@link JsonInputConverter} does.
 *
 * @param <E> the class the elements are bound to
 */
public class JsonIterableInputConverter<E> extends InputStreamIterableInputConverter<E> {

    private final Class<E> targetClass;

    public JsonIterableInputConverter(Class<E> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public Iterator<E> iterator() {
        try (JsonReader reader = Json.createReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8))) {
            final List<E> elements = new ArrayList<>();
            for (JsonValue value : reader.readArray()) {
                elements.add(JsonInputConverter.toObject(value, targetClass));
            }
            return elements.iterator();
        }
    }
}
