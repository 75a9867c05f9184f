/*
 * Stand-in for the app's own data servers (the <url_code>.<service>.example hosts and the
 * few other hosts the code names). A small HTTPS server on 127.0.0.1:443, JDK alone; the
 * hosts file stubs/hosts points the code's host names here. Each endpoint answers from the
 * data files in stubs/data, selecting, filtering and paging by the request's parameters.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One service: answers a request, or null for "not found". */
    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response text(String type, String body) {
            return new Response(200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    /** Every request answered, as host + path + query: https://hits.stub.example/hits lists them. */
    private static final List<String> HITS = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;

    static {
        register("hits.stub.example", request -> {
            synchronized (HITS) {
                return Response.text("text/plain", String.join("\n", HITS));
            }
        });
        // each service registers its endpoints here
        AdsService.register();
        RadioStubService.register();
        PushService.register();
        LiveService.register();
        MediaService.register();
        FixturesService.register();
        ArticlesService.register();
        HomeService.register();
    }

    private StubServer() {
    }

    /** Registers a service by its host, less the url code: "banner.v1.api.example". */
    public static void register(String host, Endpoint endpoint) {
        ENDPOINTS.put(host, endpoint);
    }

    public static Path data(String name) {
        return Paths.get(System.getProperty("stub.data", "stubs/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        int port = Integer.getInteger("stub.port", 443);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        if (!host.equals("hits.stub.example")) HITS.add(host + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
        Response response;
        try {
            Endpoint endpoint = find(host);
            response = endpoint == null ? null
                    : endpoint.handle(new Request(host, exchange.getRequestURI().getPath(), parse(query)));
        } catch (RuntimeException e) {
            response = Response.text("text/plain", String.valueOf(e));
            response = new Response(500, response.type, response.body);
        }
        if (response == null) {
            response = new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Endpoint find(String host) {
        for (String name = host; ; name = name.substring(name.indexOf('.') + 1)) {
            Endpoint endpoint = ENDPOINTS.get(name);
            if (endpoint != null || name.indexOf('.') < 0) {
                return endpoint;
            }
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + ":" + Integer.getInteger("stub.port", 443));
        Thread.currentThread().join();
    }
}
