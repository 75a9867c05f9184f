/*
 * Holds one article's fields and turns its HTML body into styled text. parseContent runs once,
 * while articleContent is still null: it converts htmlContent with this object as the image
 * getter, so getDrawable collects each image source into inlineImages, then it moves media links
 * out of links into audios and videos. addQuoteSpans works on the text parseContent produced and
 * must run after it, replacing quote blocks with coloured stripes. getStringOrZero gives channel,
 * or "0" when it is empty.
 */
package app.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.tcc.android.torinogranata.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import items.ListItem;

import model.Match;

import ui.QuoteStripeSpan;

import app.media.Contact;
import app.media.Event;
import app.media.Video;

public class ArticleContent extends ListItem implements Html.ImageGetter {
    public String author;
    public String category;
    public String channel;
    public String thumb3;
    public String htmlFlag;
    public String description;
    public String headline;
    public String url;
    public String channelUrl;
    public String location;
    public String slug;
    public Bitmap thumbnail;
    public String title;
    public Date publishDate;
    public String supertitle;
    public String htmlContent;
    public CharSequence articleContent;
    public String shareLink;
    public String shareText, caption, summary;
    public final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    public final SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    public boolean featured = false;
    public int position = -1;
    public String timeLabel = "--:--";
    public String dateLabel = "";
    public int titleColor = -1;
    public List<LinkItem> links = new Vector();
    public List<Video> videos = new Vector();
    public List<Contact> inlineImages = new Vector();
    public List<Event> audios = new Vector();
    public List<SectionContent> sections = new Vector();
    public List<TextItem> textBlocks = new Vector();
    public List<Match> attachments = new Vector();

    public CharSequence parseContent() {
        // Later calls return the cached text, including any quote spans already added.
        if (this.articleContent == null && this.htmlContent != null) {
            // A null or empty htmlFlag is treated as "0".
            String mode = (this.htmlFlag == null || this.htmlFlag.equals("")) ? "0" : this.htmlFlag;
            if (mode.equals("0")) {
                // Mode "0" keeps the HTML as it is, except that each newline becomes a line break.
                this.articleContent = Html.fromHtml(htmlContent.replaceAll("[\n]", "<br>"), this, null);
            } else {
                // Other modes drop tabs and opening p tags and turn each closing p into a double
                // break, then remove a final one. Example: "<p>a</p><p>b</p>" becomes
                // "a<br><br>b".
                this.articleContent = Html.fromHtml(htmlContent.replace("\t", "").replaceAll("<p[^>]*?>", "").replace("</p>", "<br><br>").replaceAll("<br><br>$", ""), this, null);
            }
            //put media links in the right buckets
            Vector mediaLinks = new Vector();
            // One link can match several checks below and land in more than one list. Matches are
            // only collected here, because removing from links while iterating it would throw
            // ConcurrentModificationException.
            for (LinkItem linkItem : links) {
                // Audio links become Events whose summary is the link URL and whose location is
                // the link title.
                if (linkItem.url.contains(".mp3")) {
                    String radioParam = Uri.parse(linkItem.url).getQueryParameter("tmwradio");
                    Event event = new Event();
                    // priority is 2 when the URL carries a tmwradio query parameter, otherwise 1.
                    if (radioParam != null) {
                        event.priority = 2;
                    } else {
                        event.priority = 1;
                    }
                    event.setSummary(linkItem.url);
                    if (linkItem.url.contains("real")) {
                        // Derives a thumbnail URL; replace changes every occurrence, so
                        // ".../real/x.mp3" becomes ".../thumb1/x.jpeg".
                        event.setSubtitle(linkItem.url.replace("real", "thumb1").replace("mp3", "jpeg"));
                    }
                    event.location = linkItem.title;
                    this.audios.add(event);
                    mediaLinks.add(linkItem);
                }
                // Hosted video gets priority 2 and, when the URL contains water1, a thumbnail
                // built like the audio one: water1 becomes thumb1 and mp4 becomes jpeg.
                if (linkItem.url.contains("media-video.videohost.example")) {
                    Video video = new Video();
                    video.priority = 2;
                    video.setBody(linkItem.url);
                    if (linkItem.url.contains("water1")) {
                        video.setFooter(linkItem.url.replace("water1", "thumb1").replace("mp4", "jpeg"));
                    }
                    video.label = linkItem.title;
                    this.videos.add(video);
                    mediaLinks.add(linkItem);
                }
                // Links without a thumb parameter are not taken as video and stay in links.
                if (linkItem.url.contains("eplayer?channel")) {
                    String thumb = Uri.parse(linkItem.url).getQueryParameter("thumb");
                    if (thumb != null) {
                        Video video = new Video();
                        video.priority = 3;
                        video.setBody(linkItem.url);
                        video.setFooter(thumb);
                        video.label = linkItem.title;
                        this.videos.add(video);
                        mediaLinks.add(linkItem);
                    }
                }
                if (linkItem.url.contains("dailymotion.com")) {
                    // The id is the last path segment up to its first underscore, so
                    // ".../video/x7abc_some-title" gives "x7abc", which goes into the fixed
                    // thumbnail URL.
                    String videoId = Uri.parse(linkItem.url).getLastPathSegment();
                    if (videoId != null && videoId.contains("_")) {
                        videoId = videoId.split("_")[0];
                    }
                    Video video = new Video();
                    video.priority = 4;
                    video.setBody(linkItem.url);
                    video.setFooter("http://www.dailymotion.com/thumbnail/320x240/video/" + videoId);
                    video.label = linkItem.title;
                    this.videos.add(video);
                    mediaLinks.add(linkItem);
                }
            }
            // Removes the collected links, leaving in links only those that no check matched.
            Iterator it = mediaLinks.iterator();
            while (it.hasNext()) {
                LinkItem item = (LinkItem) it.next();
                this.links.remove(item);
            }
        }
        return this.articleContent;
    }

