/*
 * Loads a remote function's result as a list into an observable list. It first shows a cached copy
 * from an earlier call, if there is one, and then loads fresh data from the server, or from a
 * local file when the configuration file is missing. The cache is two files in private storage,
 * keyed by a hash of the function: one holds the raw response body and the other names the
 * converter type that parsed it. The observable supplies the function, converter, target class and
 * identifier, and every change to it is posted to the JavaFX application thread.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.connect.converter.InputStreamIterableInputConverter;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonWriter;

public class GluonCloudRemoteFunctionListDataReaderImpl<E> {

    private static final Logger LOGGER = Logger.getLogger(GluonCloudRemoteFunctionListDataReaderImpl.class.getName());

    private final CloudLinkConfiguration cloudLinkConfiguration;

    private final GluonObservableRemoteFunctionListImpl<E> observable;

    /**
     * Credentials are checked once, when the reader is built, against the shared configuration
     * that read() later uses to choose between offline and server mode.
     */
    public GluonCloudRemoteFunctionListDataReaderImpl(GluonObservableRemoteFunctionListImpl<E> observable) {
        cloudLinkConfiguration = CloudLinkConfiguration.get();
        cloudLinkConfiguration.validateCredentials();
        this.observable = observable;
    }

    public void read() throws IOException {
        // Both sources are null when private storage is unavailable, and every later use checks
        // for null, so caching is then skipped. For a function hash h the files are h.info and
        // h.cache.
        final FileDataSource cacheInfoFileDataSource = createCacheInfoFileDataSource(observable);
        final FileDataSource cacheDataFileDataSource = createCacheDataFileDataSource(observable);

        // Cache preload needs caching on and a saved body. A converter from the observable wins;
        // otherwise the type name stored in the info file picks one; with neither, the cache is
        // not read.
        if (observable.getFunction().isCachingEnabled() && cacheDataFileDataSource != null && cacheDataFileDataSource.getFile().exists()) {
            try {
                InputStreamIterableInputConverter<E> converter = observable.getConverter();
                if (converter == null && cacheInfoFileDataSource != null && cacheInfoFileDataSource.getFile().exists()) {
                    // get converter from cache
                    try (final JsonReader reader = Json.createReader(cacheInfoFileDataSource.getInputStream())) {
                        final JsonObject jsonObject = reader.readObject();
                        final String converterType = jsonObject.getString("converter");
                        if (converterType != null) {
                            converter = RestDataSourceUtil.getIterableConverter(observable.getTargetClass(), converterType);
                        }
                    }
                }
                if (converter != null) {
                    converter.setInputStream(cacheDataFileDataSource.getInputStream());
                    Iterator<E> it = converter.iterator();
                    // Elements are gathered off the FX thread and handed over in one setAll, so
                    // the whole cached result replaces the list contents at once.
                    List<E> list = new ArrayList<>();
                    while (it.hasNext()) {
                        list.add(it.next());
                    }
                    Platform.runLater(() -> observable.setAll(list));
                }
            } catch (Exception ex) {
                // Any cache failure is only logged at FINE and the method goes on to the fresh
                // load. This includes an info file with no "converter" entry, for which
                // JsonObject.getString throws.
                LOGGER.log(Level.FINE, "Could not read list from local cache.", ex);
            }
        }

        InputStream inputStream;
        InputStreamIterableInputConverter<E> converter = observable.getConverter();

        //if config file is missing, try to mock the response
        if (cloudLinkConfiguration.isConfigFileMissing()) {
            // In offline mode the body comes from a local file named after the function and is
            // parsed as JSON unless the observable has its own converter. If the returned stream
            // is null, the list is left unchanged.
            inputStream = RestDataSourceUtil.readLocalFile(observable.getFunction().getFunctionName());

            if (converter == null) {
                converter = RestDataSourceUtil.getIterableConverter(observable.getTargetClass(), "json");
            }
        } else {
            // get data from cloud (will execute RemoteFunction)
            RestDataSource restDataSource = RestDataSourceUtil.createRestClient(observable.getIdentifier(), observable.getFunction(), cloudLinkConfiguration).createRestDataSource();
            inputStream = restDataSource.getInputStream();

            if (inputStream != null) {
                //Test for error status code errors
                if (restDataSource.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream.close();
                    throw new IOException("RemoteFunction failed with status code: " + restDataSource.getResponseCode() + ".");
                }

                // The stream is wrapped before parsing, pairing the body the converter consumes
                // with the cache file's output stream that a later preload reads.
                if (observable.getFunction().isCachingEnabled() && cacheDataFileDataSource != null) {
                    inputStream = new CachingInputStream(inputStream, cacheDataFileDataSource.getOutputStream());
                }

                // The converter type read from the response is also stored in the info file, so a
                // later preload can parse the saved body the same way.
                if (converter == null) {
                    String converterType = RestDataSourceUtil.getIterableConverterType(restDataSource);

                    if (observable.getFunction().isCachingEnabled() && cacheInfoFileDataSource != null) {
                        try (final JsonWriter writer = Json.createWriter(cacheInfoFileDataSource.getOutputStream())) {
                            writer.write(Json.createObjectBuilder().add("converter", converterType).build());
                        }
                    }
                    converter = RestDataSourceUtil.getIterableConverter(observable.getTargetClass(), converterType);
                }
            }
        }

        if (inputStream != null) {
            converter.setInputStream(inputStream);

            Iterator<E> it = converter.iterator();
            // With caching on, the fresh list replaces the preloaded one in one setAll. Without
            // caching, parsed elements are appended one by one, nulls are dropped, and the list is
            // not cleared first.
            if (observable.getFunction().isCachingEnabled()) {
                List<E> list = new ArrayList<>();
                while (it.hasNext()) {
                    list.add(it.next());
                }
                Platform.runLater(() -> observable.setAll(list));
            } else {
                while (it.hasNext()) {
                    E e = it.next();
                    if (e != null) {
                        Platform.runLater(() -> {
                            observable.add(e);
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns null without private storage; otherwise a source for hash.cache, which may not exist
     * yet.
     */
    private FileDataSource createCacheDataFileDataSource(GluonObservableRemoteFunctionListImpl<E> observable) {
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
     * Same as the data source but for hash.info, which records the converter type name as JSON.
     */
    private FileDataSource createCacheInfoFileDataSource(GluonObservableRemoteFunctionListImpl<E> observable) {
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
