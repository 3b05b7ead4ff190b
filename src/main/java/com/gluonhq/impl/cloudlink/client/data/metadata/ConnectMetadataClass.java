/*
 * Reflection-based metadata that maps instances of one class to and from javax.json objects
 * through a list of Field objects, delegating per-field conversion to SerializationUtils.
 * Instances are created with the no-arg constructor via Class.newInstance, and JSON keys are
 * matched to fields by name. Every lookup scans the shared fields list, which starts empty and
 * changes only through the live list returned by getFields(). Reflection failures are logged and
 * the affected field is skipped, so a partial result is returned rather than an exception.
 */
package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import javax.json.Json;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonReaderFactory;

public class ConnectMetadataClass<T> implements ConnectMetadata<T> {

    private static final Logger LOG = Logger.getLogger(ConnectMetadataClass.class.getName());

    /**
     * Declared in construction order and searched linearly; getFields() hands out this list
     * itself, so additions by callers affect every later lookup.
     */
    private final List<Field> fields;
    private final Class<T> targetClass;
    private final JsonReaderFactory readerFactory;
    private final JsonBuilderFactory builderFactory;

    public ConnectMetadataClass(Class<T> targetClass) {
        this.fields = new ArrayList<>();
        this.targetClass = targetClass;
        // Passing null configuration gives the provider's default reader and builder factories.
        this.readerFactory = Json.createReaderFactory(null);
        this.builderFactory = Json.createBuilderFactory(null);
    }

    private T instantiateObject() {
        T instance = null;
        try {
            // Instantiate an instance
            instance = getTargetClass().newInstance();
        } catch (InstantiationException e) {
            LOG.log(Level.WARNING, "Failed to construct an instance of class " + getTargetClass(), e);
        } catch (IllegalAccessException e) {
            LOG.log(Level.WARNING, "Failed to construct an instance of class " + getTargetClass(), e);
        }
        return instance;
    }

