/*
 * Builds a ConnectMetadataClass for a given class by choosing which of its instance fields can be
 * carried as data. It walks the class and its superclasses up to but excluding Object, skips
 * static fields, and keeps a field only if its declared type passes the type rules below. Each
 * kept field is made accessible first; a field that cannot be made accessible is logged and
 * dropped rather than failing the whole introspection. The kept fields are added to the metadata's
 * field list in discovery order, subclass fields before superclass fields.
 */
package com.gluonhq.impl.cloudlink.client.data.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class ConnectObjectIntrospector<T> {

    private static final Logger LOG = Logger.getLogger(ConnectObjectIntrospector.class.getName());

    /**
     * Field types that are accepted; `contains` compares classes exactly, so a field declared as
     * ArrayList or SimpleStringProperty is not accepted even though it implements a listed type.
     */
    private static final List<Class<?>> validFieldClasses = Arrays.asList(
            boolean.class,
            Boolean.class,
            double.class,
            Double.class,
            float.class,
            Float.class,
            int.class,
            Integer.class,
            long.class,
            Long.class,
            String.class,
            List.class,
            BooleanProperty.class,
            DoubleProperty.class,
            FloatProperty.class,
            IntegerProperty.class,
            LongProperty.class,
            StringProperty.class,
            ObjectProperty.class,
            ObservableList.class
    );

    /**
     * Subset of the accepted types that may also be declared final, i.e. mutable holders whose
     * contents can change without reassigning the field.
     */
    private static final List<Class<?>> validFinalClasses = Arrays.asList(
            BooleanProperty.class,
            DoubleProperty.class,
            FloatProperty.class,
            IntegerProperty.class,
            LongProperty.class,
            StringProperty.class,
            List.class,
            ObjectProperty.class,
            ObservableList.class
    );

    private final Class<T> klass;

    public ConnectObjectIntrospector(Class<T> klass) {
        this.klass = klass;
    }

    /**
     * Returns a new metadata object on every call; nothing is cached, so each call repeats the
     * reflection and the accessibility changes.
     */
    public ConnectMetadataClass<T> introspect() {
        final ConnectMetadataClass<T> metadata = new ConnectMetadataClass<>(klass);

        List<Field> fields = getAllDeclaredFields(klass);
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Worked cases: a final String field is rejected because String is not in
            // validFinalClasses, a final StringProperty field is kept, and a final enum field is
            // kept because the enum test short-circuits the rest.
            final Class<?> fieldType = field.getType();
            // enums are always accepted; other types must be supported, and final fields need a final-capable type
            boolean validType = fieldType.isEnum()
                    || (!Modifier.isFinal(field.getModifiers()) || validFinalClasses.contains(fieldType))
                    && validFieldClasses.contains(fieldType);

            if (validType) {
                if (!field.isAccessible()) {
                    // setAccessible may throw, for example under a security manager or module
                    // restrictions; the lambda turns that into false so the field is skipped below
                    // instead of aborting the loop.
                    boolean succeeded = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
                        try {
                            field.setAccessible(true);
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    });
                    if (!succeeded) {
                        LOG.log(Level.WARNING, "Could not make inaccessible field {0}.{1} accessible", new Object[]{klass.getName(), field.getName()});
                        continue;
                    }
                }
                metadata.getFields().add(field);
            }
        }

        return metadata;
    }

    /**
     * The do-while adds the starting class's own fields before checking the loop condition, then
     * climbs: for B extends A it collects B's fields, then A's, and stops on reaching Object, or
     * null for an interface.
     */
    private List<Field> getAllDeclaredFields(Class<?> klass) {
        List<Field> fields = new ArrayList<>();
        do {
            Collections.addAll(fields, klass.getDeclaredFields());
            klass = klass.getSuperclass();
        } while (klass != null && !klass.equals(Object.class));
        return fields;
    }
}
