/*
 * Holds one section entry's fields, formatted text and media lists, and serves as an
 * Html.ImageGetter. getDrawable records each image source into inlineImages as a Contact and
 * returns an empty drawable of zero size, so images add no space when HTML is rendered with this
 * object. getStringOrZero returns channel, or "0" when it is null or empty.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import items.ListItem;

import app.media.Contact;
import app.media.Event;
import app.media.Video;

public class SectionContent extends ListItem implements Html.ImageGetter {
    public String author;
    public String category;
    public String channel;
    public String description;
    public String url;
    public String headline;
    public String thumb;
    public String slug;
    public String title;
    public Date publishDate;

    public String htmlSource;
    public String shareText;
    public String section;
    public String sourceName, htmlFlag, channelUrl, smallThumb, largeThumb;

    public Bitmap thumbnail;
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    public SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    public int position = -1;
    public String timeLabel = "--:--";
    public String dateLabel = "";

    public String caption;
    public CharSequence formattedText;
    public List<LinkItem> links=new Vector<LinkItem>();
    public List<Video> videos = new Vector();
    public List<TextItem> textBlocks = new Vector();

    public List<Contact> inlineImages = new Vector();
    public List<Event> audios = new Vector();

    @Override
    public Drawable getDrawable(String source) {

        // A null inlineImages skips the recording, but a drawable is still returned.
        if(inlineImages!=null)
        {
            Contact contact=new Contact();
            contact.address=source;
            contact.company=source;
            inlineImages.add(contact);
        }

        // Unlike ArticleContent's, this drawable is not also hidden; only its zero bounds give it
        // no size.
        Drawable result = new BitmapDrawable();
        result.setBounds(0, 0, 0, 0);
        return result;
    }

    public final String getStringOrZero() {
        String localChannel = this.channel;
        return (localChannel == null || localChannel.equals("")) ? "0" : this.channel;
    }
}
