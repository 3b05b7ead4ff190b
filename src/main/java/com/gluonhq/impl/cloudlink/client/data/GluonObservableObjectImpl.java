/*
 * Holds a single value and mirrors it into an ObjectDataSkel, which the constructor creates only
 * when read-through or write-through is on. set stores the value through the parent class, copies
 * it into that skel when one exists, and with write-through untracks the skel before the change
 * and tracks it again only for a non-null value.
 */
package com.gluonhq.impl.cloudlink.client.data;

import com.gluonhq.cloudlink.client.data.DataClient;
import com.gluonhq.cloudlink.client.data.OperationMode;
import com.gluonhq.cloudlink.client.data.SyncFlag;
import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.impl.cloudlink.client.data.metadata.ConnectMetadata;

import java.util.Arrays;

public class GluonObservableObjectImpl<T> extends GluonObservableObject<T> implements GluonObservableImpl<T> {

    private final String identifier;
    private final ConnectMetadata<T> metadata;

    private ObjectDataSkel<T> localDataSkel;

    private final boolean readThrough;
    private final boolean writeThrough;

    public GluonObservableObjectImpl(DataClient dataClient, String identifier, ConnectMetadata<T> metadata, SyncFlag... flags) {
        this.identifier = identifier;
        this.metadata = metadata;

        // Read-through is false in LOCAL_ONLY mode whatever the flags say; a null flags array
        // turns both off.
        readThrough = dataClient.getOperationMode() != OperationMode.LOCAL_ONLY
                && flags != null && Arrays.asList(flags).contains(SyncFlag.OBJECT_READ_THROUGH);
        writeThrough = flags != null && Arrays.asList(flags).contains(SyncFlag.OBJECT_WRITE_THROUGH);

        // initialize localDataSkel once at the beginning
        if (readThrough || writeThrough) {
            // With both flags off, localDataSkel stays null, set skips the copy, and
            // getLocalDataSkel returns null.
            localDataSkel = new ObjectDataSkel<>();
            localDataSkel.setOperationMode(dataClient.getOperationMode());
        }
    }

    public boolean isReadThrough() {
        return readThrough;
    }

    public boolean isWriteThrough() {
        return writeThrough;
    }

    @Override
    public void set(T value) {
        // in write through mode, untrack localDataSkel if the previous value is not null
        if (isWriteThrough()) {
            // get still returns the value held before the change; a null one is not untracked,
            // matching the tracking step below, which skips null values.
            T t = get();
            if (t != null) {
                localDataSkel.untrack(this);
            }
        }

        super.set(value);

        // update object if localDataSkel is not null
        if (localDataSkel != null) {
            // The skel always ends up holding the same value as this object, including null.
            localDataSkel.setObject(value);
        }

        // in write through mode, track localDataSkel
        if (isWriteThrough() && value != null) {
            localDataSkel.track(this);
        }
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public ConnectMetadata<T> getMetadata() {
        return metadata;
    }

    public ObjectDataSkel<T> getLocalDataSkel() {
        return localDataSkel;
    }
}
