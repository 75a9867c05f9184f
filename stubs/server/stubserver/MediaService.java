/*
 * Stand-in for the media servers: the album list (photos.v1.tccapis.com, type=album, taga, step,
 * start), an album's photos (photos.v1.api.example, type=photo, ida, taga, step), the audio
 * (tipo=2) and video (tipo=1) lists of media.v1.api.example (archivio, id_archivio, tagm, start;
 * 20 a page), the podcast archive of the radio (archivio=radio, handed to RadioStubService), and
 * the placeholder images /img/NAME.png on those hosts. Data: stubs/data/media/.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaService {
    static final int PAGE = 20;

    private MediaService() {
    }

    public static void register() {
        StubServer.register("photos.v1.tccapis.com", request -> image(request) != null ? image(request) : albums(request));
        StubServer.register("photos.v1.api.example", request -> image(request) != null ? image(request) : photos(request));
        StubServer.register("media.v1.api.example", request -> image(request) != null ? image(request)
                : "radio".equals(request.param("archivio")) ? RadioStubService.archive(request) : media(request));
    }

    /** /img/NAME.png from stubs/data/media/img; null for any other path or an unknown name. */
    static StubServer.Response image(StubServer.Request request) throws IOException {
        if (!request.path.matches("/img/[a-z0-9]+\\.png") || !Files.exists(StubServer.data("media" + request.path))) {
            return null;
        }
        return new StubServer.Response(200, "image/png", Files.readAllBytes(StubServer.data("media" + request.path)));
    }

    /** Albums tagged taga (all when it is absent), step (20 by default) from start. */
    static StubServer.Response albums(StubServer.Request request) throws IOException {
        if (!"album".equals(request.param("type"))) {
            return null;
        }
        List<String> items = select("album", "albums.xml", "tags", request.param("taga"), null, null);
        return latin1("albums", page(items, request.intParam("start", 0), request.intParam("step", PAGE)));
    }

    /** The photos of album ida tagged taga, the first step (all by default). */
    static StubServer.Response photos(StubServer.Request request) throws IOException {
        if (!"photo".equals(request.param("type")) || request.param("ida") == null) {
            return null;
        }
        List<String> items = select("photo", "photos.xml", "tags", request.param("taga"), "album", request.param("ida"));
        return latin1("photos", page(items, 0, request.intParam("step", Integer.MAX_VALUE)));
    }

    /** type=media: tipo 2 audio, tipo 1 video, of archivio [and id_archivio] tagged tagm, 20 from start. */
    static StubServer.Response media(StubServer.Request request) throws IOException {
        String kind = "2".equals(request.param("tipo")) ? "audio" : "1".equals(request.param("tipo")) ? "video" : null;
        if (!"media".equals(request.param("type")) || kind == null || request.param("archivio") == null) {
            return null;
        }
        List<String> items = new ArrayList<>();
        for (String item : select(kind, "media.xml", "tags", request.param("tagm"), "archivio", request.param("archivio"))) {
            String album = request.param("id_archivio");
            if (album == null || album.isEmpty() || album.equals(child(item, "id_archivio"))) {
                items.add(item);
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmw><media>\n"
                + page(items, request.intParam("start", 0), PAGE) + "</media></tmw>\n";
        return StubServer.Response.text("text/xml; charset=utf-8", xml);
    }

    /** The elements named element of the data file whose comma list filterChild holds filter and whose matchChild equals match (each check skipped when its value is null or empty). */
    static List<String> select(String element, String file, String filterChild, String filter, String matchChild, String match) throws IOException {
        List<String> items = new ArrayList<>();
        Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(StubServer.readData("media/" + file));
        while (m.find()) {
            String item = m.group();
            boolean tagged = filter == null || filter.trim().isEmpty()
                    || (","+ child(item, filterChild) + ",").contains("," + filter.trim() + ",");
            boolean matching = match == null || match.isEmpty() || match.equals(child(item, matchChild));
            if (tagged && matching) {
                items.add(item + "\n");
            }
        }
        return items;
    }

    static String child(String item, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(item);
        return m.find() ? m.group(1).trim() : "";
    }

    static String page(List<String> items, int start, int step) {
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, start); i < items.size() && i - Math.max(0, start) < step; i++) {
            out.append(items.get(i));
        }
        return out.toString();
    }

    /** The photo service answers in ISO-8859-1, as its requests' charset asks. */
    static StubServer.Response latin1(String list, String items) {
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<tmw><" + list + ">\n" + items + "</" + list + "></tmw>\n";
        return new StubServer.Response(200, "text/xml; charset=iso-8859-1", xml.getBytes(StandardCharsets.ISO_8859_1));
    }
}
