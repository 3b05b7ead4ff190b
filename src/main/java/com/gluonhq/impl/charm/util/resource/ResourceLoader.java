package com.gluonhq.impl.charm.util.resource;

import java.net.URL;
import java.net.URLStreamHandlerFactory;

/**
 * Resolves the toolkit's resources on the classpath to URLs.
 */
public final class ResourceLoader {

    private static boolean factoryInstalled;

    private ResourceLoader() {
    }

    /**
     * Installs a handler factory for extra URL schemes. The JVM takes one only once, so later
     * factories, and null, are ignored.
     */
    public static synchronized void installUrlHandlerFactory(URLStreamHandlerFactory factory) {
        if (factory != null && !factoryInstalled) {
            URL.setURLStreamHandlerFactory(factory);
            factoryInstalled = true;
        }
    }

    /**
     * @param path the absolute classpath path of the resource
     * @return its URL as a string, or null when there is no such resource
     */
    public static String loadResource(String path) {
        URL url = ResourceLoader.class.getResource(path);
        return url == null ? null : url.toExternalForm();
    }
}
