package com.gluonhq.cloudlink.client.data;

/**
 * Where a {@link DataClient} keeps its data.
 */
public enum OperationMode {

    /**
     * Data is kept in the private storage of the device only.
     */
    LOCAL_ONLY,

    /**
     * Data is kept in the cloud only.
     */
    CLOUD_ONLY,

    /**
     * Data is kept in the private storage and in the cloud. Reads start from the local copy, and
     * the cloud copy wins once it arrives.
     */
    CLOUD_FIRST
}
