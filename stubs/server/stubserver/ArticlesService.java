/*
 * The article service: one article by id for the reader (https://<url_code>.articles.v1.feedapi.example/
 * ?charset=utf-8[&c=]&id=&idcount=, ArticleFetcher; the id plain or, from a push, as <domain>-<id>),
 * as <tcc><articles><article>, with the related ids of its <related> expanded into the feed's
 * related articles; an unknown id gives no article.
 * Data: stubs/data/articles/articles.xml (newest first; <idsection> for section lists).
 */
package stubserver;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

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

final class ArticlesService {

    /** The elements a related article carries in the feed. */
    private static final String[] RELATED = {"id", "date", "title", "section", "flag_media", "flag_tipo",
            "flag_notifiche", "thumb2", "url"};

    private ArticlesService() {
    }

    static void register() {
        StubServer.register("articles.v1.feedapi.example", ArticlesService::article);
    }

    private static StubServer.Response article(StubServer.Request request) throws IOException {
        List<Element> all = articles();
        String wanted = request.param("id");
        if (wanted != null) wanted = wanted.substring(wanted.lastIndexOf('-') + 1);
        StringBuilder out = new StringBuilder("<tcc><articles>");
        for (Element article : all) {
            if (!text(article, "id").equals(wanted)) continue;
            Element copy = (Element) article.cloneNode(true);
            Element related = child(copy, "related");
            if (related != null) {
                String ids = related.getTextContent();
                related.setTextContent("");
                for (String id : ids.split(",")) {
                    for (Element other : all) {
                        if (!text(other, "id").equals(id.trim())) continue;
                        Element entry = copy.getOwnerDocument().createElement("article");
                        for (String name : RELATED) {
                            Element value = child(other, name);
                            if (value != null) entry.appendChild(copy.getOwnerDocument().importNode(value, true));
                        }
                        related.appendChild(entry);
                    }
                }
            }
            out.append(xml(copy));
        }
        return StubServer.Response.text("text/xml; charset=utf-8", out.append("</articles></tcc>").toString());
    }

    /** All articles of the data file, newest first. */
    static List<Element> articles() throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(StubServer.data("articles/articles.xml").toFile());
            List<Element> list = new ArrayList<>();
            for (Node node = doc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) list.add((Element) node);
            }
            return list;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static Element child(Element parent, String name) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(name)) return (Element) nodes.item(i);
        }
        return null;
    }

    static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? "" : child.getTextContent().trim();
    }

    static String xml(Element element) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
