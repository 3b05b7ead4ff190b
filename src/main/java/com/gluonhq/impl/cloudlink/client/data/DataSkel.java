package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.OperationMode;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;

/**
 * Holds one stored object with its uid and payload, the marks that tell a push what to send, the
 * last value sent for each field in proxy, and the listener of each tracked field, so that untrack
 * removes the same listener that track added.
 *
 * @param <T> the type of the object
 * @param <O> the observable that holds the object
 */
@SuppressWarnings("rawtypes")
public abstract class DataSkel<T, O> {

    protected final Map<String, Object> proxy = new HashMap<>();
    private final Map<String, ChangeListener> changeListeners = new HashMap<>();

    private String uid;
    private String payload;
    private T object;
    private OperationMode operationMode;

    private boolean markedForAddition;
    private boolean markedForUpdate;
    private boolean markedForRemoval;

    public abstract void track(O observable);

    public abstract void untrack(O observable);

    public abstract ChangeListener createChangeListener(String key, O observable);

    /**
     * Returns the listener of a field, created on the first call for that field.
     */
    public ChangeListener getChangeListener(String key, O observable) {
        return changeListeners.computeIfAbsent(key, k -> createChangeListener(k, observable));
    }

    /**
     * Forgets the listener of a field.
     *
     * @return the listener, or null when the field had none
     */
    public ChangeListener removeChangeListener(String key) {
        return changeListeners.remove(key);
    }

    public void setProxyValue(String key, Object value) {
        proxy.put(key, value);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public OperationMode getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
    }

    public boolean isMarkedForAddition() {
        return markedForAddition;
    }

    public void setMarkedForAddition(boolean markedForAddition) {
        this.markedForAddition = markedForAddition;
    }

    public boolean isMarkedForUpdate() {
        return markedForUpdate;
    }

    public void setMarkedForUpdate(boolean markedForUpdate) {
        this.markedForUpdate = markedForUpdate;
    }

    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    public void setMarkedForRemoval(boolean markedForRemoval) {
        this.markedForRemoval = markedForRemoval;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uid='" + uid + "', object=" + object + '}';
    }
}
