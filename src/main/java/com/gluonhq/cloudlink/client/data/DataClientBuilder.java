package com.gluonhq.cloudlink.client.data;

import com.gluonhq.cloudlink.client.user.UserClient;

/**
 * Builds a {@link DataClient}. Without other settings the client works in
 * {@link OperationMode#CLOUD_FIRST} and needs no authenticated user.
 * <pre>
 * {@code
 * DataClient dataClient = DataClientBuilder.create()
 *         .operationMode(OperationMode.CLOUD_ONLY)
 *         .authenticateWith(userClient)
 *         .build();
 * }
 * </pre>
 */
public class DataClientBuilder {

    private UserClient userClient;
    private OperationMode operationMode = OperationMode.CLOUD_FIRST;

    private DataClientBuilder() {
    }

    /**
     * Creates a new {@link DataClientBuilder} instance.
     *
     * @return a new {@link DataClientBuilder}
     */
    public static DataClientBuilder create() {
        return new DataClientBuilder();
    }

    /**
     * Sets the user client whose authenticated user the data client waits for before each read or
     * write.
     *
     * @param userClient the user client, or null when no user needs to sign in
     * @return this {@link DataClientBuilder} object
     */
    public DataClientBuilder authenticateWith(UserClient userClient) {
        this.userClient = userClient;
        return this;
    }

    /**
     * Sets where the data client keeps its data.
     *
     * @param operationMode the operation mode
     * @return this {@link DataClientBuilder} object
     */
    public DataClientBuilder operationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
        return this;
    }

    /**
     * Builds the data client. A cloud mode connects to the cloud on the first read-through.
     *
     * @return a new {@link DataClient}
     */
    public DataClient build() {
        return new DataClient(userClient, operationMode);
    }
}
