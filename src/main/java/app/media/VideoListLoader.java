/*
 * Downloads one page of the video list and turns each video element into a Video, using Android's
 * SAX element listeners. The constructor builds the request URL. load registers one listener per
 * child element, then streams the response through Xml.parse. The listeners run in document order
 * and share the current Video through the message field: a video start creates a fresh Video, each
 * child's end text fills one field, and the video end appends it to the returned list.
 */
package app.media;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import org.xml.sax.Attributes;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads one page of the media service's video list (tmw/media/video) into Video items:
 * album is the name, title the label, description the subject, url the body (the video),
 * thumbs/thumb1 the footer and date the timestamp.
 */
public class VideoListLoader extends RemoteResource {
  /**
   * May be null. When it is set, its cancellation stops parsing at the next video end.
   */
  public final AsyncLoadTask<ArrayList<ListItem>> task;
  /**
   * Replaced at every video start, so each child listener writes into the video currently being
   * read.
   */
  public Video message;

  /**
   * url is the media_archivi resource, a format with the account code in its %s; the archive
   * and the offset are appended to it.
   */
  public VideoListLoader(AsyncLoadTask<ArrayList<ListItem>> task, String accountCode, String url, String archive, int pageOffset) {
    // For archive "Serie A" and offset 20 the suffix is "&archivio=Serie%20A&start=20"; only
    // spaces are encoded. The offset is also handed to the superclass.
    super(String.format(url, accountCode) + "&archivio=" + archive.replace(" ", "%20") + "&start=" + pageOffset, pageOffset);
    this.task = task;
  }

  public ArrayList<ListItem> load() {
    // A parser private to this call, built from the shared pattern, so separate loads never share
    // one SimpleDateFormat.
    final SimpleDateFormat format = new SimpleDateFormat(Video.isoFormat.toPattern(), Locale.getDefault());
    final ArrayList<ListItem> list = new ArrayList<>();
    RootElement root = new RootElement("tmw");
    Element item = root.getChild("media").getChild("video");
    item.setStartElementListener(new StartElementListener() {
      @Override
      public void start(Attributes attributes) {
        // Name, label and subject start empty, so a video missing those elements still has
        // non-null strings. Title, body, footer and timestamp stay null until their elements
        // appear.
        message = new Video();
        message.name = "";
        message.label = "";
        message.subject = "";
      }
    });
    item.setEndElementListener(new EndElementListener() {
      @Override
      public void end() {
        // Throwing here aborts Xml.parse. The catch below turns it into the parse-error exception,
        // so a cancelled load never returns a partial list.
        if (task != null && task.isCancelled())
          throw new RuntimeException("Task Canceled");
        list.add(message);
      }
    });
    item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.title = body.trim();
      }
    });
    item.getChild("album").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.name = body.trim();
      }
    });
    item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.label = body.trim();
      }
    });
    item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.subject = body.trim();
      }
    });
    item.getChild("url").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.setBody(body);
      }
    });
    item.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        message.setFooter(body);
      }
    });
    item.getChild("date").setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        // Same rule as the audio list: zeros are appended until the text ends in "00".
        while (!body.endsWith("00")) {
          // The loop always ends: a text ending in "0" gets one zero, any other text gets two. For
          // example, "+01" becomes "+0100".
          body = body + "0";
        }
        try {
          // An unparsable date throws out of the listener and ends the whole parse, like a cancel.
          message.timestamp = format.parse(body.trim());
        } catch (ParseException e) {
          throw new RuntimeException(e);
        }
      }
    });

    try {
      Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
    } catch (Exception e) {
      // Every failure, whether network, XML, cancel or date, becomes this one RuntimeException
      // naming the request URL.
      throw new RuntimeException("Parse error: " + getUrlString());
    }
    return list;
  }
}
