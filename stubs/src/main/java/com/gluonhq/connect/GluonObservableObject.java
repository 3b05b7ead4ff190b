/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: an observable object
 * filled by a data source.
 */
package com.gluonhq.connect;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;

/**
 * An object property whose value is read, written or removed by a data source.
 *
 * @param <T> the type of the value
 */
public class GluonObservableObject<T> extends SimpleObjectProperty<T> implements GluonObservable {

    private final ConnectStateSupport support = new ConnectStateSupport(this);

    @Override
    public ReadOnlyObjectProperty<ConnectState> stateProperty() {
        return support.state.getReadOnlyProperty();
    }

    @Override
    public ConnectState getState() {
        return support.state.get();
    }

    @Override
    public void setState(ConnectState state) {
        support.state.set(state);
    }

    @Override
    public Throwable getException() {
        return support.exception;
    }

    @Override
    public void setException(Throwable exception) {
        support.exception = exception;
    }

    @Override
    public ReadOnlyBooleanProperty initializedProperty() {
        return support.initialized;
    }

    @Override
    public boolean isInitialized() {
        return support.initialized.get();
    }

    @Override
    public void setOnSucceeded(EventHandler<ConnectStateEvent> handler) {
        support.onSucceeded = handler;
    }

    @Override
    public void setOnFailed(EventHandler<ConnectStateEvent> handler) {
        support.onFailed = handler;
    }
}
