/*
 * Turns an XML album feed into a list of Article items, one for each tmw/albums/album element,
 * using android.sax listeners that all write into one shared scratch Article. Child-element
 * listeners fill the scratch fields as their text ends. When an album element closes, its values
 * are copied into a fresh Article, appended to the list, and the scratch is reset. Every listener
 * must be registered before Xml.parse runs. A cancelled task, a bad number or a bad date aborts
 * the whole parse as a RuntimeException naming the URL.
 */
package app.media;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import items.ListItem;

public class AlbumParser extends RemoteResource {

    public final AsyncLoadTask<ArrayList<ListItem>> task;

    public AlbumParser(AsyncLoadTask<ArrayList<ListItem>> task, String url, int code) {
        super(url, code);
        this.task = task;
    }

    public ArrayList<ListItem> parseAlbums() {
        // One mutable scratch object is reused for every album, so the anonymous listeners can
        // capture it as a final local.
        final Article article = new Article();

        RootElement root = new RootElement("tmw");
        final ArrayList<ListItem> articles = new ArrayList<>();
        Element album = root.getChild("albums").getChild("album");

        album.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Checking at each album end lets a cancelled load stop mid-stream; the exception
                // leaves Xml.parse and is rethrown by the catch around it.
                if (task != null && task.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                // The id is the list position offset by code, e.g. with code 1000 the third album
                // gets 1002.
                article.id = articles.size() + code;
                // A copy is stored because the scratch is reset and refilled; adding the scratch
                // itself would make every list entry the same object.
                Article copy = new Article();
                copy.id = article.id;
                copy.name = article.name;
                copy.startDate = article.startDate;
                copy.endDate = article.endDate;
                copy.location = article.location;
                copy.description = article.description;
                copy.notes = article.notes;
                copy.count = article.count;
                copy.code = article.code;
                articles.add(copy);

                // reset per elemento successivo
                article.id = -1;
                article.name = null;
                article.startDate = null;
                article.location = null;
                article.endDate = null;
                article.location = null;
                article.description = "";
                article.notes = "";
                article.count = 0;
                article.code = null;
            }
        });

        // The text of the id element is kept in name.
        album.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                article.name = body;
            }
        });

        album.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                article.location = body.trim();

                // A bracketed part of the title goes to notes and the rest to description, e.g.
                // "Derby [Serie A] 2019" gives notes "Serie A" and description "Derby  2019";
                // location keeps the whole trimmed title.
                Pattern pat = Pattern.compile("\\[(.*)\\]");
                Matcher mat = pat.matcher(article.location);
                if (mat.find()) {
                    String result = article.location.substring(0, article.location.indexOf("["));
                    result += article.location.substring(article.location.indexOf("]") + 1, article.location.length());
                    article.description = result;
                    article.notes = mat.group(1);
                } else {
                    article.description = article.location;
                    article.notes = "";
                }
            }
        });

        album.getChild("total").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Non-numeric text throws NumberFormatException, which ends the parse.
                article.count = Integer.parseInt(body);
            }
        });


        album.getChild("date").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Appends '0' until the raw text ends in "00", e.g. "...7" becomes "...700"; text
                // already ending in "00" is unchanged.
                while (!body.endsWith("00")) {
                    body = body + "0";
                }

                try {
                    article.startDate = Article.isoFormat.parse(body.trim());
                } catch (ParseException e) {
                    // A date that still fails to parse aborts the whole feed, not just this album.
                    throw new RuntimeException(e);
                }


            }
        });

        album.getChild("update").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Same padding as the date element, applied before parsing the update time.
                while (!body.endsWith("00")) {
                    body = body + "0";
                }
                try {
                    article.endDate = Article.isoFormat.parse(body.trim());
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        album.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The thumb1 URL is kept in code, which GalleryAdapter loads as the card image.
                article.code = body;
            }
        });

        // avvio il parsing del flusso
        try {
            // Any failure, including the cancellation exception, is replaced by one carrying only
            // the URL; the original cause is not attached.
            Xml.parse(openStream(), Xml.Encoding.ISO_8859_1, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException("Parse error: " + getUrlString());
        }
        // Albums are returned in document order.
        return articles;
    }
}
