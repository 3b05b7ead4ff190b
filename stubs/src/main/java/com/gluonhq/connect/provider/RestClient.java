/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: a builder of HTTP
 * requests and of the readers and removers that send them.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.converter.JsonInputConverter;
import com.gluonhq.connect.converter.JsonIterableInputConverter;
import com.gluonhq.connect.converter.StringInputConverter;
import com.gluonhq.connect.converter.VoidInputConverter;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.connect.provider.RestObjectDataReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Collects the settings of a request; each {@link RestDataSource} created afterwards gets all of
 * them, in the order they were given.
 */
public class RestClient {

    private final List<Consumer<RestDataSource>> settings = new ArrayList<>();

    private RestClient() {
    }

    public static RestClient create() {
        return new RestClient();
    }

    public RestClient method(String method) {
        return with(source -> source.setMethod(method));
    }

    /**
     * @param host the scheme, host and base path, such as {@code http://localhost:8080/data}
     */
    public RestClient host(String host) {
        return with(source -> source.setHost(host));
    }

    /**
     * @param path the path appended to the host
     */
    public RestClient path(String path) {
        return with(source -> source.setPath(path));
    }

    public RestClient readTimeout(int readTimeout) {
        return with(source -> source.setReadTimeout(readTimeout));
    }

    public RestClient connectTimeout(int connectTimeout) {
        return with(source -> source.setConnectTimeout(connectTimeout));
    }

    public RestClient contentType(String contentType) {
        return with(source -> source.setContentType(contentType));
    }

    public RestClient header(String name, String value) {
        return with(source -> source.addHeader(name, value));
    }

    public RestClient queryParam(String name, String value) {
        return with(source -> source.addQueryParam(name, value));
    }

    public RestClient formParam(String name, String value) {
        return with(source -> source.addFormParam(name, value));
    }

    public RestClient multipartField(String name, String value) {
        return with(source -> source.addMultipartField(name, value));
    }

    public RestClient multipartField(String name, byte[] value) {
        return with(source -> source.addMultipartField(name, value));
    }

    public RestClient consumerKey(String consumerKey) {
        return with(source -> source.setConsumerKey(consumerKey));
    }

    public RestClient consumerSecret(String consumerSecret) {
        return with(source -> source.setConsumerSecret(consumerSecret));
    }

    private RestClient with(Consumer<RestDataSource> setting) {
        settings.add(setting);
        return this;
    }

    public RestDataSource createRestDataSource() {
        final RestDataSource source = new RestDataSource();
        settings.forEach(setting -> setting.accept(source));
        return source;
    }

    /**
     * The answer is read as text for String, drained for Void, and bound from JSON otherwise.
     */
    @SuppressWarnings("unchecked")
    public <T> ObjectDataReader<T> createObjectDataReader(Class<T> targetClass) {
        InputStreamInputConverter converter;
        if (String.class.equals(targetClass)) {
            converter = new StringInputConverter();
        } else if (Void.class.equals(targetClass)) {
            converter = new VoidInputConverter();
        } else {
            converter = new JsonInputConverter<>(targetClass);
        }
        return new RestObjectDataReader<>(createRestDataSource(), (InputStreamInputConverter<T>) converter);
    }

    /**
     * The answer is read as a JSON array of elements.
     */
    public <E> ListDataReader<E> createListDataReader(Class<E> targetClass) {
        final RestDataSource source = createRestDataSource();
        return new ListDataReader<E>() {
            @Override
            public GluonObservableList<E> newGluonObservableList() {
                return new GluonObservableList<>();
            }

            @Override
            public Iterator<E> iterator() throws IOException {
                JsonIterableInputConverter<E> converter = new JsonIterableInputConverter<>(targetClass);
                converter.setInputStream(source.getInputStream());
                return converter.iterator();
            }
        };
    }

    /**
     * The answer is drained; an error status fails the removal.
     */
    public <T> ObjectDataRemover<T> createObjectDataRemover(Class<T> targetClass) {
        final RestDataSource source = createRestDataSource();
        return observable -> {
            VoidInputConverter converter = new VoidInputConverter();
            converter.setInputStream(source.getInputStream());
            converter.read();
            if (source.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("Removal failed with status code: " + source.getResponseCode() + ".");
            }
        };
    }
}
