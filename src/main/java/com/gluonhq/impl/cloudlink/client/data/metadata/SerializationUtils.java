/*
 * Converts Java objects to and from javax.json trees one field at a time by reflection, covering
 * primitives, boxed numbers, strings, enums, lists and JavaFX properties. Any other class is
 * handled by a ConnectMetadata that getOrCreateObjectMetadata builds once per class and caches in
 * a static map, and its serialize and deserialize calls are used for nested objects and list
 * elements. The writeProperty overloads fill JSON builders for object fields, list elements and
 * map entries. readProperty sets fields on an existing object, readObject and readMapObject build
 * standalone values, and deserializeJsonObjectToMap rebuilds a map from the type-tagged entries
 * that the map overload of writeProperty writes.
 */
package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

public class SerializationUtils {
    /**
     * Used only by deserializeMapInfo, to log an enum class name that Class.forName cannot load.
     */
    private static final Logger LOG = Logger.getLogger(SerializationUtils.class.getName());

    /**
     * Both factories are made once with a null config, which gives default settings, and are
     * shared by every call; writerFactory feeds serializeToString and builderFactory makes the
     * nested array and entry builders.
     */
    private static final JsonWriterFactory writerFactory = Json.createWriterFactory(null);
    private static final JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);

    /**
     * Lazily filled cache keyed by class, with the raw ConnectMetadata type. Nothing in this class
     * removes entries, so each class is introspected at most once through
     * getOrCreateObjectMetadata, and String and Map are pre-seeded by the static block.
     */
    static final private Map<Class<?>,ConnectMetadata> objectMap = new HashMap<>();

    static {
        // We initialize the object map with some presets
        ConnectMetadataString strObjectMd = new ConnectMetadataString();
        // With this preset, a String lookup returns the fixed metadata and never reaches
        // ConnectObjectIntrospector.
        objectMap.put(String.class, strObjectMd);
        ConnectMetadataMap mapObjectMd = new ConnectMetadataMap();
        // Stored under the Map interface itself; getOrCreateObjectMetadata sends every Map
        // implementation to this one entry.
        objectMap.put(Map.class, mapObjectMd);
    }

    @SuppressWarnings("unchecked")
    public static <T> ConnectMetadata<T> getOrCreateObjectMetadata(Class<T> cls) {
        ConnectMetadata objectMd = null;
        if (Map.class.isAssignableFrom(cls)) {
            objectMd = objectMap.get(Map.class);
        }
        else {
            objectMd = objectMap.get(cls);
            if (objectMd == null) {
                // Introspection runs only on a cache miss, and its result is stored right after,
                // so the work is not repeated for later calls with this class.
                ConnectObjectIntrospector objectIntr = new ConnectObjectIntrospector(cls);
                objectMd = objectIntr.introspect();
                objectMap.put(cls, objectMd);
            }
        }
        return objectMd;
    }

    public static String serializeToString(JsonObject jsonObj) {
        StringWriter stringWriter = new StringWriter();
        // The writer is closed by try-with-resources before toString runs, so the text is read
        // only after writing has finished.
        try (JsonWriter jsonWriter = writerFactory.createWriter(stringWriter)) {
            jsonWriter.write(jsonObj);
        }
        return stringWriter.toString();
    }

    /**
     * Returns the current value of a field as a plain Java object. Primitive and boxed fields come
     * back boxed through Field.get. List fields return the list itself. JavaFX property fields are
     * unwrapped to their held value, and a null property object gives null. Any type not listed
     * here, such as enums, ObjectProperty, Map or nested objects, also yields null, so null does
     * not tell an empty field from an unsupported one.
     */
    public static <T> Object getProperty(Field field, T obj) throws IllegalAccessException {
        Object result = null;
        if (boolean.class.equals(field.getType()) || Boolean.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (double.class.equals(field.getType()) || Double.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (float.class.equals(field.getType()) || Float.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (int.class.equals(field.getType()) || Integer.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (long.class.equals(field.getType()) || Long.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (String.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (List.class.equals(field.getType())) {
            result = field.get(obj);
        }
        else if (BooleanProperty.class.equals(field.getType())) {
            BooleanProperty property = (BooleanProperty) field.get(obj);
            if (property != null) {
                // property.get() returns a primitive, which is autoboxed into result.
                result = property.get();
            }
        }
        else if (DoubleProperty.class.equals(field.getType())) {
            DoubleProperty property = (DoubleProperty) field.get(obj);
            if (property != null) {
                result = property.get();
            }
        }
        else if (FloatProperty.class.equals(field.getType())) {
            FloatProperty property = (FloatProperty) field.get(obj);
            if (property != null) {
                result = property.get();
            }
        }
        else if (IntegerProperty.class.equals(field.getType())) {
            IntegerProperty property = (IntegerProperty) field.get(obj);
            if (property != null) {
                result = property.get();
            }
        }
        else if (LongProperty.class.equals(field.getType())) {
            LongProperty property = (LongProperty) field.get(obj);
            if (property != null) {
                result = property.get();
            }
        }
        else if (StringProperty.class.equals(field.getType())) {
            StringProperty property = (StringProperty) field.get(obj);
            if (property != null) {
                result = property.get();
            }
        }
        return result;
    }

    // Builder ---------------------------------------------------------------------------------
    public static <T> void writeProperty(JsonObjectBuilder builder, Field field, T obj) throws IllegalAccessException {
        if (boolean.class.equals(field.getType())) {
            builder.add(field.getName(), field.getBoolean(obj));
        }
        else if (double.class.equals(field.getType())) {
            builder.add(field.getName(), field.getDouble(obj));
        }
        else if (float.class.equals(field.getType())) {
            // JsonObjectBuilder has no float overload, so the value is widened to double; 0.1f is
            // written as 0.10000000149011612, and readProperty narrows it back to 0.1f.
            builder.add(field.getName(), (double) field.getFloat(obj));
        }
        else if (int.class.equals(field.getType())) {
            builder.add(field.getName(), field.getInt(obj));
        }
        else if (long.class.equals(field.getType())) {
            builder.add(field.getName(), field.getLong(obj));
        }
        else if (String.class.equals(field.getType())) {
            String val = (String) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val);
            }
        }
        else if (List.class.equals(field.getType())) {
            // we do not support null elements within lists
            List list = (List) field.get(obj);
            if (list != null) {
                // The element class comes from the declared generic type, so the field must be
                // declared with a concrete class argument such as List<String>. A raw List fails
                // the ParameterizedType cast, and a wildcard argument fails the Class cast.
                ParameterizedType listItemsType = (ParameterizedType) field.getGenericType();
                Class<?> fieldType = (Class) listItemsType.getActualTypeArguments()[0];
                JsonArrayBuilder arrayBuilder = builderFactory.createArrayBuilder();
                for (Object item : list) {
                    // Elements are written by the array overload using the declared element class,
                    // not each element's runtime class.
                    writeProperty(arrayBuilder, fieldType, item);
                }
                // Passing the array builder adds the built array under the field name.
                builder.add(field.getName(), arrayBuilder);
            } else {
                builder.addNull(field.getName());
            }
        }
        else if (field.getType().isEnum()) {
            // Enums are written by name(), and readProperty and readObject turn the name back into
            // a constant with Enum.valueOf.
            Enum val = (Enum) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val.name());
            }
        }
        else if (ObjectProperty.class.equals(field.getType())) {
            ParameterizedType fieldType = (ParameterizedType) field.getGenericType();
            // The type argument of ObjectProperty<T> picks between enum handling and a metadata
            // lookup, so the field needs a concrete class argument, as with List.
            Class<?> fieldClass = (Class) fieldType.getActualTypeArguments()[0];
            ObjectProperty val = (ObjectProperty) field.get(obj);
            if (val != null) {
                Object value = val.get();
                if (value != null) {
                    if (fieldClass.isEnum()) {
                        builder.add(field.getName(), val.get() != null ? ((Enum) val.get()).name() : null);
                    } else {
                        // A non-enum value is serialized as a nested JSON object by its class's
                        // cached metadata, which may in turn call back into this method for its
                        // own fields.
                        ConnectMetadata fieldOmd = getOrCreateObjectMetadata(fieldClass);
                        JsonObject objVal = fieldOmd.serialize(value);
                        builder.add(field.getName(), objVal);
                    }
                } else {
                    // A property holding null writes JSON null. readProperty reads that back as
                    // set(null), and readObject reads it as an empty SimpleObjectProperty.
                    builder.addNull(field.getName());
                }
            }
        }
        else if (Boolean.class.equals(field.getType())) {
            Boolean val = (Boolean) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val.booleanValue());
            }
        }
        else if (Double.class.equals(field.getType())) {
            Double val = (Double) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val.doubleValue());
            }
        }
        else if (Float.class.equals(field.getType())) {
            Float val = (Float) field.get(obj);
            if (val != null) {
                // floatValue() widens to the double overload of add, so the same float-to-double
                // widening applies as for the primitive float case.
                builder.add(field.getName(), val.floatValue());
            }
        }
        else if (Integer.class.equals(field.getType())) {
            Integer val = (Integer) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val.intValue());
            }
        }
        else if (Long.class.equals(field.getType())) {
            Long val = (Long) field.get(obj);
            if (val != null) {
                builder.add(field.getName(), val.longValue());
            }
        }
        else if (BooleanProperty.class.equals(field.getType())) {
            BooleanProperty property = (BooleanProperty) field.get(obj);
            if (property != null) {
                builder.add(field.getName(), property.get());
            }
        }
        else if (DoubleProperty.class.equals(field.getType())) {
            DoubleProperty property = (DoubleProperty) field.get(obj);
            if (property != null) {
                builder.add(field.getName(), property.get());
            }
        }
        else if (FloatProperty.class.equals(field.getType())) {
            FloatProperty property = (FloatProperty) field.get(obj);
            if (property != null) {
                // The float is widened to double here as well, since the builder takes no float.
                builder.add(field.getName(), (double) property.get());
            }
        }
        else if (IntegerProperty.class.equals(field.getType())) {
            IntegerProperty property = (IntegerProperty) field.get(obj);
            if (property != null) {
                builder.add(field.getName(), property.get());
            }
        }
        else if (LongProperty.class.equals(field.getType())) {
            LongProperty property = (LongProperty) field.get(obj);
            if (property != null) {
                builder.add(field.getName(), property.get());
            }
        }
        else if (StringProperty.class.equals(field.getType())) {
            StringProperty property = (StringProperty) field.get(obj);
            if (property != null) {
                // A null string is written as JSON null rather than omitted, so readProperty can
                // set the property back to null; with no key, readProperty would not find a
                // member.
                String val = (String) property.get();
                if (val != null) {
                    builder.add(field.getName(), property.get());
                } else {
                    builder.addNull(field.getName());
                }
            }
        }
    }
    /**
     * Appends one list element, typed by the declared element class that the caller passes in. The
     * casts assume the value matches that class, and a null element fails at the unboxing or cast.
     * Only boxed classes are tested, because a generic argument cannot be primitive. A class
     * matching no branch, including a Map, goes through getOrCreateObjectMetadata and becomes a
     * nested JSON object.
     */
    public static void writeProperty(JsonArrayBuilder builder, Class<?> fieldType, Object value) {
        if (Boolean.class.equals(fieldType)) {
            builder.add( ((Boolean)value).booleanValue() );
        }
        else if (Double.class.equals(fieldType)) {
            builder.add( ((Double)value).doubleValue() );
        }
        else if (Float.class.equals(fieldType)) {
            // The float widens to the double overload of JsonArrayBuilder.add.
            builder.add( ((Float)value).floatValue() );
        }
        else if (Integer.class.equals(fieldType)) {
            builder.add( ((Integer)value).intValue() );
        }
        else if (Long.class.equals(fieldType)) {
            builder.add( ((Long)value).longValue() );
        }
        else if (String.class.equals(fieldType)) {
            builder.add( (String)value );
        }
        else if (fieldType.isEnum()) {
            // The enum name is stored, and readProperty for arrays turns it back with Enum.valueOf
            // on the element class.
            builder.add( ((Enum)value).name() );
        }
        else {
            // Fallback for element classes with no listed branch: each element becomes a JSON
            // object built by that class's cached metadata.
            ConnectMetadata fieldOmd = getOrCreateObjectMetadata(fieldType);
            JsonObject objVal = fieldOmd.serialize(value);
            builder.add(objVal);
        }
    }
    /**
     * Writes one map entry as a self-describing object such as
     * {"value":3,"type":"java.lang.Integer"}. This lets deserializeMapInfo rebuild the same Java
     * type without a declared field type. Values of any other type, including null, produce an
     * empty object with no "type" key. A string property holding null writes a JSON null value.
     */
    public static void writeProperty(JsonObjectBuilder builder, String fieldName, Object value) {
        // A new builder per entry holds the value and type pair, which is then nested under
        // fieldName in the outer builder.
        final JsonObjectBuilder jsonInfoBuilder = builderFactory.createObjectBuilder();
        if (value instanceof Boolean) {
            jsonInfoBuilder
                    .add("value", ((Boolean)value).booleanValue())
                    .add( "type", Boolean.class.getName() );
        }
        else if (value instanceof Double) {
            jsonInfoBuilder
                    .add("value", ((Double)value).doubleValue())
                    .add( "type", Double.class.getName() );
        }
        else if (value instanceof Float) {
            jsonInfoBuilder
                    .add("value", ((Float)value).floatValue() )
                    .add( "type", Float.class.getName() );
        }
        else if (value instanceof Integer) {
            jsonInfoBuilder
                    .add("value", ((Integer)value).intValue() )
                    .add( "type", Integer.class.getName() );
        }
        else if (value instanceof Long) {
            jsonInfoBuilder
                    .add("value", ((Long)value).longValue() )
                    .add( "type", Long.class.getName() );
        }
        else if (value instanceof String) {
            jsonInfoBuilder
                    .add("value", (String)value )
                    .add( "type", String.class.getName() );
        }
        else if (value instanceof Enum) {
            // "type" only says Enum, so the concrete class name goes in the extra "enum" key.
            // deserializeMapInfo loads that class by name to call Enum.valueOf.
            jsonInfoBuilder
                    .add("value", ((Enum)value).name() )
                    .add( "type", Enum.class.getName() )
                    .add( "enum", value.getClass().getName() );
        }
        else if (value instanceof BooleanProperty) {
            jsonInfoBuilder
                    .add("value", ((BooleanProperty)value).get())
                    .add( "type", BooleanProperty.class.getName() );
        }
        else if (value instanceof DoubleProperty) {
            jsonInfoBuilder
                    .add("value", ((DoubleProperty)value).get())
                    .add( "type", DoubleProperty.class.getName() );
        }
        else if (value instanceof FloatProperty) {
            // Widened to double, since the builder has no float overload. The "type" tag keeps the
            // float kind, and the reader narrows the value back.
            jsonInfoBuilder
                    .add("value", (double) ((FloatProperty)value).get() )
                    .add( "type", FloatProperty.class.getName() );
        }
        else if (value instanceof IntegerProperty) {
            jsonInfoBuilder
                    .add("value", ((IntegerProperty)value).get() )
                    .add( "type", IntegerProperty.class.getName() );
        }
        else if (value instanceof LongProperty) {
            jsonInfoBuilder
                    .add("value", ((LongProperty)value).get() )
                    .add( "type", LongProperty.class.getName() );
        }
        else if (value instanceof StringProperty) {
            String val = ((StringProperty)value).get();
            jsonInfoBuilder
                    .add("value", val != null ? Json.createValue(val) : JsonValue.NULL )
                    .add( "type", StringProperty.class.getName() );
        }
        // When no branch matched, the entry builder is still empty, so an empty object is added
        // under fieldName.
        builder.add( fieldName, jsonInfoBuilder.build() );
    }

    // Parser ----------------------------------------------------------------------------------
    public static Object readObject(JsonObject jsonObject, Field field) {
        // Builds a standalone value for a field without touching any object. Property types come
        // back as new Simple*Property instances holding the value. Any unlisted type, including
        // List and Map, is read as a nested object through its metadata. The listed branches throw
        // if the key is missing or holds JSON null, but for a string or object property, which
        // takes null.
        Object result = null;
        if (boolean.class.equals(field.getType()) || Boolean.class.equals(field.getType())) {
            result = jsonObject.getBoolean(field.getName());
        }
        else if (double.class.equals(field.getType()) || Double.class.equals(field.getType())) {
            result = jsonObject.getJsonNumber(field.getName()).doubleValue();
        }
        else if (float.class.equals(field.getType()) || Float.class.equals(field.getType())) {
            // The JSON number is read as a double and narrowed; a stored 0.10000000149011612
            // becomes 0.1f again.
            double doubleValue = jsonObject.getJsonNumber(field.getName()).doubleValue();
            result = (float) doubleValue;
        }
        else if (int.class.equals(field.getType()) || Integer.class.equals(field.getType())) {
            // getInt goes through JsonNumber.intValue, so a fractional JSON number is truncated
            // rather than rejected.
            result = jsonObject.getInt(field.getName());
        }
        else if (long.class.equals(field.getType()) || Long.class.equals(field.getType())) {
            result = jsonObject.getJsonNumber(field.getName()).longValue();
        }
        else if (String.class.equals(field.getType())) {
            result = jsonObject.getString(field.getName());
        }
        else if (field.getType().isEnum()) {
            // The stored name must match a constant of the field's enum exactly, or Enum.valueOf
            // throws IllegalArgumentException.
            result = Enum.valueOf(((Class<Enum>)field.getType()), jsonObject.getString(field.getName()));
        }
        else if (BooleanProperty.class.equals(field.getType())) {
            boolean val = jsonObject.getBoolean(field.getName());
            result = new SimpleBooleanProperty(val);
        }
        else if (DoubleProperty.class.equals(field.getType())) {
            double val = jsonObject.getJsonNumber(field.getName()).doubleValue();
            result = new SimpleDoubleProperty(val);
        }
        else if (FloatProperty.class.equals(field.getType())) {
            double doubleValue = jsonObject.getJsonNumber(field.getName()).doubleValue();
            Float val = (float) doubleValue;
            result = new SimpleFloatProperty(val);
        }
        else if (IntegerProperty.class.equals(field.getType())) {
            int val = jsonObject.getInt(field.getName());
            result = new SimpleIntegerProperty(val);
        }
        else if (LongProperty.class.equals(field.getType())) {
            long val = jsonObject.getJsonNumber(field.getName()).longValue();
            result = new SimpleLongProperty(val);
        }
        else if (StringProperty.class.equals(field.getType())) {
            String val = jsonObject.isNull(field.getName()) ? null : jsonObject.getString(field.getName());
            result = new SimpleStringProperty(val);
        }
        else if (ObjectProperty.class.equals(field.getType())) {
            ParameterizedType fieldType = (ParameterizedType) field.getGenericType();
            Class<?> fieldClass = (Class) fieldType.getActualTypeArguments()[0];
            // JSON null gives an empty property rather than a null result, so the caller always
            // gets a property object for this type.
            if (jsonObject.isNull(field.getName())) {
                result = new SimpleObjectProperty<>();
            }
            else if (fieldClass.isEnum()) {
                // asSubclass checks at runtime that the class is an enum before the name is
                // resolved.
                Object val = Enum.valueOf((Class<Enum>) fieldClass.asSubclass(Enum.class), jsonObject.getString(field.getName()));
                result = new SimpleObjectProperty<>(val);
            }
            else {
                ConnectMetadata fieldOmd = getOrCreateObjectMetadata(fieldClass);
                Object val = fieldOmd.deserialize(jsonObject.getJsonObject(field.getName()));
                result = new SimpleObjectProperty<>(val);
            }
        }
        else {
            // Fallback for unlisted declared types: getJsonObject requires the member to be a JSON
            // object, and the field's class metadata rebuilds it, so a Map field resolves to the
            // Map preset.
            ConnectMetadata fieldOmd = getOrCreateObjectMetadata(field.getType());
            Object val = fieldOmd.deserialize(jsonObject.getJsonObject(field.getName()));
            result = val;
        }
        return result;
    }
    /**
     * Unlike readObject, this method writes into the given object. Primitive, boxed, String, enum
     * and List fields are replaced through Field.set. Property fields are changed in place by
     * calling set on the property object the field already holds, so obj must arrive with those
     * properties created, or set throws a NullPointerException. A field whose type matches no
     * branch is left unchanged.
     */
    public static <T> void readProperty(JsonObject jsonObject, Field field, T obj) throws IllegalAccessException {
        if (boolean.class.equals(field.getType())) {
            field.setBoolean(obj, jsonObject.getBoolean(field.getName()));
        }
        else if (double.class.equals(field.getType())) {
            field.setDouble(obj, jsonObject.getJsonNumber(field.getName()).doubleValue());
        }
        else if (float.class.equals(field.getType())) {
            // Narrowed from the JSON double, which reverses the widening done when writing.
            field.setFloat(obj, (float) jsonObject.getJsonNumber(field.getName()).doubleValue());
        }
        else if (int.class.equals(field.getType())) {
            field.setInt(obj, jsonObject.getInt(field.getName()));
        }
        else if (long.class.equals(field.getType())) {
            field.setLong(obj, jsonObject.getJsonNumber(field.getName()).longValue());
        }
        else if (String.class.equals(field.getType())) {
            field.set(obj, jsonObject.getString(field.getName()));
        }
        else if (List.class.equals(field.getType())) {
            // jsonObject.get returns null for a missing key, and getValueType then throws, so the
            // key must be present. JSON null clears the field, and a value that is neither null
            // nor an array leaves the field unchanged.
            JsonValue val = jsonObject.get(field.getName());
            if (val.getValueType() == JsonValue.ValueType.NULL) {
                field.set(obj, null);
            }
            else if (val.getValueType() == JsonValue.ValueType.ARRAY) {
                ParameterizedType fieldType = (ParameterizedType) field.getGenericType();
                Class<?> fieldClass = (Class<?>) fieldType.getActualTypeArguments()[0];
                JsonArray jsonArray = jsonObject.getJsonArray(field.getName());
                // A new LinkedList replaces whatever list the field held, so the old list instance
                // is not reused or modified.
                List<Object> values = new LinkedList<>();
                for (int i=0; i<jsonArray.size(); i++) {
                    // Each element is read with the declared element class, which mirrors the
                    // array overload of writeProperty.
                    Object item = readProperty(jsonArray, i, fieldClass);
                    values.add(item);
                }
                field.set(obj, values);
            }
        }
        else if (field.getType().isEnum()) {
            field.set(obj, Enum.valueOf(((Class<Enum>) field.getType()), jsonObject.getString(field.getName())));
        }
        else if (ObjectProperty.class.equals(field.getType())) {
            ParameterizedType fieldType = (ParameterizedType) field.getGenericType();
            Class<?> fieldClass = (Class<?>) fieldType.getActualTypeArguments()[0];
            // The existing property object is reused and only its value is replaced, so the field
            // must already hold a non-null ObjectProperty.
            ObjectProperty objectProperty = (ObjectProperty) field.get(obj);
            JsonValue val = jsonObject.get(field.getName());
            if (val.getValueType() == JsonValue.ValueType.NULL) {
                objectProperty.set(null);
            }
            else if (fieldClass.isEnum()) {
                objectProperty.set(Enum.valueOf((Class<Enum>) fieldClass.asSubclass(Enum.class), jsonObject.getString(field.getName())));
            }
            else {
                ConnectMetadata fieldOmd = getOrCreateObjectMetadata(fieldClass);
                // The nested JSON object is rebuilt through the cached metadata of the declared
                // type argument.
                objectProperty.set(fieldOmd.deserialize((jsonObject.getJsonObject(field.getName()))));
            }
        }
        else if (Boolean.class.equals(field.getType())) {
            field.set(obj, jsonObject.getBoolean(field.getName()) );
        }
        else if (Double.class.equals(field.getType())) {
            field.set(obj, jsonObject.getJsonNumber(field.getName()).doubleValue() );
        }
        else if (Float.class.equals(field.getType())) {
            field.set(obj, (float) jsonObject.getJsonNumber(field.getName()).doubleValue() );
        }
        else if (Integer.class.equals(field.getType())) {
            // Integer is read through getJsonNumber().intValue(), which truncates a fractional
            // number the same way getInt does for the int case.
            field.set(obj, jsonObject.getJsonNumber(field.getName()).intValue() );
        }
        else if (Long.class.equals(field.getType())) {
            field.set(obj, jsonObject.getJsonNumber(field.getName()).longValue() );
        }
        else if (BooleanProperty.class.equals(field.getType())) {
            boolean val = jsonObject.getBoolean(field.getName());
            BooleanProperty property = (BooleanProperty) field.get(obj);
            property.set(val);
        }
        else if (DoubleProperty.class.equals(field.getType())) {
            double val = jsonObject.getJsonNumber(field.getName()).doubleValue();
            DoubleProperty property = (DoubleProperty) field.get(obj);
            property.set(val);
        }
        else if (FloatProperty.class.equals(field.getType())) {
            float val = (float) jsonObject.getJsonNumber(field.getName()).doubleValue();
            FloatProperty property = (FloatProperty) field.get(obj);
            property.set(val);
        }
        else if (IntegerProperty.class.equals(field.getType())) {
            int val = jsonObject.getInt(field.getName());
            IntegerProperty property = (IntegerProperty) field.get(obj);
            property.set(val);
        }
        else if (LongProperty.class.equals(field.getType())) {
            long val = jsonObject.getJsonNumber(field.getName()).longValue();
            LongProperty property = (LongProperty) field.get(obj);
            property.set(val);
        }
        else if (StringProperty.class.equals(field.getType())) {
            // The member must exist, because get returns null for a missing key. JSON null sets
            // the property to null, and any other non-string value leaves the property unchanged.
            JsonValue jsonValue = jsonObject.get(field.getName());
            StringProperty property = (StringProperty) field.get(obj);
            if (jsonValue.getValueType() == JsonValue.ValueType.NULL) {
                property.set(null);
            }
            else if (jsonValue.getValueType() == JsonValue.ValueType.STRING) {
                String val = jsonObject.getString(field.getName());
                property.set(val);
            }
        }
    }

    /**
     * Builds a standalone value from a named member and a given class, with the same branches as
     * readObject, but it has no ObjectProperty, List or nested-object branch, so those classes
     * return null. Unlike readObject, a StringProperty member holding JSON null throws here,
     * because getString is used without a null check.
     */
    public static Object readMapObject(JsonObject jsonObject, String fieldName, Class<?> fieldType) {
        Object result = null;
        if (boolean.class.equals(fieldType) || Boolean.class.equals(fieldType)) {
            result = jsonObject.getBoolean(fieldName);
        }
        else if (double.class.equals(fieldType) || Double.class.equals(fieldType)) {
            result = jsonObject.getJsonNumber(fieldName).doubleValue();
        }
        else if (float.class.equals(fieldType) || Float.class.equals(fieldType)) {
            double doubleValue = jsonObject.getJsonNumber(fieldName).doubleValue();
            result = (float) doubleValue;
        }
        else if (int.class.equals(fieldType) || Integer.class.equals(fieldType)) {
            result = jsonObject.getInt(fieldName);
        }
        else if (long.class.equals(fieldType) || Long.class.equals(fieldType)) {
            result = jsonObject.getJsonNumber(fieldName).longValue();
        }
        else if (String.class.equals(fieldType)) {
            result = jsonObject.getString(fieldName);
        }
        else if (fieldType.isEnum()) {
            result = Enum.valueOf(((Class<Enum>)fieldType), jsonObject.getString(fieldName));
        }
        else if (BooleanProperty.class.equals(fieldType)) {
            boolean val = jsonObject.getBoolean(fieldName);
            result = new SimpleBooleanProperty(val);
        }
        else if (DoubleProperty.class.equals(fieldType)) {
            double val = jsonObject.getJsonNumber(fieldName).doubleValue();
            result = new SimpleDoubleProperty(val);
        }
        else if (FloatProperty.class.equals(fieldType)) {
            double doubleValue = jsonObject.getJsonNumber(fieldName).doubleValue();
            Float val = (float) doubleValue;
            result = new SimpleFloatProperty(val);
        }
        else if (IntegerProperty.class.equals(fieldType)) {
            int val = jsonObject.getInt(fieldName);
            result = new SimpleIntegerProperty(val);
        }
        else if (LongProperty.class.equals(fieldType)) {
            long val = jsonObject.getJsonNumber(fieldName).longValue();
            result = new SimpleLongProperty(val);
        }
        else if (StringProperty.class.equals(fieldType)) {
            String val = jsonObject.getString(fieldName);
            result = new SimpleStringProperty(val);
        }
        return result;
    }
    /**
     * Reads the element at index i as the declared element class, and is the reading counterpart
     * of the array overload of writeProperty. A JSON null element fails in the typed getters.
     * Classes with no listed branch are rebuilt as nested objects through their metadata.
     */
    private static Object readProperty(JsonArray jsonArray, int i, Class<?> fieldType) {
        Object result = null;
        if (Boolean.class.equals(fieldType)) {
            result = jsonArray.getBoolean(i);
        }
        else if (Double.class.equals(fieldType)) {
            result = jsonArray.getJsonNumber(i).doubleValue();
        }
        else if (Float.class.equals(fieldType)) {
            // The number is narrowed from double to float, as for scalar float fields.
            result = (float) jsonArray.getJsonNumber(i).doubleValue();
        }
        else if (Integer.class.equals(fieldType)) {
            result = jsonArray.getInt(i);
        }
        else if (Long.class.equals(fieldType)) {
            result = jsonArray.getJsonNumber(i).longValue();
        }
        else if (String.class.equals(fieldType)) {
            result = jsonArray.getString(i);
        }
        else if (fieldType.isEnum()) {
            result = Enum.valueOf((Class<Enum>) fieldType.asSubclass(Enum.class), jsonArray.getString(i));
        }
        else {
            // Same fallback as on the writing side: the element must be a JSON object, and the
            // class's cached metadata turns it back into an instance.
            ConnectMetadata fieldOmd = getOrCreateObjectMetadata(fieldType);
            result = fieldOmd.deserialize(jsonArray.getJsonObject(i));
        }
        return result;
    }


    // map processor
    public static void deserializeJsonObjectToMap(JsonObject jsonObject, Map<String, Object> map) {
        // Every member must be a JSON object, because getJsonObject casts. Entries that decode to
        // null are skipped. Existing map keys present in the JSON are overwritten, and keys absent
        // from the JSON are kept as they were.
        for (String key : jsonObject.keySet()) {
            JsonObject jsonInfo = jsonObject.getJsonObject(key);
            Object value = deserializeMapInfo(jsonInfo);
            if (value != null) {
                map.put(key, value);
            }
        }
    }
    /**
     * Rebuilds one map value from its {"value","type"} object. An unrecognized or missing type, as
     * in the empty object written for a null value, yields null, so deserializeJsonObjectToMap drops
     * the entry.
     */
    public static Object deserializeMapInfo(JsonObject jsonInfo) {
        Object result = null;
        // The empty default means an object with no "type" key, such as the one written for a null
        // value, matches no branch.
        String type = jsonInfo.getString("type", "");
        if (type.equals(Boolean.class.getName())) {
            result = jsonInfo.getBoolean("value");
        }
        else if (type.equals(Double.class.getName())) {
            result = jsonInfo.getJsonNumber("value").doubleValue();
        }
        else if (type.equals(Float.class.getName())) {
            double doubleValue = jsonInfo.getJsonNumber("value").doubleValue();
            result = (float) doubleValue;
        }
        else if (type.equals(Integer.class.getName())) {
            result = jsonInfo.getInt("value");
        }
        else if (type.equals(Long.class.getName())) {
            result = jsonInfo.getJsonNumber("value").longValue();
        }
        else if (type.equals(String.class.getName())) {
            result = jsonInfo.getString("value");
        }
        else if (type.equals(Enum.class.getName())) {
            // The "enum" key is required here; getString throws if it is missing.
            String enumType = jsonInfo.getString("enum");
            try {
                Class<?> enumClass = Class.forName(enumType);
                result = Enum.valueOf((Class<Enum>) enumClass.asSubclass(Enum.class), jsonInfo.getString("value"));
            }
            catch (ClassNotFoundException e) {
                // Only a missing class is caught: it is logged and result stays null, so the map
                // entry is dropped. A loaded class that is not an enum, or an unknown constant
                // name, still throws.
                LOG.log(Level.WARNING, null, e);
            }
        }
        else if (type.equals(BooleanProperty.class.getName())) {
            boolean val = jsonInfo.getBoolean("value");
            result = new SimpleBooleanProperty(val);
        }
        else if (type.equals(DoubleProperty.class.getName())) {
            double val = jsonInfo.getJsonNumber("value").doubleValue();
            result = new SimpleDoubleProperty(val);
        }
        else if (type.equals(FloatProperty.class.getName())) {
            double doubleValue = jsonInfo.getJsonNumber("value").doubleValue();
            Float val = (float) doubleValue;
            result = new SimpleFloatProperty(val);
        }
        else if (type.equals(IntegerProperty.class.getName())) {
            int val = jsonInfo.getInt("value");
            result = new SimpleIntegerProperty(val);
        }
        else if (type.equals(LongProperty.class.getName())) {
            long val = jsonInfo.getJsonNumber("value").longValue();
            result = new SimpleLongProperty(val);
        }
        else if (type.equals(StringProperty.class.getName())) {
            // The default of null is returned when "value" is JSON null, which matches the
            // JsonValue.NULL written for a property holding null.
            String val = jsonInfo.getString("value", null);
            result = new SimpleStringProperty(val);
        }
        return result;
    }

}
