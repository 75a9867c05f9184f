/*
 * Requests an audio listing over HTTP and turns each audio element of the XML into an Event. The
 * constructor builds the URL and passes it, with the offset, to RemoteResource. parse registers
 * SAX listeners on tmw/media/audio and its children, then streams the response through them. One
 * Event is filled field by field, copied into the list when its audio element closes, then cleared
 * for the next item. Any exception during parsing, including a cancelled task, surfaces as a
 * RuntimeException naming the URL.
 */
package app.media;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MediaXmlParser extends RemoteResource {
  /**
   * Checked once per item so that a cancelled load stops parsing early. It may be null.
   */
  public final AsyncLoadTask<ArrayList<ListItem>> task;

  public MediaXmlParser(AsyncLoadTask<ArrayList<ListItem>> task, String accountCode,String playlistId,String category,String album,String tag, int pageOffset) {
    // Seven placeholders are filled in order. For example, album "" and tag "rock pop" add nothing
    // for the album and add "&tagm=rock%20pop" for the tag. archivio is present even when the
    // category is empty. A non-blank playlistId adds both the descending date order and the ida
    // filter.
    super(String.format("https://%s.media.v1.api.example/?type=media%s&tipo=2"+
                    "%s" +
                    "%s" +
                    "%s" +
                    "%s" +
                    "&start=%s",
            accountCode,
            playlistId.trim().length()>0?
                    "&order=data_media%20desc":""
            , "&archivio=" + category
            ,album.trim().length()>0?
            "&id_archivio=" + album:""
            ,tag.trim().length()>0?
            "&tagm="+tag.replace(" ","%20"):""
            ,playlistId.trim().length()>0? "&ida=" + playlistId:""
            , pageOffset),pageOffset);
    this.task = task;
  }

  public ArrayList<ListItem> parse() {

    // One Event is reused for every item, so fields absent from an item keep whatever clear left
    // in them.
    final Event event = new Event();
    RootElement root = new RootElement("tmw");

    final ArrayList<ListItem> list = new ArrayList<>();
    Element media = root.getChild("media");
    Element item = media.getChild("audio");
    item.setEndElementListener(new EndElementListener() {
      @Override
      public void end() {
        if(task != null && task.isCancelled())
          throw new RuntimeException("Task Canceled");

        // index is code plus the number of items already parsed; the third item, for example, gets
        // code + 2.
        event.index = MediaXmlParser.this.code + list.size();
        // A copy is stored because the same Event is cleared and refilled for the next item.
        list.add(event.copy());
        event.clear();
      }
    });
    Element owner = item.getChild("id");
    owner.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        event.owner = body.trim();
      }
    });
    Element title = item.getChild("album");
    title.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        event.title = body;
      }
    });
    Element description = item.getChild("description");
    description.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        event.location = body;
      }
    });
    Element url = item.getChild("url");
    url.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        // The URL becomes the summary that MediaAdapter opens in an audio player.
        event.setSummary(body);
      }
    });
    Element date = item.getChild("date");
    date.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        // Pads with zeros until the text ends in "00": "1234" becomes "123400" and "" becomes
        // "00". The padded value is then parsed with the Event's date-time format.
        while(!body.endsWith("00")){
          body = body + "0";
        }
        try {
          event.date = event.dateTimeFormat.parse(body.trim());
        } catch (ParseException e) {
          // An unparseable date aborts the whole parse, not just this item.
          throw new RuntimeException(e);
        }
      }
    });
    Element time = item.getChild("durata");
    time.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        int seconds = Integer.parseInt(body);
        // Hours are counted within the day. For example, 3725 seconds gives 1 hour and 2 minutes,
        // so reference is "1h 2m". Under an hour only minutes are shown: 59 seconds gives "0m". A
        // non-numeric body aborts the parse.
        int hours = (int) (TimeUnit.SECONDS.toHours(seconds)- (TimeUnit.DAYS.toHours(TimeUnit.SECONDS.toDays(seconds))));
        long minutes = (TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)*60));
        if(hours>0)
          event.reference = hours +"h " + minutes+"m";
        else
          event.reference = minutes+"m";
      }
    });
    Element image = item.getChild("thumbs");
    Element thumbnail = image.getChild("thumb1");
    thumbnail.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        event.setSubtitle(body);
      }
    });

    try {
      Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
    } catch (Exception e) {
      // The underlying exception is dropped, so only the URL is reported.
      throw new RuntimeException("Parse error: " + getUrlString());
    }
    return list;
  }

}