    @Override
    public Class<T> getTargetClass() {
        return targetClass;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * Matches the declared type exactly with equals, so subtypes are excluded: asking for
     * ObservableValue.class does not return a field declared as StringProperty.
     */
    public List<Field> getFields(Class<?> type) {
        List<Field> fieldsByType = new ArrayList<>();
        for (Field field : fields) {
            if (type.equals(field.getType())) {
                fieldsByType.add(field);
            }
        }
        return fieldsByType;
    }

    /**
     * Returns the first field with that name, or null when none matches; a null fieldName throws
     * NullPointerException once the list is non-empty.
     */
    public Field getFieldByName(String fieldName) {
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    @Override
    public Map<String, ObservableValue> getObservables(T object) {
        final Map<String, ObservableValue> map = new HashMap<>();
        for (Field field : fields) {
            // Uses assignability, unlike getFields(Class), so any ObservableValue subtype
            // qualifies; the stored value may be null if the field is unset on that object.
            if (ObservableValue.class.isAssignableFrom(field.getType())) {
                try {
                    map.put(field.getName(), (ObservableValue) field.get(object));
                } catch (IllegalAccessException e) {
                    LOG.log(Level.WARNING, "Failed to get field " + field + " from object " + object, e);
                }
            }
        }
        return map;
    }

    @Override
    public Map<String, ObservableList> getObservableLists(T object) {
        final Map<String, ObservableList> map = new HashMap<>();
        for (Field field : fields) {
            if (ObservableList.class.isAssignableFrom(field.getType())) {
                try {
                    map.put(field.getName(), (ObservableList) field.get(object));
                } catch (IllegalAccessException e) {
                    LOG.log(Level.WARNING, "Failed to get field " + field + " from object " + object, e);
                }
            }
        }
        return map;
    }

    /**
     * Returns null when the class cannot be instantiated. Keys with no matching field are skipped.
     * The JsonObject stored under each key is handed to readProperty with that field.
     */
    @Override
    public T instantiate(Map<String, JsonObject> fieldMap) {

        T instance = instantiateObject();
        if (instance == null) {
            return null;
        }

        for (String fieldName : fieldMap.keySet()) {
            Field field = getFieldByName(fieldName);
            if (field != null) {
                try {
                    // Each map entry supplies its own JsonObject; a field that fails to set is
                    // logged and the remaining keys are still applied.
                    SerializationUtils.readProperty(fieldMap.get(fieldName), field, instance);
                } catch (IllegalAccessException e) {
                    LOG.log(Level.WARNING, "Failed to set field " + field + " on object " + instance, e);
                }
            }
        }

        return instance;
    }

    @Override
    public Object getFieldValue(String fieldName, T object) {
        Field field = getFieldByName(fieldName);
        Object value = null;
        try {
            // Returns null when reading the field fails, and also when the stored value itself is
            // null.
            value = SerializationUtils.getProperty(field, object);
        } catch (IllegalAccessException e) {
            LOG.log(Level.WARNING, "Failed to get field " + field + " on object " + object, e);
        }
        return value;
    }

    @Override
    public Object deserializeField(String fieldName, JsonObject object) {
        Object result = null;
        Field field = getFieldByName(fieldName);
        if (field != null) {
            // Produces a detached value without assigning it to any instance; an unknown name
            // gives null.
            result = SerializationUtils.readObject(object, field);
        }
        return result;
    }

    @Override
    public JsonObject serializeField(String fieldName, T object) {
        JsonObject result = null;
        Field field = getFieldByName(fieldName);
        if (field != null) {
            JsonObjectBuilder builder = builderFactory.createObjectBuilder();
            // addToJson repeats the lookup and logs access errors, so an unreadable field produces
            // an empty JSON object; null is returned only for an unknown name.
            addToJson(builder, fieldName, object);
            result = builder.build();
        }
        return result;
    }

    @Override
    public void addToObject(String fieldName, JsonObject value, T object) {
        Field field = getFieldByName(fieldName);
        if (field != null) {
            // The property is assigned later on the FX application thread
            Platform.runLater(() -> {
                try {
                    SerializationUtils.readProperty(value, field, object);
                } catch (IllegalAccessException e) {
                    LOG.log(Level.WARNING, "Failed to set field " + field + " on object " + object, e);
                }
            });
        }
    }

    @Override
    public void addToJson(JsonObjectBuilder builder, String fieldName, T object) {
        Field field = getFieldByName(fieldName);
        if (field != null) {
            try {
                SerializationUtils.writeProperty(builder, field, object);
            } catch (IllegalAccessException e) {
                LOG.log(Level.WARNING, "Failed to get field " + field + " from object " + object, e);
            }
        }
    }

    @Override
    public T deserialize(JsonObject jsonObject) {
        final T instance = instantiateObject();
        if (instance != null) {
            // Unlike instantiate, the whole JSON object is passed for each matching key; unmatched
            // keys are ignored and fields absent from the JSON keep their constructor values.
            for (String key : jsonObject.keySet()) {
                final Field field = getFieldByName(key);
                if (field != null) {
                    try {
                        SerializationUtils.readProperty(jsonObject, field, instance);
                    } catch (IllegalAccessException e) {
                        LOG.log(Level.WARNING, "Failed to set field " + field + " on object " + instance, e);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public T deserialize(String jsonString) {
        T instance = instantiateObject();
        // The first instance only checks that the class can be instantiated and is then replaced
        // by the one the JsonObject overload builds; if construction fails, the string is never
        // parsed.
        if (instance != null) {
            try (JsonReader reader = readerFactory.createReader(new StringReader(jsonString))) {
                // A malformed document, or one whose top level is not an object, throws from
                // readObject instead of returning null.
                final JsonObject jsonObject = reader.readObject();
                instance = deserialize(jsonObject);
            }
        }
        return instance;
    }

    @Override
    public JsonObject serialize(T object) {

        JsonObjectBuilder builder = builderFactory.createObjectBuilder();
        List<Field> fields = getFields();
        // Writes every known field in list order; a field that cannot be read is logged and left
        // out of the output.
        for (Field field : fields) {
            try {
                SerializationUtils.writeProperty(builder, field, object);
            } catch (IllegalAccessException e) {
                LOG.log(Level.WARNING, "Failed to get field " + field + " from object " + object, e);
            }
        }
        return builder.build();
    }
}
