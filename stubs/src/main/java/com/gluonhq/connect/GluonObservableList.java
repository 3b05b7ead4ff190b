/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: an observable list
 * filled by a data source.
 */
package com.gluonhq.connect;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ModifiableObservableListBase;
import javafx.event.EventHandler;

/**
 * An observable list, kept in an array list, whose elements are read by a data source.
 *
 * @param <E> the type of the elements
 */
public class GluonObservableList<E> extends ModifiableObservableListBase<E> implements GluonObservable {

    private final List<E> elements = new ArrayList<>();
    private final ConnectStateSupport support = new ConnectStateSupport(this);

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    protected void doAdd(int index, E element) {
        elements.add(index, element);
    }

    @Override
    protected E doSet(int index, E element) {
        return elements.set(index, element);
    }

    @Override
    protected E doRemove(int index) {
        return elements.remove(index);
    }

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
