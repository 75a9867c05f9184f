/*
 * Opens the live screen for a match id and checks its list against the stub's live feed, through
 * the commentary view, the line-ups view and reloads. Tests wait for the LiveFragment to be added
 * and for its data, then read rows through view holders, scrolling each into place first. An
 * inline ad row may be inserted at index 1 under the match, so every expected position is offset
 * by ad(). StubServerListener.hits() lists the requests the stub served, so a test records its
 * size first and counts only the requests made after.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.torinogranata.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.live.CommentaryAdapter;
import app.live.EventListAdapter;
import app.live.LiveFragment;
import app.ui.BaseItemAdapter;
import items.FooterItem;
import model.CommentaryItem;
import model.Match;
import ui.ads.BannerAdView;
import stubserver.StubServerListener;

/** The live screen against the stub's live feed: 1001 is being played, 1002 is over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowXml.class)
public class LiveActivityTest {

    /**
     * The title extra is what the action bar shows.
     */
    static LiveActivity open(String idlive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("idlive", idlive).putExtra("title", "Torino - Genoa");
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    /**
     * The fragment is added after setup, so find() is polled until it returns one.
     */
    static LiveFragment fragment(LiveActivity activity) throws Exception {
        await(() -> find(activity) != null);
        return find(activity);
    }

    static LiveFragment find(LiveActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) return (LiveFragment) f;
        }
        return null;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked again in the assertion, so a last-moment success still passes.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The text of view id in the row at position, once the list has laid it out. */
    static String text(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** 1 when the inline ad row sits under the match (only once an ad is cached), else 0. */
    static int ad(RecyclerView list) {
        // Index 1 is the row right under the match, the only place the inline ad is checked for.
        return ((BaseItemAdapter) list.getAdapter()).getItem(1) instanceof BannerAdView ? 1 : 0;
    }

    static View row(RecyclerView list, int position) throws Exception {
        // Scrolling binds the row, and await lets the layout pass run so its holder exists.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void liveMatchShowsMatchThenCommentaryNewestFirst() throws Exception {
        LiveActivity activity = open("1001");
        LiveFragment live = fragment(activity);
        await(() -> live.liveData != null);
        RecyclerView list = live.recyclerView;
        // Read once after the data has arrived and used as the offset for every position in this
        // test.
        int ad = ad(list);
        assertTrue(live.liveAdapter.items.get(0) instanceof Match);
        assertEquals("Torino", text(list, 0, R.id.squadra1));
        assertEquals("2-1", text(list, 0, R.id.reti));
        // 6 commentary lines and 3 stages, merged and sorted by time, latest first
        assertEquals(10 + ad, live.liveAdapter.getItemCount());
        // Position 1 is the newest line, at 58'; position 9 is the last of the 10 rows, the match
        // start.
        assertEquals("Accorcia il Genoa con Santoro dal limite.", text(list, 1 + ad, R.id.text));
        assertEquals("58'", text(list, 1 + ad, R.id.minute));
        assertEquals("Inizio secondo tempo", text(list, 3 + ad, R.id.title));
        assertEquals("Fine primo tempo", text(list, 4 + ad, R.id.title));
        assertEquals("45'", text(list, 5 + ad, R.id.minute));
        assertEquals("+2", text(list, 5 + ad, R.id.points));
        assertEquals("Inizio partita", text(list, 9 + ad, R.id.title));
        assertEquals("Torino - Genoa", String.valueOf(activity.getSupportActionBar().getTitle()));
        // The subtitle names the commentary view.
        assertEquals("Cronaca", String.valueOf(activity.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void lineUpsMenuShowsPairsWithShirtNumbersAndBack() throws Exception {
        LiveActivity activity = open("1001");
        LiveFragment live = fragment(activity);
        await(() -> live.liveData != null);
        // menu_live2 swaps the adapter of the same RecyclerView for an EventListAdapter.
        shadowOf(activity).clickMenuItem(R.id.menu_live2);
        RecyclerView list = live.recyclerView;
        assertTrue(list.getAdapter() instanceof EventListAdapter);
        int ad = ad(list);
        // match, LINE-UPS header, team header, then 11 pairs
        assertEquals(14 + ad, list.getAdapter().getItemCount());
        // Row 2 is the team header with both names; row 3 is the first pair with both shirt
        // numbers.
        assertEquals("Torino", text(list, 2 + ad, R.id.first));
        assertEquals("Genoa", text(list, 2 + ad, R.id.second));
        assertEquals("Rossi", text(list, 3 + ad, R.id.name1));
        assertEquals("32", text(list, 3 + ad, R.id.numero1));
        assertEquals("Conti", text(list, 3 + ad, R.id.name2));
        assertEquals("1", text(list, 3 + ad, R.id.numero2));
        // Greco (home, 9th) scored; Giordano (away, 5th) was booked
        assertEquals(1, ((ViewGroup) row(list, 11 + ad).findViewById(R.id.icon1)).getChildCount());
        // Pair n sits at 2 + n: Greco, 9th, at 11 and Giordano, 5th, at 7; each icon container
        // holds one child, the goal or booking icon.
        assertEquals(1, ((ViewGroup) row(list, 7 + ad).findViewById(R.id.icon2)).getChildCount());
        // menu_live1 brings back a CommentaryAdapter with the newest line first; ad() is read
        // again since the adapter changed.
        shadowOf(activity).clickMenuItem(R.id.menu_live1);
        assertTrue(list.getAdapter() instanceof CommentaryAdapter);
        assertEquals("Accorcia il Genoa con Santoro dal limite.", text(list, 1 + ad(list), R.id.text));
    }

    @Test
    public void unknownLiveShowsConnectionErrorText() throws Exception {
        // The stub has no live 999, so the only row is the footer with the connection error text.
        LiveActivity activity = open("999");
        LiveFragment live = fragment(activity);
        String error = activity.getString(R.string.error_connection);
        await(() -> live.liveAdapter.footer != null && error.equals(live.liveAdapter.footer.text));
        assertEquals(1, live.liveAdapter.getItemCount());
        assertTrue(live.liveAdapter.items.get(0) instanceof FooterItem);
    }

    @Test
    public void menuReloadReadsTheFeedAgainAndRebuildsTheCommentary() throws Exception {
        LiveActivity activity = open("1001");
        LiveFragment live = fragment(activity);
        await(() -> live.liveData != null);
        // Kept to tell the rebuilt adapter apart by identity.
        CommentaryAdapter first = live.liveAdapter;
        // Recorded before the click so only requests made by the reload are checked.
        int before = StubServerListener.hits().size();
        shadowOf(activity).clickMenuItem(R.id.menu_reload);
        // A new adapter with at least the 10 commentary rows means the rebuild is done.
        await(() -> live.liveAdapter != first && live.liveAdapter.getItemCount() >= 10);
        assertTrue(StubServerListener.hits().subList(before, StubServerListener.hits().size())
                .stream().anyMatch(h -> h.contains("ids=1001")));
        assertEquals("Accorcia il Genoa con Santoro dal limite.", text(live.recyclerView, 1 + ad(live.recyclerView), R.id.text));
    }

    @Test
    public void finishedMatchIsReadOnce() throws Exception {
        // Recorded before opening so only this match's requests are counted.
        int before = StubServerListener.hits().size();
        LiveFragment live = fragment(open("1002"));
        await(() -> live.liveData != null);
        // The finished match has three commentary lines.
        assertEquals(3, live.liveAdapter.items.stream().filter(i -> i instanceof CommentaryItem).count());
        List<String> hits = StubServerListener.hits();
        // Over the whole wait the feed was requested once with ids=1002, so the finished match was
        // not read again.
        assertEquals(1, hits.subList(before, hits.size()).stream().filter(h -> h.contains("ids=1002")).count());
    }
}
