/*
 * Helpers for calling remote functions over REST and reading their responses. Converter selection
 * maps a response to one of the names "string", "void" or "json", based first on the requested
 * Java type, then on the status code, then on the Content-Type header, and then builds the
 * matching input converter. Client creation builds a POST to /client/call on the configured data
 * host, signed with the application key and secret. It sends the function's parameters as form
 * fields, or as multipart fields when a raw body is present. A classpath lookup of a local JSON
 * file per function name is also offered.
 */
package com.gluonhq.impl.cloudlink.client.data.util;

import com.gluonhq.cloudlink.client.data.RemoteFunction;
import com.gluonhq.connect.converter.InputStreamInputConverter;
import com.gluonhq.connect.converter.InputStreamIterableInputConverter;
import com.gluonhq.connect.converter.JsonInputConverter;
import com.gluonhq.connect.converter.JsonIterableInputConverter;
import com.gluonhq.connect.converter.StringInputConverter;
import com.gluonhq.connect.converter.VoidInputConverter;
import com.gluonhq.connect.provider.RestClient;
import com.gluonhq.connect.source.RestDataSource;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestDataSourceUtil {

    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    private static final String CONTENT_TYPE_TEXT_HTML = "text/html";
    
    private static final String RESPONSE_HEADER_CONTENT_TYPE = "Content-Type";

    private static final Logger LOGGER = Logger.getLogger(RestDataSourceUtil.class.getName());

    /**
     * Returns the first value of the Content-Type header, or null when the header is absent or has
     * no values; the lookup uses the exact key "Content-Type".
     */
    public static String getContentType(RestDataSource source) {
        String contentType = null;
        Map<String, List<String>> responseHeaders = source.getResponseHeaders();
        if (responseHeaders.containsKey(RESPONSE_HEADER_CONTENT_TYPE)) {
            List<String> contentTypes = responseHeaders.get(RESPONSE_HEADER_CONTENT_TYPE);
            if (!contentTypes.isEmpty()) {
                contentType = contentTypes.get(0);
            }
        }
        return contentType;
    }

    /**
     * Builds the converter through a raw type, so the returned converter is not checked against T;
     * any name other than the three listed throws IllegalStateException.
     */
    public static <T> InputStreamInputConverter<T> getConverter(Class<T> type, String converterName) {
        InputStreamInputConverter converter;
        switch (converterName) {
            case "string":
                converter = new StringInputConverter();
                break;
            case "void":
                converter = new VoidInputConverter();
                break;
            case "json":
                converter = new JsonInputConverter<>(type);
                break;
            default:
                throw new IllegalStateException("Could not determine InputConverter.");
        }
        return converter;
    }

    public static <T> InputStreamInputConverter<T> getConverter(Class<T> type, RestDataSource source) {
        String converterName = getConverterType(type, source);
        return getConverter(type, converterName);
    }

    /**
     * Decision order matters: a String or Void target type wins over the response, so a String
     * request to a JSON endpoint still gets "string". A 204 response then gives "void". Only after
     * that is the header consulted. A null type skips the first two checks.
     */
    public static <T> String getConverterType(Class<T> type, RestDataSource response) {
        // determine converter type based on user defined type
        if (type != null && String.class.isAssignableFrom(type)) {
            return "string";
        } else if (type != null && Void.class.isAssignableFrom(type)) {
            return "void";
        } else if (response.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            return "void";
        } // determine converter type based on Content-Type header
        else {

            String contentType = getContentType(response);
            if (contentType != null) {
                // startsWith lets parameters after the media type match, so "application/json;
                // charset=UTF-8" gives "json" and "text/html; charset=UTF-8" gives "string".
                if (contentType.startsWith(CONTENT_TYPE_APPLICATION_JSON)) {
                    return "json";
                } else if (contentType.startsWith(CONTENT_TYPE_TEXT_PLAIN) || contentType.startsWith(CONTENT_TYPE_TEXT_HTML)) {
                    return "string";
                } else {
                    throw new IllegalStateException("Could not determine InputConverter based on Content-Type: " + contentType);
                }
            } else {
                // assume json response type per default
                return "json";
            }
        }
    }

    /**
     * Only JSON can be read as a sequence of items; any other name throws.
     */
    public static <E> InputStreamIterableInputConverter<E> getIterableConverter(Class<E> itemType, String converterName) {
        switch (converterName) {
            case "json":
                return new JsonIterableInputConverter<>(itemType);
            default:
                throw new IllegalStateException("Could not determine InputConverter.");
        }
    }

    public static <E> InputStreamIterableInputConverter<E> getIterableConverter(Class<E> itemType, RestDataSource source) {

        String converterName = getIterableConverterType(source);
        return getIterableConverter(itemType, converterName);
    }

    /**
     * Unlike the single-object path, any Content-Type other than JSON throws here, while a missing
     * header still defaults to "json".
     */
    public static String getIterableConverterType(RestDataSource source) {
        String contentType = getContentType(source);
        if (contentType != null) {
            if (contentType.startsWith(CONTENT_TYPE_APPLICATION_JSON)) {
                return "json";
            } else {
                throw new IllegalStateException("Could not determine IterableInputConverter based on Content-Type: " + contentType);
            }
        } else {
            // assume json response type per default
            return "json";
        }
    }

    /**
     * Picks the request shape from whether the function carries a raw body: null means an ordinary
     * form POST, anything else a multipart POST.
     */
    public static RestClient createRestClient(String observableName, RemoteFunction remoteFunction, CloudLinkConfiguration config) {
        if (remoteFunction.getRawBody() == null) {
            return createBasicRestClient(observableName, remoteFunction, config);
        } else {
            return createMultipartRestClient(observableName, remoteFunction, config);
        }
    }

    /**
     * Timeouts are in milliseconds: 60 seconds to read, 30 to connect. The identifier form field
     * carries the observable name, and gzip responses are requested.
     */
    public static RestClient createBasicRestClient(String observableName, RemoteFunction remoteFunction, CloudLinkConfiguration config) {
        RestClient restClient = RestClient.create()
                .method("POST")
                .host(config.getHost("data"))
                .path("/client/call")
                .readTimeout(60000)
                .connectTimeout(30000)
                .formParam("identifier", observableName)
                .header("accept-encoding", "gzip")
                .consumerKey(config.getApplicationKey())
                .consumerSecret(config.getApplicationSecret());

        if (remoteFunction.getParams() != null) {
            for (Map.Entry<String, String> entry : remoteFunction.getParams().entrySet()) {
                // Each parameter is prefixed so it cannot collide with the identifier field:
                // parameter id=5 is sent as param_id=5.
                restClient.formParam("param_" + entry.getKey(), entry.getValue());

            }
        }
        return restClient;
    }

    /**
     * Same endpoint, timeouts and signing as the basic client, but every value, including the raw
     * body and the prefixed parameters, goes as a multipart field; no accept-encoding header is
     * set here.
     */
    public static RestClient createMultipartRestClient(String observableName, RemoteFunction remoteFunction, CloudLinkConfiguration config) {
        RestClient restClient =  RestClient.create()
                .method("POST")
                .host(config.getHost("data"))
                .path("/client/call")
                .readTimeout(60000)
                .connectTimeout(30000)
                .contentType("multipart/form-data")
                .multipartField("identifier", observableName)
                .multipartField("rawBody", remoteFunction.getRawBody())
                .consumerKey(config.getApplicationKey())
                .consumerSecret(config.getApplicationSecret());

        if (remoteFunction.getParams() != null) {
            for (Map.Entry<String, String> entry : remoteFunction.getParams().entrySet()) {
                restClient.multipartField("param_" + entry.getKey(), entry.getValue());

            }
        }
        return restClient;
    }

    /**
     * Looks up "/" + functionName + ".json" from the classpath root, so function "users" maps to
     * /users.json. It returns null with an info log when absent; the caller owns and must close
     * any returned stream.
     */
    public static InputStream readLocalFile(String functionName) {
        final InputStream isFile = RestDataSourceUtil.class.getResourceAsStream("/" + functionName + ".json");
        if (isFile == null) {
            LOGGER.log(Level.INFO, "No local json file for remote function " + functionName + " found");
            return null;
        }

        return isFile;
    }

}
