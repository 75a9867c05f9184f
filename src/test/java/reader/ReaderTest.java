/*
 * Drives ReadArticleActivity under Robolectric with intents shaped like the ones push messages and
 * the news list send, then inspects the ArticleFragment pages through their adapters' item lists
 * and bound RecyclerView rows. Loading runs off the main thread, so every read goes through
 * await(), which pumps the main looper until a condition holds. open() builds the activity, page()
 * waits for page n to leave its loading state, and find(), row() and text() locate and bind rows
 * within a page. The last test calls ArticleContent directly, without an activity, to check quote
 * colours.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.media.PhotoGalleryActivity;
import com.tcc.android.torinogranata.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.articles.ArticleAdapter;
import app.articles.ArticleFragment;
import app.feed.ArticleContent;
import app.feed.LinkItem;
import app.feed.MediaItem;
import app.feed.SectionContent;
import items.FooterItem;
import items.ListItem;
import model.LineupHeader;
import model.MatchData;
import ui.QuoteStripeSpan;

/** The article reader against the stub's articles (stubs/data/articles). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Polls up to 500 times. Each round advances the main looper by 20 ms of simulated time and
     * sleeps 10 ms of real time so background loaders can post their results, which comes to about
     * 5 s real and 10 s looper time in all. The closing call asserts, so a timeout fails the test
     * with "timed out" instead of returning quietly.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The reader at the first of ids, as a push message or the news list opens it. */
    static ReadArticleActivity open(String... ids) {
        // Builds three parallel lists indexed like ids. For example, open("1001", "1002") gives
        // sec ["Sezione 1001", "Sezione 1002"] and url ["/news/1001", "/news/1002"], and the sec
        // entry of the current page becomes the action bar title.
        ArrayList<String> sec = new ArrayList<>(), url = new ArrayList<>();
        for (String id : ids) {
            sec.add("Sezione " + id);
            url.add("/news/" + id);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadArticleActivity.class)
                .putExtra("position", 0).putExtra("canale", "torino")
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(ids)))
                .putStringArrayListExtra("sec", sec).putStringArrayListExtra("url", url);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(ReadArticleActivity.class, intent).setup().get();
    }

    /** Page n once its article (or its error) is in the list. */
    static ArticleFragment page(ReadArticleActivity activity, int n) throws Exception {
        // The wait is done when page n has a fragment with a non-empty adapter whose last item is
        // not the footer showing the loading text, so both an article and the error row pass. The
        // order of the && matters: last() is reached only once the list is known to be non-empty.
        await(() -> activity.adapter.fragments.get(n) != null && ((ArticleFragment) activity.adapter.fragments.get(n)).adapter != null
                && ((ArticleFragment) activity.adapter.fragments.get(n)).adapter.items.size() > 0
                && !(last(activity, n) instanceof FooterItem && ((FooterItem) last(activity, n)).text
                        .equals(activity.getString(R.string.i18n_loading))));
        return (ArticleFragment) activity.adapter.fragments.get(n);
    }

    static ListItem last(ReadArticleActivity activity, int n) {
        List<ListItem> items = ((ArticleFragment) activity.adapter.fragments.get(n)).adapter.items;
        // Throws on an empty list, so callers must check the size first.
        return items.get(items.size() - 1);
    }

    static int find(ArticleFragment page, Predicate<ListItem> which) {
        // The first match wins, and -1 is returned when nothing matches, which the assertions
        // below compare against.
        for (int i = 0; i < page.adapter.items.size(); i++) if (which.test(page.adapter.items.get(i))) return i;
        return -1;
    }

    static RecyclerView.ViewHolder row(ArticleFragment page, int position) throws Exception {
        // A RecyclerView has view holders only for laid-out positions, so the row is scrolled into
        // view and the next layout pass is awaited before the lookup.
        page.recyclerView.scrollToPosition(position);
        await(() -> page.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static String text(ArticleFragment page, int position) throws Exception {
        // Valid only for rows bound as ArticleAdapter.RowHolder; other row types fail the cast.
        return ((ArticleAdapter.RowHolder) row(page, position)).text.getText().toString();
    }

    @Test
    public void twoIdsShowTheFirstArticleAndPagingShowsTheSecond() throws Exception {
        ReadArticleActivity activity = open("1001", "1002");
        ArticleFragment first = page(activity, 0);
        assertEquals("Torino-Inter, la vigilia al Filadelfia", text(first, 0));
        // Row 0 is the title and row 2 holds the body text.
        assertTrue(text(first, 2).contains("Conta solo il campo."));
        assertEquals("Sezione 1001", activity.getSupportActionBar().getTitle());

        // Paging also moves the action bar title to the second entry of sec.
        activity.pager.setCurrentItem(1);
        ArticleFragment second = page(activity, 1);
        assertEquals("Inter-Torino, video e interviste", text(second, 0));
        assertEquals("Sezione 1002", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aPhotoOpensTheViewerThereAndARelatedArticleItsOwnReader() throws Exception {
        ReadArticleActivity activity = open("1001");
        ArticleFragment page = page(activity, 0);
        // kind 1 picks a photo row. The viewer opens at index 1 of the article's three photos, the
        // one that was clicked.
        int photo = find(page, i -> i instanceof MediaItem && ((MediaItem) i).kind == 1);
        row(page, photo).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, ((List<?>) viewer.getSerializableExtra("photos")).size());

        // The related article is found by its slug. Its new reader gets the list ["1002", "1003"]
        // with position 1 on the clicked one, and its url comes from the related item rather than
        // from "/news/" + id.
        int related = find(page, i -> i instanceof SectionContent && "1003".equals(((SectionContent) i).slug));
        assertEquals("TMW RADIO, la diretta del pomeriggio", text(page, related));
        row(page, related).itemView.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(Arrays.asList("1002", "1003"), reader.getStringArrayListExtra("ids"));
        assertEquals(1, reader.getIntExtra("position", -1));
        assertEquals("/news/radio-diretta-1003", reader.getStringArrayListExtra("url").get(1));
    }

    @Test
    public void textSizeMenuResizesTheOpenPagesAndIsStoredAndShareSendsTheChannelLinkOrTheLink() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ReadArticleActivity activity = open("1001", "1002");
        ArticleFragment page = page(activity, 0);
        ArticleFragment next = page(activity, 1);
        // Choosing the setting stores text size "1" and pushes it to every open page, shown here
        // on the page that is not in view. On the page in view, row 2 then renders at 19 sp
        // converted to pixels.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals("1", prefs.getString("tccPreferenceGeneralTextSize", null));
        assertEquals("1", next.adapter.textSize);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, activity.getResources().getDisplayMetrics());
        // The new size reaches the bound row only after a rebind, so it is awaited rather than
        // read at once.
        await(() -> ((ArticleAdapter.RowHolder) row(page, 2)).text.getTextSize() == size);

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Share wraps an ACTION_SEND inside a chooser, so the send intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // For 1001 the shared text is the channel link under /torino/, whereas for 1002 below it
        // is the plain /news/ link.
        assertEquals("https://www.torinogranata.example/torino/torino-inter-la-vigilia-1001",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.pager.setCurrentItem(1);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.torinogranata.example/news/inter-torino-video-1002", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownIdShowsTheConnectionErrorRow() throws Exception {
        ReadArticleActivity activity = open("999999");
        ArticleFragment page = page(activity, 0);
        // An unknown id leaves a single row, which carries the connection error in its title view.
        assertEquals(1, page.adapter.items.size());
        assertEquals(activity.getString(R.string.error_connection), ((TextView) row(page, 0).itemView
                .findViewById(R.id.title)).getText().toString());
    }

    /** The links of the feed reach the article: an mp3 becomes an audio row, a match its line-ups. */
    @Test
    public void audioLinkAndMatchLinkBecomeTheirRows() throws Exception {
        ArticleFragment page = page(open("1002"), 0);
        // The mp3 link becomes a MediaItem with position 10 whose name keeps the query string; the
        // > 0 check also means it is not the first row.
        assertTrue(find(page, i -> i instanceof MediaItem && ((MediaItem) i).position == 10
                && ((MediaItem) i).name.endsWith("podcast.mp3?tmwradio=1")) > 0);
        // The match link must not remain as a plain LinkItem.
        assertFalse(find(page, i -> i instanceof LinkItem && ((LinkItem) i).url.contains("/partite/")) > 0);
        int teams = find(page, i -> i instanceof MatchData);
        assertEquals("Inter", ((MatchData) page.adapter.items.get(teams)).team1.name);
        // The line-up rows sit at fixed offsets from the MatchData row: the modules header two
        // rows below it and a second MatchData three rows below it.
        LineupHeader modules = (LineupHeader) page.adapter.items.get(teams + 2);
        assertEquals("4-3-3", modules.title);
        assertEquals("Torino 1", ((MatchData) page.adapter.items.get(teams + 3)).team2.name);
    }

    /** Each quote takes its own colour: a plain quote after a twitter one keeps the app's. */
    @Test
    public void quoteStripesTakeEachQuotesOwnColour() {
        ArticleContent article = new ArticleContent();
        // htmlFlag "1" marks htmlContent as HTML to be parsed.
        article.htmlFlag = "1";
        article.htmlContent = "<blockquote>a <a href=\"https://twitter.com/x\">t</a></blockquote><p>b</p><blockquote>c</blockquote>";
        // parseContent runs once before addQuoteSpans and again after it, and the spans are read
        // from the second result.
        article.parseContent();
        article.addQuoteSpans(RuntimeEnvironment.getApplication());
        Spanned text = (Spanned) article.parseContent();
        QuoteStripeSpan[] spans = text.getSpans(0, text.length(), QuoteStripeSpan.class);
        // getSpans gives no guaranteed order, so the spans are sorted by start to match the order
        // of the quotes.
        Arrays.sort(spans, (x, y) -> text.getSpanStart(x) - text.getSpanStart(y));
        // The first quote holds a twitter link and gets that fixed colour. The later plain quote
        // gets tmw_background, so the colour does not carry over from the quote before it.
        assertEquals(Color.argb(255, 64, 153, 255), spans[0].color);
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.tmw_background), spans[1].color);
    }
}
