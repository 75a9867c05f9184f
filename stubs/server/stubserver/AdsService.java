/*
 * Stand-in for the banner server ("banner.v1.api.example"):
 * - "/" answers the banner configuration (data/ads/banner.json) to os=1. The configuration's
 *   "data" token is what the app sends back as data= on its next request: when it matches the
 *   current token, the answer is "false" (nothing new; the app keeps its cached copy).
 * - "/html/NAME.html" serves the HTML banners that the configuration's html networks name.
 * - "/track" answers the tracking hits (each is listed by StubServerListener.hits()).
 */
package stubserver;

import java.io.IOException;
import java.nio.file.Files;

public final class AdsService {

    private AdsService() {
    }

    public static void register() {
        StubServer.register("banner.v1.api.example", request -> {
            if (request.path.startsWith("/html/")) {
                String name = request.path.substring("/html/".length());
                if (!name.matches("[a-z0-9_]+\\.html") || !Files.exists(StubServer.data("ads/html/" + name))) {
                    return null;
                }
                return StubServer.Response.text("text/html", StubServer.readData("ads/html/" + name));
            }
            if (request.path.equals("/track")) {
                return request.param("os") == null ? null : StubServer.Response.text("text/plain", "ok");
            }
            if (!request.path.equals("/") || !"1".equals(request.param("os"))) {
                return null;
            }
            return config(request.param("data"));
        });
    }

    private static StubServer.Response config(String data) throws IOException {
        String config = StubServer.readData("ads/banner.json");
        String current = config.replaceFirst("(?s).*?\"data\"\\s*:\\s*\"([^\"]*)\".*", "$1");
        if (current.equals(data)) {
            return StubServer.Response.text("application/json", "false\n");
        }
        return StubServer.Response.text("application/json", config);
    }
}
