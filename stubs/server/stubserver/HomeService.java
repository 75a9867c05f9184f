/*
 * The home screen's services: the news list (https://<url_code>.articles.v1.newsapi.example/
 * ?charset=utf-8[&c=][&s=][&q=]&start=, ArticleFetcher's list form), 20 articles a page from
 * start, of the section s (<idsection>), whose title or text holds each word of q, in channel c
 * (articles without a <channel> are in every channel); and the sections list
 * (https://<url_code>.articles.v1.service.example/?action=section...[&c=], SectionsParser), the
 * sections of channel c. Data: the reader's stubs/data/articles/articles.xml, stubs/data/home/.
 */
package stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class HomeService {

    static final int PAGE = 20;

    private HomeService() {
    }

    static void register() {
        StubServer.register("articles.v1.newsapi.example", HomeService::articles);
        StubServer.register("articles.v1.service.example", HomeService::sections);
    }

    private static StubServer.Response articles(StubServer.Request request) throws IOException {
        String c = value(request, "c"), s = value(request, "s"), q = value(request, "q").toLowerCase(Locale.ROOT);
        int start = Math.max(0, request.intParam("start", 0)), found = 0;
        StringBuilder out = new StringBuilder("<tcc><articles>");
        for (Element article : ArticlesService.articles()) {
            String channel = ArticlesService.text(article, "channel");
            if (!c.isEmpty() && !channel.isEmpty() && !channel.equalsIgnoreCase(c)) continue;
            if (!s.isEmpty() && !ArticlesService.text(article, "idsection").equals(s)) continue;
            String text = (ArticlesService.text(article, "title") + " " + ArticlesService.text(article, "text"))
                    .toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !Arrays.stream(q.trim().split("\\s+")).allMatch(text::contains)) continue;
            if (found++ >= start && found <= start + PAGE) out.append(ArticlesService.xml(article));
        }
        return StubServer.Response.text("text/xml; charset=utf-8", out.append("</articles></tcc>").toString());
    }

    private static StubServer.Response sections(StubServer.Request request) throws IOException {
        if (!"section".equals(request.param("action"))) return null;
        String c = value(request, "c");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(StubServer.data("home/sections.xml").toFile());
            NodeList sections = doc.getElementsByTagName("section");
            for (int i = sections.getLength() - 1; i >= 0; i--) {
                Element section = (Element) sections.item(i);
                if (!c.isEmpty() && !ArticlesService.text(section, "channel").equalsIgnoreCase(c))
                    section.getParentNode().removeChild(section);
            }
            return StubServer.Response.text("text/xml; charset=utf-8", ArticlesService.xml(doc.getDocumentElement()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String value(StubServer.Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value.trim();
    }
}
