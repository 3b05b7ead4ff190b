/*
 * Stand-in for the cloud server that the client in com.gluonhq.cloudlink.client talks to, which
 * can't be had here: a small HTTP server on this machine. It keeps what clients store in memory,
 * tells the clients that follow an object or a list of its changes over their event streams, and
 * answers remote functions from a JSON data file.
 */
package com.elnonor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Answers the requests of the client on localhost. Each path has a {@link Route}; add one with
 * {@link #route(String, Route)} in the constructor. Every request must carry, in an OAuth 1.0
 * header with a PLAINTEXT signature, the consumer key and secret the server was started with.
 * <p>
 * Settings, as system properties: {@value #PORT_PROPERTY} (default 18080), {@value #KEY_PROPERTY}
 * and {@value #SECRET_PROPERTY} (by default those of stubs/gluoncloudlink_config.json), and
 * {@value #DATA_PROPERTY}, the data file (default stubs/cloudlink_data.json).
 * <p>
 * The data file holds "collections", each a JSON array of entries, and "functions": each remote
 * function names its "collection", and answers one entry when "object" is true, else all of them.
 * The parameters of a call select the entries whose field of the same name has that value; those
 * of a function that "store"s make an entry of the collection instead, kept in memory, which
 * replaces the entry with the same id. Its "inappbilling" object is the billing configuration of
 * the application. The media service serves the files of the folder media beside the data file.
 * <p>
 * The user service offers two login methods: a password, with the accounts that sign-ups make,
 * kept in memory, and a network whose connect page signs in its one stand-in user at once.
 */
public class StandInServer {

    public static final String PORT_PROPERTY = "cloudlink.server.port";
    public static final String KEY_PROPERTY = "cloudlink.server.key";
    public static final String SECRET_PROPERTY = "cloudlink.server.secret";
    public static final String DATA_PROPERTY = "cloudlink.server.data";

    private static final Logger LOG = Logger.getLogger(StandInServer.class.getName());

    private static final String LIST = "list ";
    private static final String ITEMS = "items ";
    private static final String NETWORK = "/user/network/";

    /**
     * Answers the requests to one path. Routes are called one at a time.
     */
    @FunctionalInterface
    public interface Route {

        /**
         * @param params the query, form and multipart parameters of the request
         * @param exchange the request, for a route that answers it itself
         * @return the answer, or null when the route answered itself
         */
        Answer answer(Map<String, String> params, HttpExchange exchange) throws IOException;
    }

    /**
     * A status with a JSON body.
     */
    public static final class Answer {

        private final int status;
        private final JsonValue body;

        private Answer(int status, JsonValue body) {
            this.status = status;
            this.body = body;
        }

        public static Answer ok(JsonValue body) {
            return new Answer(200, body);
        }

        public static Answer error(int status, String message) {
            return new Answer(status, Json.createObjectBuilder().add("message", message).build());
        }
    }

    private final HttpServer httpServer;
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final String key;
    private final String secret;
    private final JsonObject data;
    private final Path media;

    private final Map<String, String> objects = new HashMap<>();
    private final Map<String, Map<String, String>> lists = new HashMap<>();
    private final Map<String, OutputStream> streams = new HashMap<>();
    private final Map<String, Set<String>> followers = new HashMap<>();

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();
    private final Map<String, Map<String, String>> usage = new HashMap<>();
    /** The entries of the collections, with those that remote functions stored. */
    private final Map<String, List<JsonValue>> collections = new HashMap<>();

    public StandInServer(int port, String key, String secret, Path dataFile) throws IOException {
        this.key = key;
        this.secret = secret;
        try (JsonReader reader = Json.createReader(Files.newBufferedReader(dataFile))) {
            data = reader.readObject();
        }
        media = dataFile.resolveSibling("media");
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.setExecutor(executorService);
        httpServer.createContext("/", this::handle);

        route("/data/client/sse", this::openStream);
        route("/data/client/retrieveObject", this::retrieveObject);
        route("/data/client/retrieveList", this::retrieveList);
        route("/data/client/storeObject", this::storeObject);
        route("/data/client/updateField", this::updateField);
        route("/data/client/removeObject", this::removeObject);
        route("/data/client/call", this::call);
        route("/user/client/loginmethods/list", this::loginMethods);
        route("/user/client/signup", this::signUp);
        route("/user/client/login", this::login);
        route("/push/client/register", this::registerPush);
        route("/push/client/subscribe", this::subscribe);
        route("/push/client/unsubscribe", this::unsubscribe);
        route("/usage/client/register", this::registerUsage);
        route("/inappbilling/client/info", this::billingInfo);
        route("/media/client/download", this::downloadMedia);
        // the pages of the network sign-in are loaded by a browser, which has no consumer key
        httpServer.createContext(NETWORK, this::networkPage);
    }

    /**
     * Creates the server from the settings.
     */
    public static StandInServer fromSettings() throws IOException {
        return new StandInServer(Integer.getInteger(PORT_PROPERTY, 18080),
                System.getProperty(KEY_PROPERTY, "elnonor-key"),
                System.getProperty(SECRET_PROPERTY, "elnonor-secret"),
                Paths.get(System.getProperty(DATA_PROPERTY, "stubs/cloudlink_data.json")));
    }

    public static void main(String[] args) throws IOException {
        fromSettings().start();
    }

    /**
     * @param path the path of the requests, such as /data/client/call
     * @param route what answers them
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void start() {
        httpServer.start();
        LOG.info("Stand-in server listening on " + httpServer.getAddress());
    }

    public void stop() {
        httpServer.stop(0);
        executorService.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            final Map<String, String> params = params(exchange);
            final Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                answer = Answer.error(404, "No route for " + exchange.getRequestURI().getPath());
            } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer = Answer.error(401, "Unknown consumer key or secret");
            } else {
                synchronized (this) {
                    answer = route.answer(params, exchange);
                }
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Failed to answer " + exchange.getRequestURI(), e);
            answer = Answer.error(500, e.toString());
        }
        if (answer != null) {
            final byte[] body = answer.body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(answer.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("OAuth ")) {
            return false;
        }
        final Map<String, String> oauth = new HashMap<>();
        for (String pair : header.substring(6).split(",")) {
            final String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2) {
                oauth.put(parts[0], URLDecoder.decode(parts[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        final String signature = oauth.getOrDefault("oauth_signature", "");
        return key.equals(oauth.get("oauth_consumer_key")) && "PLAINTEXT".equals(oauth.get("oauth_signature_method"))
                && signature.endsWith("&")
                && secret.equals(URLDecoder.decode(signature.substring(0, signature.length() - 1), StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        final Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final byte[] body = exchange.getRequestBody().readAllBytes();
        if (contentType != null && contentType.startsWith("multipart/")) {
            final String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                final int name = part.indexOf("name=\"");
                final int value = part.indexOf("\r\n\r\n");
                if (name >= 0 && value > name) {
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            new String(part.substring(value + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                final String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    /* *********************************************************************************************
     *                                         DATA SERVICE                                          *
     * ********************************************************************************************* */

    private Answer openStream(Map<String, String> params, HttpExchange exchange) throws IOException {
        final String sseIdentifier = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        streams.put(sseIdentifier, exchange.getResponseBody());
        send(sseIdentifier, "register", sseIdentifier);
        return null;
    }

    private Answer retrieveObject(Map<String, String> params, HttpExchange exchange) {
        final String identifier = params.get("identifier");
        follow(identifier, params.get("sseIdentifier"));
        final String payload = objects.get(identifier);
        return Answer.ok(payload == null ? JsonValue.EMPTY_JSON_OBJECT : item(identifier, payload));
    }

    private Answer retrieveList(Map<String, String> params, HttpExchange exchange) {
        final String identifier = params.get("identifier");
        if (Boolean.parseBoolean(params.get("listReadThrough"))) {
            follow(LIST + identifier, params.get("sseIdentifier"));
        }
        if (Boolean.parseBoolean(params.get("objectReadThrough"))) {
            follow(ITEMS + identifier, params.get("sseIdentifier"));
        }
        final JsonArrayBuilder items = Json.createArrayBuilder();
        list(identifier).forEach((uid, payload) -> items.add(item(uid, payload)));
        return Answer.ok(Json.createObjectBuilder().add("payload", items).build());
    }

    /**
     * Stores a standalone object or a list element; a missing one only when alwaysCreate is true.
     * The followers hear of a new element, or of each field that changed.
     */
    private Answer storeObject(Map<String, String> params, HttpExchange exchange) {
        final String identifier = params.get("identifier");
        final String listIdentifier = params.get("listIdentifier");
        final String payload = params.get("payload");
        final Map<String, String> store = listIdentifier == null ? objects : list(listIdentifier);
        final String old = store.get(identifier);
        if (old == null && !Boolean.parseBoolean(params.get("alwaysCreate"))) {
            return Answer.error(404, "No object " + identifier);
        }
        store.put(identifier, payload);
        follow(identifier, params.get("sseIdentifier"));
        if (old == null && listIdentifier != null) {
            tell(LIST + listIdentifier, "add", listIdentifier, item(identifier, payload).toString());
        } else if (old != null) {
            final JsonObject before = parse(old);
            parse(payload).forEach((field, value) -> {
                if (!value.equals(before.get(field))) {
                    tell(followersOf(identifier, listIdentifier), "update", identifier, Json.createObjectBuilder().add(field, value).build().toString());
                }
            });
        }
        return Answer.ok(item(identifier, payload));
    }

    /**
     * Merges the target, one field, into the stored payload.
     */
    private Answer updateField(Map<String, String> params, HttpExchange exchange) {
        final String identifier = params.get("objectIdentifier");
        final String listIdentifier = params.get("listIdentifier");
        final Map<String, String> store = listIdentifier == null ? objects : list(listIdentifier);
        final String old = store.get(identifier);
        if (old == null) {
            return Answer.error(404, "No object " + identifier);
        }
        final JsonObjectBuilder merged = Json.createObjectBuilder(parse(old));
        parse(params.get("target")).forEach(merged::add);
        store.put(identifier, merged.build().toString());
        tell(followersOf(identifier, listIdentifier), "update", identifier, params.get("target"));
        return Answer.ok(JsonValue.EMPTY_JSON_OBJECT);
    }

    private Answer removeObject(Map<String, String> params, HttpExchange exchange) {
        final String identifier = params.get("identifier");
        final String listIdentifier = params.get("listIdentifier");
        if (listIdentifier == null) {
            objects.remove(identifier);
            tell(identifier, "delete", identifier, identifier);
        } else {
            list(listIdentifier).remove(identifier);
            tell(LIST + listIdentifier, "remove", listIdentifier, identifier);
        }
        return Answer.ok(JsonValue.EMPTY_JSON_OBJECT);
    }

    /**
     * Answers a remote function from the data file; a call with an event stream gets the entries
     * as chunks on that stream.
     */
    private Answer call(Map<String, String> params, HttpExchange exchange) {
        final String name = params.get("identifier");
        final JsonObject function = data.getJsonObject("functions").getJsonObject(name);
        if (function == null) {
            return Answer.error(404, "No remote function " + name);
        }
        final List<JsonValue> collection = collections.computeIfAbsent(function.getString("collection"),
                c -> new ArrayList<>(data.getJsonObject("collections").getJsonArray(c)));
        if (function.getBoolean("store", false)) {
            return Answer.ok(store(collection, params));
        }
        final List<JsonValue> entries = collection.stream()
                .filter(entry -> matches(entry, params))
                .collect(Collectors.toList());
        final String sseIdentifier = params.get("sseIdentifier");
        if (sseIdentifier != null) {
            entries.forEach(entry -> send(sseIdentifier, "remote_function_chunk", name, entry.toString()));
            return Answer.ok(JsonValue.EMPTY_JSON_ARRAY);
        }
        if (function.getBoolean("object", false)) {
            return entries.isEmpty() ? Answer.error(404, "No entry of " + name + " matches") : Answer.ok(entries.get(0));
        }
        final JsonArrayBuilder array = Json.createArrayBuilder();
        entries.forEach(array::add);
        return Answer.ok(array.build());
    }

    /**
     * Makes an entry of the parameters of a call, with a new id unless they give one, and keeps it
     * in the place of the entry with the same id, if any.
     */
    private static JsonObject store(List<JsonValue> collection, Map<String, String> params) {
        final JsonObjectBuilder builder = Json.createObjectBuilder().add("id", UUID.randomUUID().toString());
        params.forEach((key, value) -> {
            if (key.startsWith("param_")) {
                builder.add(key.substring(6), value);
            }
        });
        final JsonObject entry = builder.build();
        for (int i = 0; i < collection.size(); i++) {
            if (entry.get("id").equals(collection.get(i).asJsonObject().get("id"))) {
                collection.set(i, entry);
                return entry;
            }
        }
        collection.add(entry);
        return entry;
    }

    private static boolean matches(JsonValue entry, Map<String, String> params) {
        return params.entrySet().stream()
                .filter(param -> param.getKey().startsWith("param_"))
                .allMatch(param -> {
                    final JsonValue field = entry.asJsonObject().get(param.getKey().substring(6));
                    return field != null && param.getValue().equals(field instanceof JsonString ? ((JsonString) field).getString() : field.toString());
                });
    }

    private Map<String, String> list(String identifier) {
        return lists.computeIfAbsent(identifier, id -> new LinkedHashMap<>());
    }

    private static JsonObject item(String uid, String payload) {
        return Json.createObjectBuilder().add("uid", uid).add("payload", payload).build();
    }

    private static JsonObject parse(String json) {
        try (JsonReader reader = Json.createReader(new StringReader(json))) {
            return reader.readObject();
        }
    }

    /* *********************************************************************************************
     *                            USER, PUSH, USAGE, BILLING AND MEDIA                               *
     * ********************************************************************************************* */

    private Answer loginMethods(Map<String, String> params, HttpExchange exchange) {
        final String network = "http://" + exchange.getRequestHeaders().getFirst("Host") + NETWORK;
        return Answer.ok(Json.createArrayBuilder()
                .add(Json.createObjectBuilder().add("type", "PASSWORD"))
                .add(Json.createObjectBuilder().add("type", "GITHUB")
                        .add("connectUrl", network + "connect").add("callbackUrl", network + "callback"))
                .build());
    }

    private Answer signUp(Map<String, String> params, HttpExchange exchange) {
        final String email = params.getOrDefault("email", "");
        if (email.isEmpty() || params.getOrDefault("password", "").isEmpty()) {
            return Answer.error(400, "An e-mail address and a password are required.");
        }
        if (accounts.containsKey(email)) {
            return Answer.error(400, "An account with this e-mail address exists already.");
        }
        accounts.put(email, Json.createObjectBuilder().add("key", UUID.randomUUID().toString())
                .add("name", params.getOrDefault("name", "")).add("email", email).add("loginMethod", "PASSWORD")
                .add("password", params.get("password")).build());
        return login(params, exchange);
    }

    private Answer login(Map<String, String> params, HttpExchange exchange) {
        final JsonObject account = accounts.get(params.get("email"));
        if (account == null || !account.getString("password").equals(params.get("password"))) {
            return Answer.error(400, "Wrong e-mail address or password.");
        }
        final JsonObjectBuilder user = Json.createObjectBuilder(account);
        user.remove("password");
        return Answer.ok(Json.createObjectBuilder().add("action", "CONNECT").add("user", user).build());
    }

    /**
     * The connect page leads straight to the callback page, whose body signs in the network user.
     */
    private void networkPage(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestURI().getPath().equals(NETWORK + "connect")) {
            exchange.getResponseHeaders().set("Location", NETWORK + "callback");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        final JsonObject user = Json.createObjectBuilder().add("key", "github-standin").add("name", "Stand-in User")
                .add("nick", "standin").add("loginMethod", "GITHUB").add("networkId", "standin").build();
        final byte[] page = ("<html><body>" + Json.createObjectBuilder().add("action", "CONNECT").add("user", user).build()
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private Answer registerPush(Map<String, String> params, HttpExchange exchange) {
        pushTokens.put(params.get("deviceIdentifier"), params.get("deviceToken"));
        return Answer.ok(JsonValue.EMPTY_JSON_OBJECT);
    }

    private Answer subscribe(Map<String, String> params, HttpExchange exchange) {
        final String deviceIdentifier = params.get("deviceIdentifier");
        topics.computeIfAbsent(deviceIdentifier, d -> new HashSet<>()).add(params.get("topic"));
        return Answer.ok(Json.createObjectBuilder().add("deviceIdentifier", deviceIdentifier).add("topic", params.get("topic")).build());
    }

    private Answer unsubscribe(Map<String, String> params, HttpExchange exchange) {
        final Set<String> subscribed = topics.get(params.get("deviceIdentifier"));
        if (subscribed == null || !subscribed.remove(params.get("topic"))) {
            return Answer.error(404, "The device has no subscription to " + params.get("topic"));
        }
        return Answer.ok(JsonValue.EMPTY_JSON_OBJECT);
    }

    private Answer registerUsage(Map<String, String> params, HttpExchange exchange) {
        usage.put(params.get("deviceIdentifier"), params);
        LOG.info("Registered the usage of device " + params.get("deviceIdentifier") + " on " + params.get("platform"));
        return Answer.ok(JsonValue.EMPTY_JSON_OBJECT);
    }

    private Answer billingInfo(Map<String, String> params, HttpExchange exchange) {
        return Answer.ok(data.getJsonObject("inappbilling"));
    }

    /**
     * Answers the bytes of the media file of the name.
     */
    private Answer downloadMedia(Map<String, String> params, HttpExchange exchange) throws IOException {
        final Path file = media.resolve(params.getOrDefault("name", ""));
        if (!Files.isRegularFile(file)) {
            return Answer.error(404, "No media " + params.get("name"));
        }
        final byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    /* *********************************************************************************************
     *                                         EVENT STREAMS                                         *
     * ********************************************************************************************* */

    private static String followersOf(String identifier, String listIdentifier) {
        return listIdentifier == null ? identifier : ITEMS + listIdentifier;
    }

    /**
     * Lets the event stream of a client hear of the changes of a subject.
     */
    private void follow(String subject, String sseIdentifier) {
        if (sseIdentifier != null) {
            followers.computeIfAbsent(subject, s -> new HashSet<>()).add(sseIdentifier);
        }
    }

    private void tell(String subject, String event, String... data) {
        followers.getOrDefault(subject, Set.of()).forEach(sseIdentifier -> send(sseIdentifier, event, data));
    }

    /**
     * Writes one event, with one line for each piece of data; a stream that fails is dropped.
     */
    private void send(String sseIdentifier, String event, String... data) {
        final OutputStream out = streams.get(sseIdentifier);
        if (out != null) {
            final StringBuilder text = new StringBuilder("event: ").append(event).append('\n');
            for (String line : data) {
                text.append("data: ").append(line).append('\n');
            }
            try {
                out.write(text.append('\n').toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                LOG.log(Level.INFO, "Event stream " + sseIdentifier + " closed.", e);
                streams.remove(sseIdentifier);
            }
        }
    }
}
