/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: what observable objects
 * and lists filled by a data source have in common.
 */
package com.gluonhq.connect;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;

/**
 * An observable whose data comes from a data source, with the state of that work.
 */
public interface GluonObservable {

    /**
     * @return the state of the work of the data source
     */
    ReadOnlyObjectProperty<ConnectState> stateProperty();

    ConnectState getState();

    void setState(ConnectState state);

    /**
     * @return the exception that made the data source fail, or null
     */
    Throwable getException();

    void setException(Throwable exception);

    /**
     * The runtime object is a {@link javafx.beans.property.SimpleBooleanProperty} that the data
     * source sets once its first data arrived.
     *
     * @return true once the observable received its first data
     */
    ReadOnlyBooleanProperty initializedProperty();

    boolean isInitialized();

    /**
     * @param handler called when the state becomes {@link ConnectState#SUCCEEDED}
     */
    void setOnSucceeded(EventHandler<ConnectStateEvent> handler);

    /**
     * @param handler called when the state becomes {@link ConnectState#FAILED}
     */
    void setOnFailed(EventHandler<ConnectStateEvent> handler);
}
