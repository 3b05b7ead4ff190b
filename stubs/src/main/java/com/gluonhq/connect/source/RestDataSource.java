/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: an HTTP request as a data
 * source.
 */
package com.gluonhq.connect.source;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

/**
 * Sends its request when its input stream is asked for. The answer of an error status is read
 * like any other; its code, message and headers stay readable afterwards.
 */
public class RestDataSource implements IODataSource {

    private String host;
    private String path = "";
    private String method = "GET";
    private String contentType;
    private int readTimeout;
    private int connectTimeout;
    private String consumerKey;
    private String consumerSecret;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> formParams = new LinkedHashMap<>();
    private final Map<String, Object> multipartFields = new LinkedHashMap<>();

    private int responseCode = -1;
    private String responseMessage;
    private Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * @param contentType the type of the body; a multipart type sends the multipart fields
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @param readTimeout in milliseconds; 0, the default, waits forever
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryParam(String name, String value) {
        if (value != null) {
            queryParams.put(name, value);
        }
    }

    /**
     * @param value the value; a null value is not sent
     */
    public void addFormParam(String name, String value) {
        if (value != null) {
            formParams.put(name, value);
        }
    }

    /**
     * @param value a String or a byte array; a null value is not sent
     */
    public void addMultipartField(String name, Object value) {
        if (value != null) {
            multipartFields.put(name, value);
        }
    }

    /**
     * Sends the request and waits for the answer.
     *
     * @return the body of the answer, also for an error status; null when there is none
     * @throws IOException when the server can't be reached
     */
    @Override
    public InputStream getInputStream() throws IOException {
        final String query = queryParams.isEmpty() ? "" : "?" + encode(queryParams);
        final HttpURLConnection connection = (HttpURLConnection) new URL(host + path + query).openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        headers.forEach(connection::setRequestProperty);
        if (consumerKey != null) {
            connection.setRequestProperty("Authorization", authorization());
        }

        byte[] body = null;
        if (contentType != null && contentType.startsWith("multipart/")) {
            final String boundary = UUID.randomUUID().toString();
            connection.setRequestProperty("Content-Type", contentType + "; boundary=" + boundary);
            body = multipartBody(boundary);
        } else if (!formParams.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = encode(formParams).getBytes(StandardCharsets.UTF_8);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }

        responseCode = connection.getResponseCode();
        responseMessage = connection.getResponseMessage();
        responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        connection.getHeaderFields().forEach((name, values) -> {
            if (name != null) {
                responseHeaders.put(name, values);
            }
        });
        final InputStream in = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
        return in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in;
    }

    /**
     * A request can't be written to.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("A RestDataSource can only be read.");
    }

    /**
     * @return the status of the answer, or -1 before the request
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * @return the headers of the answer, with names in any case
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * The consumer key and secret go on the wire here only: an OAuth 1.0 header with the
     * PLAINTEXT signature of a request without a token.
     */
    private String authorization() {
        return "OAuth oauth_consumer_key=\"" + percentEncode(consumerKey)
                + "\", oauth_signature_method=\"PLAINTEXT\", oauth_signature=\""
                + percentEncode(percentEncode(consumerSecret) + "&") + "\"";
    }

    private byte[] multipartBody(String boundary) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> field : multipartFields.entrySet()) {
            final boolean bytes = field.getValue() instanceof byte[];
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\""
                    + (bytes ? "; filename=\"" + field.getKey() + "\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(bytes ? (byte[]) field.getValue() : field.getValue().toString().getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static String encode(Map<String, String> params) {
        return params.entrySet().stream()
                .map(param -> URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    private static String percentEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
