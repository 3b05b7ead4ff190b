/*
 * Mirrors the field edits of the single object held by a GluonObservableObjectImpl to the remote
 * side. track records in proxy the current value of each observable field that the object's
 * metadata reports, and registers a listener per field. untrack clears that record and detaches
 * the listener it gets back for each key. A change is sent only when the new value differs from
 * the recorded one, and the update reader is built from just the key, the observable object and
 * the operation mode.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.connect.provider.DataProvider;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class ObjectDataSkel<T> extends DataSkel<T, GluonObservableObjectImpl<T>> {
    private static final Logger LOG = Logger.getLogger(ObjectDataSkel.class.getName());

    @Override
    public void track(GluonObservableObjectImpl<T> observableObject) {
        proxy.clear();

        // iterate through fields from metadata
        Map<String, ObservableValue> observableFields = observableObject.getMetadata().getObservables(getObject());
        for (Map.Entry<String, ObservableValue> entry: observableFields.entrySet()) {
            proxy.put(entry.getKey(), entry.getValue().getValue());
            entry.getValue().addListener(getChangeListener(entry.getKey(), observableObject));
        }
    }

    @Override
    public void untrack(GluonObservableObjectImpl<T> observableObject) {
        proxy.clear();
        // iterate through fields from metadata
        Map<String, ObservableValue> observableFields = observableObject.getMetadata().getObservables(getObject());
        for (Map.Entry<String, ObservableValue> entry: observableFields.entrySet()) {
            ChangeListener changeListener = removeChangeListener(entry.getKey());
            if (changeListener != null) {
                entry.getValue().removeListener(changeListener);
            }
        }
    }

    @Override
    public ChangeListener createChangeListener(final String key, final GluonObservableObjectImpl<T> object) {
        return (observable, oldValue, newValue) -> {
                // Nothing in this listener catches exceptions, so a failure while building or
                // running the update propagates to the code that changed the property.
                Object proxyValue = proxy.get(key);

                LOG.log(Level.FINE, "Proxy: " + proxyValue + ", NewValue: " + newValue);

                if ((proxyValue == null && newValue != null)
                        || (proxyValue != null && ! proxyValue.equals(newValue))) {
                    GluonCloudUpdateFieldReader updateFieldReader = new GluonCloudUpdateFieldReader(key, object, getOperationMode());

                    // Because the proxy is written only after this returns, a throwing call leaves
                    // the old value recorded, and the next differing change sends the update
                    // again.
                    DataProvider.retrieveObject(updateFieldReader);

                    // update proxy
                    proxy.put(key, newValue);
                }
        };
    }

}