    /**
     * Returns channel, or "0" when it is null or empty.
     */
    public String getStringOrZero() {
        String localChannel = this.channel;
        return (localChannel == null || localChannel.equals("")) ? "0" : this.channel;
    }

    public void addQuoteSpans(Context context) {
        SpannableStringBuilder ss = new SpannableStringBuilder(this.articleContent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Turns 3 and 8 density-independent units into pixels using the horizontal dpi: at 320
        // xdpi the stripe is 6 px and the gap is 16 px.
        int quoteStripeWidth = Math.round(3 * (dm.xdpi / 160));
        int quoteGap = Math.round(8 * (dm.xdpi / 160));
        for (QuoteSpan span : (QuoteSpan[]) ss.getSpans(0, ss.length(), QuoteSpan.class)) {
            // Each quote starts from the app's background colour.
            int quoteColor = ContextCompat.getColor(context, R.color.tmw_background);
            int start = ss.getSpanStart(span);
            int end = ss.getSpanEnd(span);
            int flags = ss.getSpanFlags(span);
            // Any link inside the quote's range that mentions a social site sets the stripe
            // colour. The checks run in order, so a later match overrides an earlier one, and a
            // URL mentioning several sites ends with the last.
            for (URLSpan urlSpan : (URLSpan[]) ss.getSpans(start, end, URLSpan.class)) {
                if (urlSpan.getURL().contains("twitter")) {
                    quoteColor = Color.argb(255, 64, 153, 255);
                }
                if (urlSpan.getURL().contains("instagram")) {
                    quoteColor = Color.argb(255, 63, 114, 155);
                }
                if (urlSpan.getURL().contains("facebook")) {
                    quoteColor = Color.argb(255, 59, 89, 152);
                }
            }
            // The old span is removed and the stripe span is set over the same start, end and
            // flags, so the quote keeps its range.
            ss.removeSpan(span);
            ss.setSpan(new QuoteStripeSpan(0, quoteColor, quoteStripeWidth, quoteGap), start, end, flags);
        }
        // articleContent now holds the builder, so the spans persist for later parseContent calls.
        this.articleContent = ss;
    }

    @Override // android.text.Html.ImageGetter
    public Drawable getDrawable(String str) {
        List<Contact> list = this.inlineImages;
        if (list != null) {
            Contact contact = new Contact();
            contact.address = str;
            contact.company = str;
            list.add(contact);
        }
        // A zero-size, hidden drawable keeps the image from taking any space in the text.
        Drawable drawable = new ColorDrawable();
        drawable.setBounds(0, 0, 0, 0);
        drawable.setVisible(false, false);
        return drawable;
    }
}
