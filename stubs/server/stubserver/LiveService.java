/*
 * The live service, https://<url_code>.live.v1.scoresapi.example/: the multi-live list
 * (type=lista&output=xml&attivo=1&start=&step=[&d=1][&ids=][&idt=], LiveMatchLoader) and the same
 * list narrowed to one live match with its details (ids=<idlive>&extra=cronaca,formazioni-det,
 * marcatori, LiveLoader). Each live match is one <live> element in stubs/data/live/<idlive>.xml.
 */
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class LiveService {

    private LiveService() {
    }

    static void register() {
        StubServer.register("live.v1.scoresapi.example", LiveService::answer);
    }

    private static StubServer.Response answer(StubServer.Request request) throws IOException {
        if (!"lista".equals(request.param("type")) || !"xml".equals(request.param("output"))) {
            return null;
        }
        List<String> ids = split(request.param("ids"));
        List<String> tournaments = split(request.param("idt"));
        List<String> extra = split(request.param("extra"));
        List<String> lives = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> list = Files.list(StubServer.data("live"))) {
            files = list.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            String live = new String(Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
            if (!ids.isEmpty() && !ids.contains(field(live, "id"))) continue;
            if (!tournaments.isEmpty() && !tournaments.contains(field(live, "idtorneo"))) continue;
            if (!extra.contains("formazioni-det")) live = drop(live, "formazioni");
            if (!extra.contains("marcatori")) live = drop(live, "marcatori");
            if (!extra.contains("cronaca")) live = drop(drop(live, "cronaca"), "statistiche");
            lives.add(live);
        }
        int start = Math.max(0, request.intParam("start", 0));
        int step = request.intParam("step", lives.size());
        List<String> page = start >= lives.size() ? new ArrayList<>()
                : lives.subList(start, Math.min(lives.size(), start + Math.max(0, step)));
        return StubServer.Response.text("text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmw><multilive>\n"
                        + String.join("", page) + "</multilive></tmw>\n");
    }

    private static List<String> split(String value) {
        if (value == null || value.trim().isEmpty()) return new ArrayList<>();
        return Arrays.stream(value.split("[,|]")).map(String::trim).collect(Collectors.toList());
    }

    private static String field(String live, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(live);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String drop(String live, String name) {
        return live.replaceAll("(?s)\\s*<" + name + ">.*</" + name + ">", "");
    }
}
