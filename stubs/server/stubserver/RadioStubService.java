/*
 * Stand-in for the radio's servers: the day's schedule with the live playlist
 * (https://tg.radio.api.example/?type=radio&g=1..7), the live stream (/stream/live*.wav), the
 * programmes' thumbnails (/thumb/<idalbum>.png) and the
 * podcast archive that MediaXmlParser asks the media host for (archivio=radio, ida, start).
 * Data: stubs/data/radio/.
 */
package stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RadioStubService {
    static final int PAGE = 20;
    private static final Pattern PROGRAMME = Pattern.compile("<programma giorni=\"(\\d*)\">(.*?)</programma>", Pattern.DOTALL);
    private static final Pattern AUDIO = Pattern.compile("<audio ida=\"([^\"]*)\">(.*?)</audio>", Pattern.DOTALL);

    private RadioStubService() {
    }

    public static void register() {
        StubServer.register("radio.api.example", request -> request.path.startsWith("/stream/")
                ? stream(request) : request.path.startsWith("/thumb/") ? thumb(request) : schedule(request));
    }

    /** The programmes airing on day g (1 Monday .. 7 Sunday) and the live playlist. */
    static StubServer.Response schedule(StubServer.Request request) throws IOException {
        String day = request.param("g");
        if (!"radio".equals(request.param("type")) || day == null || !day.matches("[1-7]")) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmw><palinsesto>\n");
        Matcher m = PROGRAMME.matcher(StubServer.readData("radio/programmes.xml"));
        while (m.find()) {
            if (m.group(1).contains(day)) {
                xml.append("<programma>").append(m.group(2)).append("</programma>\n");
            }
        }
        xml.append("</palinsesto><playlist>\n");
        for (String url : StubServer.readData("radio/playlist.txt").split("\n")) {
            if (!url.trim().isEmpty()) {
                xml.append("<track><url>").append(url.trim()).append("</url><type>audio/wav</type></track>\n");
            }
        }
        return StubServer.Response.text("text/xml; charset=utf-8", xml.append("</playlist></tmw>\n").toString());
    }

    /**
     * The live streams: /stream/live.wav, /stream/live1.wav, ...; any other name is not found.
     * A live stream goes on: each answer is ten minutes of silence as a WAV (8 kHz, 8-bit mono).
     */
    static StubServer.Response stream(StubServer.Request request) {
        if (!request.path.matches("/stream/live\\d*\\.wav")) {
            return null;
        }
        int rate = 8000, length = rate * 600;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return new StubServer.Response(200, "audio/wav", wav.array());
    }

    /** A programme's thumbnail: one picture for every programme of the schedule. */
    static StubServer.Response thumb(StubServer.Request request) throws IOException {
        String id = request.path.replaceAll("^/thumb/(\\d+)\\.png$", "$1");
        if (!StubServer.readData("radio/programmes.xml").contains("<idalbum>" + id + "</idalbum>")) {
            return null;
        }
        return new StubServer.Response(200, "image/png", Files.readAllBytes(StubServer.data("radio/thumb.png")));
    }

    /** A programme's podcasts (ida), newest first, 20 from start; archivio must be "radio". */
    public static StubServer.Response archive(StubServer.Request request) throws IOException {
        if (!"radio".equals(request.param("archivio"))) {
            return null;
        }
        String ida = request.param("ida");
        List<String> items = new ArrayList<>();
        Matcher m = AUDIO.matcher(StubServer.readData("radio/archive.xml"));
        while (m.find()) {
            if (ida == null || ida.equals(m.group(1))) {
                items.add("<audio>" + m.group(2) + "</audio>\n");
            }
        }
        int start = Math.max(0, request.intParam("start", 0));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmw><media>\n");
        for (int i = start; i < Math.min(items.size(), start + PAGE); i++) {
            xml.append(items.get(i));
        }
        return StubServer.Response.text("text/xml; charset=utf-8", xml.append("</media></tmw>\n").toString());
    }
}
