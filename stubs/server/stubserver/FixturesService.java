/*
 * The fixtures service: the match and tournament feeds of https://<url_code>.api.example/
 * (?a=partite: listing by naz/idc/idt/ids/p/start, or one match by idp, each with its torneo's
 * name and logo, MatchLoader; ?a=tornei: listing by naz/idc/ids/start, or one tournament by idt,
 * TournamentLoader) and the group feeds of https://<url_code>.data.v1.leagueapi.example/
 * (?a=classifica by idg, StandingsLoader, or t=classifica_marcatori by idt, ScorersLoader;
 * ?a=calendario by idg, all matchdays or one with d=1&g=N, CalendarLoader). Everything is
 * selected from stubs/data/fixtures/tornei.xml, where each torneo holds its logo (thumb, an image
 * of MediaService), its groups, their matchdays and matches, their tables and its top scorers.
 */
package stubserver;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class FixturesService {

    private static final int PAGE = 20;

    private FixturesService() {
    }

    static void register() {
        StubServer.register("api.example", FixturesService::api);
        StubServer.register("data.v1.leagueapi.example", FixturesService::data);
    }

    private static StubServer.Response api(StubServer.Request request) throws IOException {
        if ("partite".equals(request.param("a"))) return ok(matches(request, load()));
        if ("tornei".equals(request.param("a"))) return ok(tournaments(request, load()));
        return null;
    }

    private static StubServer.Response data(StubServer.Request request) throws IOException {
        Document doc = load();
        if ("classifica".equals(request.param("a"))) {
            if ("classifica_marcatori".equals(request.param("t"))) {
                Element torneo = byId(doc, "torneo", "idtorneo", request.param("idt"));
                Element scorers = torneo == null ? null : child(torneo, "marcatori");
                return ok(scorers == null ? "<marcatori/>" : xml(scorers));
            }
            Element girone = byId(doc, "girone", "idgirone", request.param("idg"));
            if (girone == null) return ok("<torneo/>");
            List<Element> days = children(child(girone, "giornate"), "giornata");
            long played = days.stream().filter(d -> children(child(d, "partite"), "partita").stream()
                    .allMatch(p -> "2".equals(text(p, "stato")))).count();
            Element table = child(girone, "classifica");
            return ok(group("<nome>" + text(girone, "nome") + "</nome><giornate><tot>" + days.size()
                    + "</tot><giocate>" + played + "</giocate></giornate>" + (table == null ? "" : xml(table))));
        }
        if ("calendario".equals(request.param("a"))) {
            Element girone = byId(doc, "girone", "idgirone", request.param("idg"));
            if (girone == null) return ok("<torneo/>");
            List<Element> days = children(child(girone, "giornate"), "giornata");
            StringBuilder out = new StringBuilder();
            for (Element day : days) {
                if ("1".equals(request.param("d")) && !text(day, "numero").equals(request.param("g"))) continue;
                Element copy = (Element) day.cloneNode(true);
                for (Element match : children(child(copy, "partite"), "partita")) {
                    drop(match, "info");
                    drop(match, "formazioni");
                }
                out.append(xml(copy));
            }
            return ok(group("<idgirone>" + text(girone, "idgirone") + "</idgirone><nome>" + text(girone, "nome")
                    + "</nome><flag_sd>" + text(girone, "flag_sd") + "</flag_sd><n_giornate>" + days.size()
                    + "</n_giornate><giornate>" + out + "</giornate>"));
        }
        return null;
    }

    /** Matches of all tournaments: p=1 those still to finish by date, p=2 the finished ones latest first. */
    private static String matches(StubServer.Request request, Document doc) throws IOException {
        String one = request.param("idp");
        List<String> tournaments = split(request.param("idt"));
        List<String> teams = split(request.param("ids"));
        String p = request.param("p");
        List<Element> found = new ArrayList<>();
        for (Element torneo : elements(doc, "torneo")) {
            if (one == null && !accepts(request, torneo)) continue;
            if (!tournaments.isEmpty() && !tournaments.contains(text(torneo, "idtorneo"))) continue;
            for (Element match : elements(torneo, "partita")) {
                if (one != null && !one.equals(text(match, "idpartita"))) continue;
                if (!teams.isEmpty() && !teams.contains(text(match, "idsquadra1")) && !teams.contains(text(match, "idsquadra2"))) continue;
                boolean finished = "2".equals(text(match, "stato"));
                if (("1".equals(p) && finished) || ("2".equals(p) && !finished)) continue;
                Element copy = (Element) match.cloneNode(true);
                Element name = copy.getOwnerDocument().createElement("torneo");
                name.setTextContent(text(torneo, "nome"));
                copy.appendChild(name);
                Element logo = copy.getOwnerDocument().createElement("thumbt");
                logo.setTextContent(text(torneo, "thumb"));
                copy.appendChild(logo);
                String extra = String.valueOf(request.param("extra"));
                if (!extra.contains("formazioni")) {
                    drop(copy, "info");
                    drop(copy, "formazioni");
                }
                found.add(copy);
            }
        }
        Comparator<Element> byDate = Comparator.comparing(m -> text(m, "data"));
        found.sort("2".equals(p) ? byDate.reversed() : byDate);
        StringBuilder out = new StringBuilder("<partite>");
        for (Element match : page(found, request.intParam("start", 0))) out.append(xml(match));
        return out.append("</partite>").toString();
    }

    /** Tournaments with their groups; a group's giornate is its number of matchdays here. */
    private static String tournaments(StubServer.Request request, Document doc) throws IOException {
        String one = request.param("idt");
        List<String> teams = split(request.param("ids"));
        List<Element> found = new ArrayList<>();
        for (Element torneo : elements(doc, "torneo")) {
            if (one != null) {
                if (!one.equals(text(torneo, "idtorneo"))) continue;
            } else {
                if (!accepts(request, torneo)) continue;
                if (!teams.isEmpty() && elements(torneo, "girone").stream().noneMatch(g ->
                        split(text(g, "squadre")).stream().anyMatch(teams::contains))) continue;
            }
            Element copy = (Element) torneo.cloneNode(true);
            drop(copy, "marcatori");
            for (Element girone : elements(copy, "girone")) {
                Element days = child(girone, "giornate");
                int count = children(days, "giornata").size();
                while (days.getFirstChild() != null) days.removeChild(days.getFirstChild());
                days.setTextContent(String.valueOf(count));
                drop(girone, "classifica");
            }
            found.add(copy);
        }
        StringBuilder out = new StringBuilder("<tornei>");
        for (Element torneo : one != null ? found : page(found, request.intParam("start", 0))) out.append(xml(torneo));
        return out.append("</tornei>").toString();
    }

    private static boolean accepts(StubServer.Request request, Element torneo) {
        String naz = request.param("naz");
        String idc = request.param("idc");
        return (naz == null || naz.equals(text(torneo, "naz"))) && (idc == null || idc.equals(text(torneo, "idcompetizione")));
    }

    private static String group(String girone) {
        return "<torneo><gruppi><gruppo><gironi><girone>" + girone + "</girone></gironi></gruppo></gruppi></torneo>";
    }

    private static <T> List<T> page(List<T> all, int start) {
        start = Math.max(0, start);
        return start >= all.size() ? new ArrayList<>() : all.subList(start, Math.min(all.size(), start + PAGE));
    }

    private static StubServer.Response ok(String body) {
        return StubServer.Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmw>" + body + "</tmw>\n");
    }

    private static Document load() throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(StubServer.data("fixtures/tornei.xml").toFile());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static List<String> split(String value) {
        if (value == null || value.trim().isEmpty()) return new ArrayList<>();
        return Arrays.stream(value.split("[,|]")).map(String::trim).collect(Collectors.toList());
    }

    private static List<Element> elements(Node parent, String name) {
        NodeList list = parent instanceof Document ? ((Document) parent).getElementsByTagName(name) : ((Element) parent).getElementsByTagName(name);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) out.add((Element) list.item(i));
        return out;
    }

    private static Element byId(Document doc, String name, String idName, String id) {
        for (Element e : elements(doc, name)) if (text(e, idName).equals(id)) return e;
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) out.add((Element) n);
        }
        return out;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static void drop(Element parent, String name) {
        for (Element e : children(parent, name)) parent.removeChild(e);
    }

    private static String xml(Node node) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
