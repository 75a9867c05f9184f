/*
 * Builds a request URL for an article feed, then parses the XML reply into a list of
 * ArticleContent objects using Android SAX element listeners. loadArticles first registers a tree
 * of listeners under tcc/articles/article. Those listeners fill one reused working article plus
 * shared reference, media, audio and source holders. When an article, related article or source
 * element closes, its holder is copied into a list; article and related-article holders are then
 * reset, while photo and audio elements add the result of their holder's copy(). Nothing is read
 * until Xml.parse runs at the end over openStream(). Network and XML failures come back as
 * RuntimeException, and cancelling the optional task stops parsing at the next article end.
 */
package app.articles;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.sax.TextElementListener;
import android.util.Xml;

import app.feed.ArticleContent;
import app.feed.LinkItem;
import app.feed.SectionContent;
import app.feed.TextItem;
import app.media.Contact;
import app.media.Event;
import app.media.Video;
import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArticleFetcher extends RemoteResource {

	/**
	 * Null when built from a plain path. When set, its cancellation is checked once per closing
	 * article element, so a cancel takes effect only between articles.
	 */
	public final AsyncLoadTask<?> task;

	public ArticleFetcher(AsyncLoadTask<?> task, String appid, String channel, String section, String query, int startIndex) {
		// appid becomes the first host label. Channel, section and query are each added only when
		// non-blank after trim, so none may be null. The start parameter is always added. Example:
		// channel "Serie A", empty section and query, startIndex 20 gives
		// "...?charset=utf-8&c=Serie+A&start=20", since URLEncoder turns a space into "+".
		super(String.format("https://%s.articles.v1.newsapi.example/?charset=utf-8%s%s%s&start=%s", appid,
				(channel.trim().length()>0) ? ("&c="+encode(channel)) : "",
				(section.trim().length()>0) ? ("&s="+encode(section)) : "",
				(query.trim().length()>0) ? ("&q="+encode(query)) : "",
				startIndex),
			startIndex
		);
		this.task = task;
	}

	/**
	 * A value as a URL query parameter, in UTF-8.
	 */
	static String encode(String value) {
		// Every Java platform must support UTF-8, so the checked exception cannot arise in
		// practice; it is rethrown unchecked so callers such as the constructor need no try block.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The path is passed to the superclass as is, with no query building. Because there is no
	 * task, parsing from this constructor cannot be cancelled.
	 */
	public ArticleFetcher(String path, int startIndex) {
		super(path, startIndex);
		this.task = null;
	}

	/**
	 * Blocks while reading and parsing the stream, and returns articles in document order. The
	 * list is empty when no article element matches. Cancellation and date parse failures escape
	 * as unchecked exceptions, and no partial list is returned.
	 */
	public List<ArticleContent> loadArticles() {

		// Each holder below is a single instance captured by the anonymous listeners; they must be
		// final for that capture. Their fields are overwritten element by element and reset when
		// the element closes.
		final List<ArticleContent> articles = new ArrayList<>();
		final ArticleContent article = new ArticleContent();
		final SectionContent reference = new SectionContent();
		final Contact media = new Contact();
		final Event audio = new Event();
		final TextItem source = new TextItem();

		RootElement root = new RootElement("tcc");

		Element articleElement = root.getChild("articles").getChild("article");
		articleElement.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {

				if (task!=null && task.isCancelled()) {
					throw new RuntimeException("Task Canceled");
				}

				// The offset comes from the inherited code plus the number of articles already
				// stored. With code 20, the first article gets 20 and the third gets 22.
				article.position = code + articles.size();

				// Store a copy of the parsed article
				ArticleContent copy = new ArticleContent();
				// Fields are copied one by one, but the list fields are shared references. This is
				// why the reset below assigns new Vectors instead of clearing: clearing would
				// empty the lists of the article just stored.
				copy.featured = article.featured;
				copy.position = article.position;
				copy.slug = article.slug;
				copy.publishDate = article.publishDate;
				copy.timeLabel = article.timeLabel;
				copy.dateLabel = article.dateLabel;
				copy.title = article.title;
				copy.htmlContent = article.htmlContent;
				copy.articleContent = article.articleContent;
				copy.titleColor = article.titleColor;
				copy.shareText = article.shareText;
				copy.author = article.author;
				copy.category = article.category;
				copy.channel = article.channel;
				copy.htmlFlag = article.htmlFlag;
				copy.description = article.description;
				copy.headline = article.headline;
				copy.url = article.url;
				copy.channelUrl = article.channelUrl;
				copy.location = article.location;
				copy.caption = article.caption;
				copy.thumb3 = article.thumb3;
				copy.summary = article.summary;
				copy.links = article.links;
				copy.videos = article.videos;
				copy.audios = article.audios;
				copy.inlineImages = article.inlineImages;
				copy.sections = article.sections;
				copy.textBlocks = article.textBlocks;
				articles.add(copy);

				// Reset the working article for the next element
				article.featured = false;
				// The reset keeps an article without some child element from inheriting the
				// previous article's value. timeLabel falls back to "--:--" and dateLabel to empty
				// when no date element appears.
				article.position = -1;
				article.slug = null;
				article.publishDate = null;
				article.timeLabel = "--:--";
				article.dateLabel = "";
				article.title = null;
				article.htmlContent = null;
				article.articleContent = null;
				article.titleColor = -1;
				article.shareText = null;
				article.author = null;
				article.category = null;
				article.channel = null;
				article.htmlFlag = null;
				article.description = null;
				article.headline = null;
				article.url = null;
				article.channelUrl = null;
				article.location = null;
				article.caption = null;
				article.thumb3 = null;
				article.summary = null;
				article.links = new Vector<>();
				article.videos = new Vector<>();
				article.audios = new Vector<>();
				article.inlineImages = new Vector<>();
				article.sections = new Vector<>();
				article.textBlocks = new Vector<>();

				// The photo, audio and source holders are reset only here, at article end. Within
				// one article, a photo, audio or source missing a child element therefore keeps
				// that value from the previous one.
				media.clear();
				audio.clear();
				source.title = null;
				source.tag = null;
				source.note = null;
				source.subtitle = null;
			}

		});

		articleElement.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.slug = value;
			}
		});
		articleElement.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {

				article.title = value.trim();
				// The check runs on the title upper-cased with the default locale, so "Live on tmw
				// radio" and "TMWRadio News" both count as featured.
				article.featured = article.title.toUpperCase(Locale.getDefault()).contains("TMW RADIO") ||
									article.title.toUpperCase(Locale.getDefault()).contains("TMWRADIO");
			}
		});

		articleElement.getChild("date").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// Before parsing, '0' is appended until the text ends in "00". A value ending in
				// "5" gains two zeros, one ending in "50" gains one, and one already ending in
				// "00" is unchanged. Because appending zeros always reaches "00", the loop ends.
				try {

					// Pad the timestamp with zeros
					while (!value.endsWith("00")) value = value + "0";

					// Current Date
					Calendar cal = Calendar.getInstance();
					Calendar publish = Calendar.getInstance();


					// Text Fields
					article.publishDate = article.isoDateFormat.parse(value.trim());
					article.timeLabel = article.timeFormat.format(article.publishDate);
					publish.setTime(article.publishDate);
					// The long format is used when the publish year differs from the current year,
					// and the short one otherwise. An item from last year gets the long form; one
					// from this year gets the short form.
					article.dateLabel = (cal.get(Calendar.YEAR)!=publish.get(Calendar.YEAR) ?
							article.longDateFormat : article.shortDateFormat)
						.format(article.publishDate)
					;

				} catch (ParseException e) { throw new RuntimeException(e); }
			}
		});

		articleElement.getChild("text").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.htmlContent = value;
				article.articleContent = null;
			}
		});

		articleElement.getChild("color").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// Colors are compared in upper case and the checks are independent; an unlisted
				// color leaves titleColor unchanged, -1 after a reset.
				if (value.toUpperCase().equals("990000") ||
						value.toUpperCase().equals("FF0000")) {
					article.titleColor = 1;
				}
				if (value.toUpperCase().equals("2D8930") ||
						value.toUpperCase().equals("008000")) {
					article.titleColor = 2;
				}
				// Only one hex spelling maps to 3 and to 5; the other codes accept two. Because
				// the checks do not overlap, at most one assignment fires.
				if (value.toUpperCase().equals("0000FF")) {
					article.titleColor = 3;
				}
				if (value.toUpperCase().equals("FF9900")) {
					article.titleColor = 5;
				}
				if (value.toUpperCase().equals("ED078B") ||
						value.toUpperCase().equals("FF00FF")) {
					article.titleColor = 4;
				}
			}
		});

		articleElement.getChild("author").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// The <author> text goes to shareText, while the <source> element below fills
				// author.
				article.shareText = value.trim();
			}
		});
		articleElement.getChild("source").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.author = value.trim();
			}
		});

		// Category
		articleElement.getChild("section").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.category = value.trim();
			}
		});

		// Flags
		articleElement.getChild("flag_media").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// flag_media fills channel, flag_tipo fills description and flag_notifiche fills
				// headline, each trimmed.
				article.channel = value.trim();
			}
		});
		articleElement.getChild("flag_tipo").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.description = value.trim();
			}
		});
		articleElement.getChild("flag_notifiche").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.headline = value.trim();
			}
		});
		articleElement.getChild("flag_html").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.htmlFlag = value.trim();
			}
		});

		// URLs
		articleElement.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.url = value.trim();
			}
		});
		articleElement.getChild("url_canale").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.channelUrl = value.trim();
			}
		});

		// Thumbnails
		articleElement.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// The thumbnail values are stored untrimmed, unlike the URL fields above. thumb1
				// fills location and thumb2 fills caption.
				article.location = value;
			}
		});
		articleElement.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.caption = value;
			}
		});
		articleElement.getChild("thumb3").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				article.thumb3 = value;
			}
		});

		// Links
		final ArticleContent current = article;
		// start saves the url attribute into this listener's field, and end pairs it with the link
		// text. SAX getValue returns null for a missing attribute, so such a link gets a null url.
		// current.links is read on each call, so after a reset new links go into the new Vector.
		articleElement.getChild("links").getChild("link").setTextElementListener(new TextElementListener() {
			public String url = "";

			@Override
			public void end(String value) {
				current.links.add(new LinkItem(value, url));
			}

			@Override
			public void start(Attributes attributes) {
				url = attributes.getValue("url");
			}

		});

		// Sources
		articleElement.getChild("sources").getChild("source").setEndElementListener(new EndElementListener() {
			@Override
			public void end() {

				// A source's id fills title, type fills subtitle (untrimmed), thumb fills note and
				// url fills tag. A fresh TextItem is added, so later edits to the holder do not
				// change stored entries.
				TextItem copy = new TextItem();
				copy.title = source.title;
				copy.tag = source.tag;
				copy.note = source.note;
				copy.subtitle = source.subtitle;
				current.textBlocks.add(copy);
			}
		});
		articleElement.getChild("sources").getChild("source").getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				source.title = value.trim();
			}
		});
		articleElement.getChild("sources").getChild("source").getChild("type").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				source.subtitle = value;
			}
		});
		articleElement.getChild("sources").getChild("source").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				source.note = value.trim();
			}
		});
		articleElement.getChild("sources").getChild("source").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				source.tag = value.trim();
			}
		});

		// Videos
		articleElement.getChild("media").getChild("video").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Only source values "youtube" (type 1) and "mp4" (type 2) add a video, and any
				// other value is ignored. If the source attribute is absent, getValue returns null
				// and the equals call throws, ending the load.
				if (attributes.getValue("source").equals("youtube")) current.videos.add(
					new Video(1, attributes.getValue("id"), attributes.getValue("url"), attributes.getValue("thumb"))
				);
				if (attributes.getValue("source").equals("mp4")) current.videos.add(
					new Video(2, attributes.getValue("id"), attributes.getValue("url"), attributes.getValue("thumb"))
				);
			}
		});

		// Photos
		articleElement.getChild("media").getChild("photo").setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Photo children fill the holder before this end fires: thumb1 fills company,
				// thumb2 fills address and description fills phone (trimmed).
				current.inlineImages.add(media.copy());
			}
		});
		articleElement.getChild("media").getChild("photo").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				media.company = value;
			}
		});
		articleElement.getChild("media").getChild("photo").getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				media.address = value;
			}
		});
		articleElement.getChild("media").getChild("photo").getChild("description").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				media.phone = value.trim();
			}
		});

		// Audio
		articleElement.getChild("media").getChild("audio").setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				current.audios.add(audio.copy());
			}
		});
		articleElement.getChild("media").getChild("audio").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				audio.setSummary(value);
			}
		});
		articleElement.getChild("media").getChild("audio").getChild("source").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// The match is exact and case-sensitive, with no trim: only "tmwradio" gives
				// priority 2, and every other value, including an empty one, gives 1.
				if (value.equals("tmwradio")) audio.priority = 2; else audio.priority = 1;
			}
		});
		articleElement.getChild("media").getChild("audio").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				audio.setSubtitle(value);
			}
		});
		articleElement.getChild("media").getChild("audio").getChild("description").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				audio.location = value;
			}
		});

		// Related articles
		articleElement.getChild("related").getChild("article").setEndElementListener(new EndElementListener() {
			@Override
			public void end() {

				// Related positions count from 0 within their parent article, with no offset from
				// code. The second related item gets 1.
				reference.position = current.sections.size();

				// Store a copy of the parsed reference
				SectionContent copy = new SectionContent();
				// As with articles, the lists are shared with the stored copy, so the reset below
				// allocates new Vectors.
				copy.position = reference.position;
				copy.slug = reference.slug;
				copy.publishDate = reference.publishDate;
				copy.timeLabel = reference.timeLabel;
				copy.dateLabel = reference.dateLabel;
				copy.title = reference.title;
				copy.htmlSource = reference.htmlSource;
				copy.formattedText = reference.formattedText;
				copy.shareText = reference.shareText;
				copy.sourceName = reference.sourceName;
				copy.section = reference.section;
				copy.author = reference.author;
				copy.category = reference.category;
				copy.htmlFlag = reference.htmlFlag;
				copy.description = reference.description;
				copy.url = reference.url;
				copy.channelUrl = reference.channelUrl;
				copy.smallThumb = reference.smallThumb;
				copy.thumb = reference.thumb;
				copy.largeThumb = reference.largeThumb;
				copy.links = reference.links;
				copy.videos = reference.videos;
				copy.audios = reference.audios;
				copy.inlineImages = reference.inlineImages;
				copy.textBlocks = reference.textBlocks;
				current.sections.add(copy);

				// Reset the working reference for the next element
				reference.position = -1;
				reference.slug = null;
				reference.publishDate = null;
				reference.timeLabel = "--:--";
				reference.dateLabel = "";
				reference.title = null;
				reference.htmlSource = null;
				reference.formattedText = null;
				reference.shareText = null;
				reference.sourceName = null;
				reference.section = null;
				reference.author = null;
				reference.category = null;
				reference.htmlFlag = null;
				reference.description = null;
				reference.url = null;
				reference.channelUrl = null;
				reference.smallThumb = null;
				reference.thumb = null;
				reference.largeThumb = null;
				reference.links = new Vector<>();
				reference.videos = new Vector<>();
				reference.audios = new Vector<>();
				reference.inlineImages = new Vector<>();
				reference.textBlocks = new Vector<>();
			}
		});
		articleElement.getChild("related").getChild("article").getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.slug = value;
			}
		});
		articleElement.getChild("related").getChild("article").getChild("date").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// This follows the same padding and year rule as the article date, using the
				// reference's own formats. A bad value also ends the whole load.
				try {

					// Pad the timestamp with zeros
					while (!value.endsWith("00")) value = value + "0";

					// Current Date
					Calendar cal = Calendar.getInstance();
					Calendar publish = Calendar.getInstance();


					// Text Fields
					reference.publishDate = reference.isoDateFormat.parse(value.trim());
					reference.timeLabel = reference.timeFormat.format(reference.publishDate);
					publish.setTime(reference.publishDate);
					reference.dateLabel = (cal.get(Calendar.YEAR)!=publish.get(Calendar.YEAR) ?
							reference.longDateFormat : reference.shortDateFormat)
							.format(reference.publishDate)
					;

				} catch (ParseException e) { throw new RuntimeException(e); }
			}
		});
		articleElement.getChild("related").getChild("article").getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.title = value.trim();
			}
		});
		articleElement.getChild("related").getChild("article").getChild("section").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.section = value.trim();
			}
		});

		// Reference Flags
		articleElement.getChild("related").getChild("article").getChild("flag_media").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// For related items the flags land on different fields than for articles:
				// flag_media fills author, flag_tipo fills category and flag_notifiche fills
				// description.
				reference.author = value.trim();
			}
		});
		articleElement.getChild("related").getChild("article").getChild("flag_tipo").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.category = value.trim();
			}
		});
		articleElement.getChild("related").getChild("article").getChild("flag_notifiche").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.description = value.trim();
			}
		});

		// Reference thumbnail and URL
		articleElement.getChild("related").getChild("article").getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.thumb = value;
			}
		});
		articleElement.getChild("related").getChild("article").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				reference.url = value.trim();
			}
		});

		try {
			// Every listener above runs synchronously inside this call, so the articles list is
			// only complete once it returns. openStream is inherited and supplies the stream for
			// the URL or path given at construction.
			Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (IOException e) {
			// The URL is added to the message for context. Unchecked exceptions thrown by
			// listeners, such as a cancel or a date parse failure, are not caught here and pass
			// through unchanged.
			throw new RuntimeException("Network error: "+ getUrlString() +"("+ e.getMessage() +")");

		} catch (SAXException e) {
			throw new RuntimeException("Parse error: "+ getUrlString() +"("+ e.getMessage() +")");
		}

		// The list holds the copies made at each article end; the working article itself is never
		// added.
		return articles;
	}
}
