/*
 * Downloads a photo listing and maps each tmw/photos/photo element onto a Contact, using its
 * fields as slots for photo data. The child listeners fill one Contact, which is copied into the
 * list when the photo closes and then cleared. The response is decoded as ISO-8859-1, matching the
 * charset that GalleryFragment requests.
 */
package app.media;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ui.RemoteResource;

import java.util.ArrayList;
import java.util.List;

public class PhotoXmlParser extends RemoteResource {
  /**
   * Consulted for cancellation at each closing photo element. It may be null.
   */
  public final GalleryFragment.GalleryLoadTask parent;


  public PhotoXmlParser(GalleryFragment.GalleryLoadTask parent, String url) {
    super(url, 0);
    this.parent = parent;
  }

  public List<Contact> parse() {

    final Contact contact = new Contact();
    RootElement root = new RootElement("tmw");

    final List<Contact> list = new ArrayList<Contact>();
    Element photos = root.getChild("photos");
    Element item = photos.getChild("photo");
    item.setEndElementListener(new EndElementListener() {
      @Override
      public void end() {
        if(parent != null && parent.isCancelled())
          throw new RuntimeException("Task Canceled");

        // A copy is taken because the same Contact is refilled for every photo.
        list.add(contact.copy());
        contact.clear();
      }
    });
    Element owner = item.getChild("id");
    owner.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        // The photo id goes into name, the album into email and the description into phone.
        contact.name = body;
      }
    });
    Element title = item.getChild("album");
    title.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        contact.email = body.trim();
      }
    });
    Element description = item.getChild("description");
    description.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        contact.phone = body.trim();
      }
    });

    Element image = item.getChild("thumbs");

    Element thumbnail = image.getChild("thumb1");
    thumbnail.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        // The three thumbnail URLs fill address, company and website. ThumbnailAdapter draws the
        // grid from company, which holds the thumb2 URL.
        contact.address = body;
      }
    });
    Element mini = image.getChild("thumb2");
    mini.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        contact.company = body;
      }
    });

    Element large = image.getChild("thumb3");
    large.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
          contact.website = body;
      }
    });

    try {
      Xml.parse(openStream(), Xml.Encoding.ISO_8859_1, root.getContentHandler());
    } catch (Exception e) {
      // Any failure, cancellation included, becomes a single RuntimeException naming the URL.
      throw new RuntimeException("Parse error: " + getUrlString());
    }
    return list;
  }

}
