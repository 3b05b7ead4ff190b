/*
 * Keeps named suppliers of values and builds each value lazily on its first lookup. Built values
 * are held in a weak cache, so a later lookup can build them again. A static accessor, shared by
 * all instances, exposes the layer list, and a static helper reads a view's registered name.
 */
package com.gluonhq.impl.charm.layer;

import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.mvc.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javafx.collections.ObservableList;

public class ViewRegistry<T> {

    public interface LayerAccessor {
        ObservableList<Layer> getLayers();
    }
    
    private static LayerAccessor accessor;
    
    private Map<String, Supplier<T>> suppliers = new HashMap<>();
    private Map<String, T> cache = new WeakHashMap<>();

    public static ObservableList<Layer> getLayers() {
        if (accessor == null) {
            // Initializing GlassPane is expected to set the accessor.
            try {
                // The true flag runs the class's static initializers if they have not run yet; a
                // class that is already initialized is not run again.
                Class.forName(com.gluonhq.charm.glisten.application.GlassPane.class.getName(), true, com.gluonhq.charm.glisten.application.GlassPane.class.getClassLoader());
            } catch (ClassNotFoundException ex) {}
        }
        return accessor.getLayers();
    }
    
    public static void setAccessor(LayerAccessor acc) {
        if (accessor != null) {
            // A second call still replaces the accessor; the warning and stack dump only show
            // where the replacement happened.
            System.out.println("Warning: GlassPane accessor already set: " + acc);
            Thread.dumpStack();
        }
        accessor = acc;
    }

    public void register(String name, Supplier<T> supplier) {
        if (name == null) {
            return;
        }
        if (supplier == null) {
            // A null supplier unregisters the name and drops any cached value, so register(name,
            // null) acts like remove.
            suppliers.remove(name);
            cache.remove(name);
        } else {
            suppliers.put(name, supplier);
        }
    }
    
    public Optional<T> get(String name) {
        T value = cache.get(name);
        // On a miss with a registered supplier, the supplier is called. If it returns null, the
        // result is empty and the next call asks the supplier again. The WeakHashMap may also drop
        // an entry once its name key is no longer strongly reachable, after which the supplier
        // builds a new value.
        if (value == null && suppliers.containsKey(name)) {
            value = suppliers.get(name).get();
            cache.put(name, value);
        }
        return Optional.ofNullable(value);
    }
   
    public boolean contains(String name) {
        return suppliers.containsKey(name);
    }

    public void remove(String name) {
        cache.remove(name);
        suppliers.remove(name);
    }
    
    public static String getViewName(View view) {
        // Gives null for a null view or for a view without the gls-view-name property; any other
        // value is turned into text with String.valueOf.
        return view != null && view.getProperties().get("gls-view-name") != null ? String.valueOf(view.getProperties().get("gls-view-name")) : null;
    }

}
