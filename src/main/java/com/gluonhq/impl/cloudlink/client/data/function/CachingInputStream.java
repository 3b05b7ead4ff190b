/*
 * Passes bytes from a wrapped stream to the caller while copying them in chunks to a cache stream
 * on a background thread. Each byte read is appended to a local buffer. When the buffer reaches
 * bufferSize, or the wrapped stream reports its end, the contents are copied out and queued to a
 * shared writer thread, which writes them to the cache and closes it after the last chunk. close
 * first drains any unread input so that the cache still receives the whole content.
 */
package com.gluonhq.impl.cloudlink.client.data.function;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CachingInputStream extends InputStream {

    private static final Logger LOGGER = Logger.getLogger(CachingInputStream.class.getName());

    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(0);

    /**
     * A single thread for all instances writes the queued chunks in the order they were submitted.
     * As a daemon thread, it does not keep the JVM alive while writes are pending.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1, runnable -> {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("CachingInputStream-" + THREAD_NUMBER.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    private final InputStream in;
    // Set to null by the writer thread and read by the reading thread.
    private volatile OutputStream cache;
    private final int bufferSize;
    private final ByteArrayOutputStream buffer;

    public CachingInputStream(InputStream in, OutputStream cache) {
        this(in, cache, 4096);
    }

    public CachingInputStream(InputStream in, OutputStream cache, int bufferSize) {
        this.in = in;
        this.cache = cache;
        this.bufferSize = bufferSize;
        // A negative bufferSize makes ByteArrayOutputStream throw. With zero, the size check in
        // read never matches, so all the bytes go out as the last chunk.
        this.buffer = new ByteArrayOutputStream(bufferSize);
    }

    /**
     * Only the single-byte read is overridden, so InputStream's default bulk reads also pass
     * through here one byte at a time and get cached. With the default of 4096, a 10000-byte
     * stream yields chunks of 4096, 4096 and then 1808 marked last.
     */
    @Override
    public int read() throws IOException {
        int read = in.read();
        if (cache != null) {
            if (read != -1) {
                buffer.write(read);
                if (buffer.size() == bufferSize) {
                    writeBuffer(false);
                }
            } else {
                writeBuffer(true);
            }
        }
        return read;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        try {
            // drain the remaining input so the cache receives the complete content
            if (cache != null) {
                while (read() != -1);
            }
            in.close();
        } finally {
            writeBuffer(true);
            try {
                buffer.close();
            } catch (IOException e) { }
        }
    }

    private void writeBuffer(boolean last) {
        // toByteArray copies the bytes, so resetting the buffer right after cannot change what the
        // queued task writes.
        executorService.submit(writeBytes(buffer.toByteArray(), last));
        buffer.reset();
    }

    // the cache is closed and released after the last chunk or after a failed write; chunks queued
    // after that, such as the last one that close queues once the end was read, are dropped
    private Runnable writeBytes(byte[] bytes, boolean last) {
        return () -> {
            if (cache == null) {
                return;
            }
            boolean withException = false;
            try {
                cache.write(bytes);
            } catch(IOException e) {
                withException = true;
                LOGGER.log(Level.INFO, "Failed to write cache.", e);
            } finally {
                if (last || withException) {
                    try {
                        cache.close();
                    } catch (IOException e) { }
                    cache = null;
                }
            }
        };
    }
}
