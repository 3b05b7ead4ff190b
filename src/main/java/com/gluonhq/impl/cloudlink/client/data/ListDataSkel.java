/*
 * Keeps the fields of one list element in step with the remote side. track snapshots into proxy
 * the current value of every observable field that the list's metadata reports for the element,
 * and attaches one listener per field. When a field changes to a value that differs from its
 * snapshot, that listener sends an update for the field and refreshes the snapshot. untrack clears
 * the snapshot and detaches the listeners, so it only has something to remove after track has run.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.connect.provider.DataProvider;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class ListDataSkel<E> extends DataSkel<E, GluonObservableListImpl<E>> {
    private static final Logger LOG = Logger.getLogger(ListDataSkel.class.getName());

    @Override
    public void track(GluonObservableListImpl<E> observableList) {
        // Clearing first means a repeated track starts only from the current field values.
        proxy.clear();

        // iterate through fields from metadata
        Map<String, ObservableValue> observableFields = observableList.getMetadata().getObservables(getObject());
        for (Map.Entry<String, ObservableValue> entry: observableFields.entrySet()) {
            proxy.put(entry.getKey(), entry.getValue().getValue());
            entry.getValue().addListener(getChangeListener(entry.getKey(), observableList));
        }
    }

    @Override
    public void untrack(GluonObservableListImpl<E> observableList) {
        proxy.clear();
        // iterate through fields from metadata
        Map<String, ObservableValue> observableFields = observableList.getMetadata().getObservables(getObject());
        for (Map.Entry<String, ObservableValue> entry: observableFields.entrySet()) {
            // A null result means no listener is held for this key, so the field is left as it is.
            ChangeListener changeListener = removeChangeListener(entry.getKey());
            if (changeListener != null) {
                entry.getValue().removeListener(changeListener);
            }
        }
    }

    @Override
    public ChangeListener createChangeListener(final String key, final GluonObservableListImpl<E> list) {
        return (observable, oldValue, newValue) -> {
            try {
                Object proxyValue = proxy.get(key);

                LOG.log(Level.FINE, "Proxy: " + proxyValue + ", NewValue: " + newValue);

                // The comparison treats null as a value. For example, "a" to "a" sends nothing,
                // "a" to "b" sends one update, and null to null sends nothing.
                if ((proxyValue == null && newValue != null)
                        || (proxyValue != null && ! proxyValue.equals(newValue))) {
                    GluonCloudUpdateFieldReader updateFieldReader = new GluonCloudUpdateFieldReader(key, list, getObject(), getUid(), getOperationMode());

                    // The proxy is refreshed only after this call returns. If the call fails, the
                    // exception is caught below, the proxy keeps its old value, and the next
                    // differing change tries again.
                    DataProvider.retrieveObject(updateFieldReader);

                    // update proxy
                    proxy.put(key, newValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

}
