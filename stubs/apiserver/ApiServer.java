/*
 * Stand-in for the app's API server (not part of the app): a small HTTP server on this machine,
 * JDK com.sun.net.httpserver and Gson, with in-memory state seeded from stubs/data/*.json.
 * The app reaches it through the base_url setting (res/values/config.xml); tests and the start
 * command run it in the same JVM. Each area of the API registers its routes in its own class.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    /** The port that res/values/config.xml's base_url names. */
    public static final int PORT = 8765;
    public static final Gson GSON = new Gson();
    private static ApiServer current;

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    /** Every request received, "METHOD /path", for tests that check what the app sent. */
    public final List<String> log = new ArrayList<>();

    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public String method, path, query;
        public Map<String, String> vars = new HashMap<>();
        public Map<String, String> params = new HashMap<>();
        public Map<String, List<String>> headers;
        public byte[] rawBody;

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        public String var(String name) { return vars.get(name); }

        public String param(String name) { return params.get(name); }

        public String text() { return new String(rawBody, StandardCharsets.UTF_8); }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(rawBody.length == 0 ? "{}" : text());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The mobile number of "Token token=...,mobile_number=..." when the token is one the server issued. */
        public String user(ApiServer server) {
            String auth = header("Authorization");
            if (auth == null) return null;
            Matcher m = Pattern.compile("token=([^,]*),\\s*mobile_number=(.*)").matcher(auth);
            if (!m.find()) return null;
            JsonObject tokens = server.seed("users").getAsJsonObject("tokens");
            return tokens.has(m.group(1)) && tokens.get(m.group(1)).getAsString().equals(m.group(2).trim())
                    ? m.group(2).trim() : null;
        }
    }

    public static final class Reply {
        public final int code;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body instanceof byte[] ? (byte[]) body : (body == null ? "" : body instanceof String ? (String) body
                    : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        }

        public Reply header(String name, String value) { headers.put(name, value); return this; }
    }

    public static Reply ok(Object body) { return new Reply(200, body); }

    public static Reply status(int code) { return new Reply(code, "{}"); }

    /** Starts a server with fresh state, stopping the one that ran before. */
    public static synchronized ApiServer start() throws IOException {
        if (current != null) current.stop();
        current = null;
        current = new ApiServer();
        return current;
    }

    public static synchronized ApiServer current() { return current; }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::dispatch);
        UserRoutes.register(this);
        HomeRoutes.register(this);
        BusinessRoutes.register(this);
        PaymentRoutes.register(this);
        FormRoutes.register(this);
        BroadcastRoutes.register(this);
        http.start();
    }

    public void stop() { http.stop(0); }

    /** The state of one area, read once from stubs/data/NAME.json and then changed in memory. */
    public synchronized JsonObject seed(String name) {
        return seeds.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/" + n + ".json")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("no seed data for " + n, e);
            }
        });
    }

    /** Adds a route; PATTERN is a path with {name} parts, as in "/api/orders/{id}". */
    public void route(String method, String pattern, Route route) {
        Pattern p = Pattern.compile("^" + pattern.replaceAll("\\{(\\w+)}", "([^/]+)") + "/?$");
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        while (m.find()) names.add(m.group(1));
        routes.add(new Object[]{method, p, names, route});
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.query = ex.getRequestURI().getRawQuery();
            r.headers = ex.getRequestHeaders();
            r.rawBody = in.readAllBytes();
            if (r.query != null) {
                for (String kv : r.query.split("&")) {
                    String[] p = kv.split("=", 2);
                    r.params.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            synchronized (this) {
                log.add(r.method + " " + r.path);
                reply = find(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] out = reply.body;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private Reply find(Request r) throws IOException {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (route[0].equals(r.method) && m.matches()) {
                List<String> names = (List<String>) route[2];
                for (int i = 0; i < names.size(); i++) r.vars.put(names.get(i), m.group(i + 1));
                return ((Route) route[3]).handle(r);
            }
        }
        return new Reply(404, "{\"error\":\"no route " + r.method + " " + r.path + "\"}");
    }
}
