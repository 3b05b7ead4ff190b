package com.gluonhq.cloudlink.client.data;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.StorageService;
import com.gluonhq.impl.cloudlink.client.data.util.RemoteFunctionUtil;

import java.io.File;
import java.util.Map;
import java.util.Optional;

/**
 * Abstraction to define a call to one of the Remote Functions defined in the
 * Gluon Cloud infrastructure. Any <b>RemoteFunction</b> specify the name and
 * any params to include for the actual call.
 * <p>
 * The result data of a RemoteFunction call can be cached locally for successive
 * calls.
 * </p>
 * <ul>
 * <li>{@link RemoteFunctionObject}: used to return one single object.</li>
 * <li>{@link RemoteFunctionList}: used to return a list of entries.</li>
 * <li>{@link RemoteFunctionChunkedList}: used to return a list of entries in
 * chunks.</li>
 * </ul>
 */
public abstract class RemoteFunction {

    private final String functionName;
    private boolean cachingEnabled;
    private final Map<String, String> params;
    private byte[] rawBody;

    /**
     * A constructor where all the params are specified. Refer to
     * {@link RemoteFunctionBuilder} for an easier way to create a
     * <b>RemoteFunction</b> call.
     *
     * @param functionName the function name of the Remote Function
     * @param cachingEnabled indicates if cached results can be used
     * @param params the parameters of the Remote Function
     * @param rawBody the raw data that will be sent to the Remote Function
     */
    RemoteFunction(String functionName, boolean cachingEnabled, Map<String, String> params, byte[] rawBody) {
        // The params map is kept by reference, not copied, so later changes to the caller's map
        // are visible here.
        this.functionName = functionName;
        this.cachingEnabled = cachingEnabled;
        this.params = params;
        this.rawBody = rawBody;
    }

    /**
     * The name of the Gluon Function
     *
     * @return the function name for this function
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Indicates when cached results can be used when a new request is created
     *
     * @return true if cached results can be used, false otherwise
     */
    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    /**
     * @return the list of parameters that will be exchanged with the Remote
     * Function
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The contents of the body to be sent to the RemoteFunction in
     * a request.
     *
     * @return the contents of the body to be sent to the RemoteFunction
     */
    public byte[] getRawBody() {
        return rawBody;
    }

    /**
     * Sets the raw body that will be sent to the RemoteFunction in a request
     *
     * @param rawBody the contents of the body to be sent to the RemoteFunction
     */
    public void setRawBody(byte[] rawBody) {
        this.rawBody = rawBody;
    }

    /**
     * Deletes cached responses for this RemoteFunction request
     */
    public void clearCache() {
        // Without a StorageService or a private storage folder, nothing is deleted.
        final Optional<File> optionalFolder = Services.get(StorageService.class)
                .flatMap(StorageService::getPrivateStorage);
        optionalFolder.ifPresent(rootDir -> {
            // The hash is derived from this function. A null hash deletes nothing.
            final String remoteFunctionHash = RemoteFunctionUtil.generateFunctionHash(this);
            if (remoteFunctionHash != null) {
                // Cached data is kept in two files named after the hash, for example "ab12" gives
                // ab12.info and ab12.cache. Each file is deleted only if it exists, and the result
                // of delete is ignored.
                String name = remoteFunctionHash + ".info";
                File file = new File(rootDir, name);
                if (file.exists()) {
                    file.delete();
                }

                name = remoteFunctionHash + ".cache";
                file = new File(rootDir, name);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }
}
