/*
 * Stand-in for the push servers: "push.v1.notifyservice.example" lists the notifications one
 * can subscribe to (action=availables, per type), "push.v1.notifyapi.example" registers tokens
 * and keeps each token's subscriptions (action=register, action=subscribe with opt=list,
 * subscribe or unsubscribe). Data in stubs/data/push.
 */
package stubserver;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PushService {

    /** Subscriptions per registered token. */
    private static final Map<String, Set<String>> TOKENS = new ConcurrentHashMap<>();

    private PushService() {
    }

    public static void register() {
        StubServer.register("push.v1.notifyservice.example", request -> {
            if (request.path.startsWith("/thumbs/")) {
                String name = request.path.substring("/thumbs/".length());
                if (!name.matches("[a-z0-9_]+\\.png") || !Files.exists(StubServer.data("push/thumbs/" + name))) {
                    return null;
                }
                return new StubServer.Response(200, "image/png", Files.readAllBytes(StubServer.data("push/thumbs/" + name)));
            }
            if (!"availables".equals(request.param("action"))) {
                return null;
            }
            String type = String.valueOf(request.param("type"));
            if (!type.matches("[a-z]+") || !Files.exists(StubServer.data("push/availables-" + type + ".xml"))) {
                return StubServer.Response.text("text/xml", "<tcc><gruppi></gruppi></tcc>");
            }
            return StubServer.Response.text("text/xml", StubServer.readData("push/availables-" + type + ".xml"));
        });
        StubServer.register("push.v1.notifyapi.example", request -> {
            String token = request.param("token");
            if (token == null || token.isEmpty()) {
                return json("{\"tmw\":{\"error\":\"missing token\"}}");
            }
            if ("register".equals(request.param("action"))) {
                String old = request.param("token_old");
                Set<String> moved = old == null || old.equals(token) ? null : TOKENS.remove(old);
                boolean known = TOKENS.containsKey(token) || moved != null;
                TOKENS.computeIfAbsent(token, t -> new LinkedHashSet<>());
                if (moved != null) {
                    TOKENS.get(token).addAll(moved);
                }
                return json("{\"tmw\":{\"" + (known ? "updated" : "added") + "\":1}}");
            }
            if (!"subscribe".equals(request.param("action"))) {
                return null;
            }
            Set<String> subscriptions = TOKENS.get(token);
            if (subscriptions == null) {
                return json("{\"tmw\":{\"error\":\"unknown token\"}}");
            }
            String opt = String.valueOf(request.param("opt"));
            if (opt.equals("list")) {
                StringBuilder list = new StringBuilder();
                synchronized (subscriptions) {
                    for (String type : subscriptions) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"subscription\":{\"type\":\"").append(type).append("\"}}");
                    }
                }
                return json("{\"tmw\":{\"subscriptions\":[" + list + "]}}");
            }
            if (!opt.equals("subscribe") && !opt.equals("unsubscribe")) {
                return json("{\"tmw\":{\"error\":\"unknown opt\"}}");
            }
            ArrayList<String> changed = new ArrayList<>();
            synchronized (subscriptions) {
                for (String type : String.valueOf(request.param("types")).split(",")) {
                    if (type.matches("[a-z0-9-]+") && (opt.equals("subscribe") ? subscriptions.add(type) : subscriptions.remove(type))) {
                        changed.add("\"" + type + "\"");
                    }
                }
            }
            if (changed.isEmpty()) {
                return json("{\"tmw\":[]}");
            }
            return json("{\"tmw\":{\"" + (opt.equals("subscribe") ? "added" : "deleted") + "\":[" + String.join(",", changed) + "]}}");
        });
    }

    private static StubServer.Response json(String body) {
        return StubServer.Response.text("application/json", body);
    }
}
