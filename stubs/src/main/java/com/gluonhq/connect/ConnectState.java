/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: the states of an
 * observable that is filled by a data source.
 */
package com.gluonhq.connect;

/**
 * The states an observable object or list goes through while its data is read, written or
 * removed.
 */
public enum ConnectState {

    /**
     * Nothing was asked yet.
     */
    READY,

    /**
     * The data source is at work.
     */
    RUNNING,

    /**
     * The data source finished its work.
     */
    SUCCEEDED,

    /**
     * The data source failed; the exception of the observable tells why.
     */
    FAILED,

    /**
     * The work was cancelled before it finished.
     */
    CANCELLED,

    /**
     * The data was removed at its source.
     */
    REMOVED
}
