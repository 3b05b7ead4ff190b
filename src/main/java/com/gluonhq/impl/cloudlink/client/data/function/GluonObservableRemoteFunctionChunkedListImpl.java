/*
 * Builds an observable list from a remote function whose response arrives as separate string
 * chunks, each decoded as one element. Until a converter exists, chunks are buffered in arrival
 * order; setContentType then picks a JSON converter and replays the buffer. Both entry points
 * synchronize on the list itself, so a chunk cannot slip between choosing the converter and
 * draining the buffer.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import com.gluonhq.cloudlink.client.data.RemoteFunctionChunkedList;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.converter.JsonInputConverter;
import com.gluonhq.impl.cloudlink.client.data.GluonObservableImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GluonObservableRemoteFunctionChunkedListImpl<E> extends GluonObservableList<E> implements GluonObservableImpl<E>{

    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

    /**
     * Holds chunks that arrived before a converter was chosen; setContentType empties it, removing
     * each chunk as it is replayed.
     */
    private List<String> initialChunks = new ArrayList<>();

    private final RemoteFunctionChunkedList function;
    private final Class<E> targetClass;
    private InputStreamInputConverter<E> converter;

    /**
     * With a converter supplied, targetClass stays null and setContentType does nothing, so chunks
     * are decoded as soon as they arrive.
     */
    public GluonObservableRemoteFunctionChunkedListImpl(RemoteFunctionChunkedList function, InputStreamInputConverter<E> converter) {
        this.function = function;
        this.targetClass = null;
        this.converter = converter;
    }

    public GluonObservableRemoteFunctionChunkedListImpl(RemoteFunctionChunkedList function, Class<E> targetClass) {
        this.function = function;
        this.targetClass = targetClass;
        this.converter = null;
    }

    @Override
    public String getIdentifier() {
        return function.getFunctionName();
    }

    RemoteFunctionChunkedList getFunction() {
        return function;
    }

    /**
     * Each chunk is turned into UTF-8 bytes and read as a complete document for a single element,
     * which is added straight to the list on the calling thread.
     */
    public void offerChunk(String chunk) {
        synchronized (this) {
            if (converter == null) {
                initialChunks.add(chunk);
            } else {
                InputStream inputStream = new ByteArrayInputStream(chunk.getBytes(Charset.forName("UTF-8")));
                converter.setInputStream(inputStream);
                super.add(converter.read());
            }
        }
    }

    /**
     * Only acts while no converter exists. A type starting with "application/json", for example
     * "application/json; charset=utf-8", or a null type, selects JSON; any other type throws and
     * leaves the buffer in place. Replaying through offerChunk works because the monitor is
     * reentrant and the converter is already set.
     */
    void setContentType(String contentType) {
        synchronized (this) {
            if (converter == null) {
                if (contentType != null) {
                    if (contentType.startsWith(CONTENT_TYPE_APPLICATION_JSON)) {
                        converter = new JsonInputConverter<>(targetClass);
                    } else {
                        throw new IllegalStateException("Could not determine InputConverter based on Content-Type: " + contentType);
                    }
                } else {
                    converter = new JsonInputConverter<>(targetClass);
                }
                Iterator<String> initialChunksIter = initialChunks.iterator();
                while (initialChunksIter.hasNext()) {
                    String chunk = initialChunksIter.next();
                    offerChunk(chunk);
                    initialChunksIter.remove();
                }
            }
        }
    }
}
