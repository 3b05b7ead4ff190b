/*
 * Reads one object produced by a remote function. When caching is on and a saved body exists, it
 * first posts that cached object to the observable, and then it returns a fresh one from the
 * server. When the configuration file is missing, the fresh object comes from a local file
 * instead. The cache uses the same two files in private storage as the list reader: the response
 * body and a JSON record of the converter type. The freshly read object is returned to the caller
 * rather than set here; only the cached one is posted on the JavaFX thread.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.connect.GluonObservableObject;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.provider.ObjectDataReader;
import com.gluonhq.connect.source.FileDataSource;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;
import com.gluonhq.impl.cloudlink.client.PrivateStorage;
import com.gluonhq.impl.cloudlink.client.data.util.RemoteFunctionUtil;
import com.gluonhq.impl.cloudlink.client.data.util.RestDataSourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonWriter;

public class GluonCloudRemoteFunctionObjectDataReaderImpl<T> implements ObjectDataReader<T> {

    private static final Logger LOGGER = Logger.getLogger(GluonCloudRemoteFunctionObjectDataReaderImpl.class.getName());

    private final CloudLinkConfiguration cloudLinkConfiguration;

    private final GluonObservableRemoteFunctionObjectImpl<T> observable;

    /**
     * Credentials are validated at construction, before readObject can run, using the same
     * configuration instance that later decides between offline and server mode.
     */
    public GluonCloudRemoteFunctionObjectDataReaderImpl(GluonObservableRemoteFunctionObjectImpl<T> observable) {
        cloudLinkConfiguration = CloudLinkConfiguration.get();
        cloudLinkConfiguration.validateCredentials();
        this.observable = observable;
    }

    /**
     * Always hands back the observable given to the constructor, so the caller's object and the
     * one updated by readObject are the same.
     */
    @Override
    public GluonObservableObject<T> newGluonObservableObject() {
        return observable;
    }

    @Override
    public T readObject() throws IOException {
        // Either source is null when private storage is missing, which turns off both the cache
        // preload and cache writes. For a hash h the files are h.info and h.cache.
        final FileDataSource cacheInfoFileDataSource = createCacheInfoFileDataSource(observable);
        final FileDataSource cacheDataFileDataSource = createCacheDataFileDataSource(observable);

        if (observable.getFunction().isCachingEnabled() && cacheDataFileDataSource != null && cacheDataFileDataSource.getFile().exists()) {
            try {
                // A converter set on the observable takes priority; only without one is the type
                // name saved in the info file used to build a converter for the cached body.
                InputStreamInputConverter<T> converter = observable.getConverter();
                if (converter == null && cacheInfoFileDataSource != null && cacheInfoFileDataSource.getFile().exists()) {
                    // get converter from cache
                    try (final JsonReader reader = Json.createReader(cacheInfoFileDataSource.getInputStream())) {
                        final JsonObject jsonObject = reader.readObject();
                        final String converterType = jsonObject.getString("converter");
                        if (converterType != null) {
                            converter = RestDataSourceUtil.getConverter(observable.getTargetClass(), converterType);
                        }
                    }
                }
                if (converter != null) {
                    converter.setInputStream(cacheDataFileDataSource.getInputStream());
                    T object = converter.read();
                    // The cached object is only shown through the observable; the value returned
                    // by this method always comes from the fresh load below.
                    Platform.runLater(() -> observable.set(object));
                }
            } catch (Exception ex) {
                // Cache problems, such as a corrupt body or an info file lacking a "converter"
                // key, are logged at FINE and never stop the fresh load.
                LOGGER.log(Level.FINE, "Could not read object from local cache.", ex);
            }
        }

        InputStream inputStream;
        InputStreamInputConverter<T> converter = observable.getConverter();

        //if config file is missing, try to mock the response
        if (cloudLinkConfiguration.isConfigFileMissing()) {
            inputStream = RestDataSourceUtil.readLocalFile(observable.getFunction().getFunctionName());
            // Offline with no local file, the method returns a new instance made by the target
            // class's no-argument constructor, or null if that cannot be created.
            if (inputStream == null) {
                try {
                    return observable.getTargetClass().newInstance();
                } catch (InstantiationException | IllegalAccessException ex) {
                    return null;
                }
            }

            if (converter == null) {
                converter = RestDataSourceUtil.getConverter(observable.getTargetClass(), "json");
            }
        } else {

            // get object from cloud (will execute RemoteFunction)
            RestDataSource restDataSource = RestDataSourceUtil.createRestClient(observable.getIdentifier(), observable.getFunction(), cloudLinkConfiguration).createRestDataSource();
            inputStream = restDataSource.getInputStream();

            //Test for error status code errors
            if (restDataSource.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                if (inputStream != null) {
                    inputStream.close();
                }
                throw new IOException("RemoteFunction failed with status code: " + restDataSource.getResponseCode() + ".");
            }

            // The body is wrapped with the cache file's output stream before the converter reads
            // it, so a later readObject can preload it.
            if (observable.getFunction().isCachingEnabled() && cacheDataFileDataSource != null) {
                inputStream = new CachingInputStream(inputStream, cacheDataFileDataSource.getOutputStream());
            }
            if (converter == null) {

                // The type name stored here is the one a later preload passes back to
                // getConverter, so the info file and this call must stay in step.
                if (observable.getFunction().isCachingEnabled() && cacheInfoFileDataSource != null) {
                    String converterType = RestDataSourceUtil.getConverterType(observable.getTargetClass(), restDataSource);
                    try (final JsonWriter writer = Json.createWriter(cacheInfoFileDataSource.getOutputStream())) {
                        writer.write(Json.createObjectBuilder().add("converter", converterType).build());
                    }
                }
                converter = RestDataSourceUtil.getConverter(observable.getTargetClass(), restDataSource);
            }
        }

        final T object;
        // A null stream yields null instead of a parse attempt.
        if (inputStream == null) {
            object = null;
        } else {
            converter.setInputStream(inputStream);
            object = converter.read();
        }
        return object;
    }

    /**
     * Returns null without private storage; otherwise a source for hash.cache, which may not exist
     * yet.
     */
    private FileDataSource createCacheDataFileDataSource(GluonObservableRemoteFunctionObjectImpl<T> observable) {
        FileDataSource cacheFileDataSource = null;
        File privateStorage = PrivateStorage.get();
        if (privateStorage != null) {
            String hash = RemoteFunctionUtil.generateFunctionHash(observable.getFunction());
            File cacheFile = new File(privateStorage, hash + ".cache");
            cacheFileDataSource = new FileDataSource(cacheFile);
        }
        return cacheFileDataSource;
    }

    /**
     * Like the data source, but for hash.info, holding the converter name as a JSON object.
     */
    private FileDataSource createCacheInfoFileDataSource(GluonObservableRemoteFunctionObjectImpl<T> observable) {
        FileDataSource cacheFileDataSource = null;
        File privateStorage = PrivateStorage.get();
        if (privateStorage != null) {
            String hash = RemoteFunctionUtil.generateFunctionHash(observable.getFunction());
            File cacheFile = new File(privateStorage, hash + ".info");
            cacheFileDataSource = new FileDataSource(cacheFile);
        }
        return cacheFileDataSource;
    }
}
