package com.gluonhq.cloudlink.client.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder used to generate {@link RemoteFunction} objects. Use one of the
 * provided type-related families of methods to generate a new object:
 * <ul>
 * <li>{@link #object()}: to get a new {@link RemoteFunctionObject}</li>
 * <li>{@link #list()}: to get a new {@link RemoteFunctionList}</li>
 * <li>{@link #chunkedList()}: to get a new {@link RemoteFunctionChunkedList}</li>
 * </ul>
 */
public class RemoteFunctionBuilder {

    private byte[] rawBody;
    private boolean cachingEnabled;
    private final Map<String, String> params;
    private final String functionName;

    /**
     * Caching starts enabled, params start empty, and rawBody stays null unless set.
     */
    private RemoteFunctionBuilder(String functionName) {
        this.cachingEnabled = true;
        this.params = new HashMap<>();
        this.functionName = functionName;
    }

    /**
     * Creates a new {@link RemoteFunctionBuilder} instance.
     *
     * @param functionName the function name of the Remote Function
     * @return a new {@link RemoteFunctionBuilder}
     */
    public static RemoteFunctionBuilder create(String functionName) {
        return new RemoteFunctionBuilder(functionName);
    }

    /**
     * Sets <em>cachingEnabled</em> flag, by default set to <b>true</b> that
     * indicates if local results can be used when a call is done.
     *
     * @param cachingEnabled indicates if local cached results can be used in
     * future calls
     * @return this {@link RemoteFunctionBuilder} object
     */
    public RemoteFunctionBuilder cachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
        return this;
    }

    /**
     * Allows to specify parameters to be used during the call to the RemoteFunction
     *
     * @param key specifies the key of the parameter
     * @param value the value associated to the key
     * @return this {@link RemoteFunctionBuilder} object
     */
    public RemoteFunctionBuilder param(String key, String value) {
        // Setting the same key twice keeps only the last value, since HashMap.put replaces it.
        params.put(key, value);
        return this;
    }

    /**
     * The contents of the body to be sent to the RemoteFunction in
     * a request.
     *
     * @param rawBody the contents of the body to be sent to the RemoteFunction
     * @return this {@link RemoteFunctionBuilder} object
     */
    public RemoteFunctionBuilder rawBody(byte[] rawBody) {
        this.rawBody = rawBody;
        return this;
    }

    /**
     * Returns a new {@link RemoteFunctionObject} object to be used as Remote
     * Function call
     *
     * @return a new {@link RemoteFunctionObject} object to be used as Remote
     * Function call
     */
    public RemoteFunctionObject object() {
        // Every function built here receives this builder's own params map, not a copy. Parameters
        // added to the builder afterwards therefore also appear in functions built earlier.
        return new RemoteFunctionObject(functionName, cachingEnabled, params, rawBody);
    }

    /**
     * Returns a new {@link RemoteFunctionList} object to be used as Remote
     * Function call
     *
     * @return a new {@link RemoteFunctionList} object to be used as Remote
     * Function call
     */
    public RemoteFunctionList list() {
        return new RemoteFunctionList(functionName, cachingEnabled, params, rawBody);
    }

    /**
     * Returns a new {@link RemoteFunctionChunkedList} object to be used as Remote
     * Function call
     *
     * @return a new {@link RemoteFunctionChunkedList} object to be used as Remote
     * Function call
     */
    public RemoteFunctionChunkedList chunkedList() {
        // The cachingEnabled setting is not passed on, because chunked lists always run with
        // caching off.
        return new RemoteFunctionChunkedList(functionName, params, rawBody);
    }

}
