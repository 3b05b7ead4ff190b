package com.gluonhq.cloudlink.client.data;

/**
 * How an object or list read through a {@link DataClient} is kept in step with the cloud.
 * Read-through flags have no effect in {@link OperationMode#LOCAL_ONLY}.
 */
public enum SyncFlag {

    /**
     * Elements added to or removed from the list by others are added or removed here too.
     */
    LIST_READ_THROUGH,

    /**
     * Elements added to, replaced in or removed from the list here are sent at once.
     */
    LIST_WRITE_THROUGH,

    /**
     * Changes that others make to the fields of the object, or of the list elements, are applied
     * here too.
     */
    OBJECT_READ_THROUGH,

    /**
     * Each change of an observable field of the object, or of a list element, is sent at once.
     */
    OBJECT_WRITE_THROUGH
}
