/*
 * Checks the shared list rules one class at a time: the endless-scroll trigger of
 * PagedListFragment, the end-of-list handling of AsyncLoadTask, the single footer row of
 * BaseItemAdapter and AppUtils' premium check. Paged and Layout are minimal subclasses: Paged
 * counts next-page requests, Layout fakes the item count and first visible position, so the scroll
 * listener's arithmetic is driven without any real layout. The adapter tests use an anonymous
 * BaseItemAdapter whose view holders are never created, since only item bookkeeping is checked.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import items.HeaderItem3;

import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseItemAdapter;
import app.ui.PagedListFragment;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Only loadNextPage does anything: it counts calls so scroll() can tell whether the listener
     * asked for another page.
     */
    public static class Paged extends PagedListFragment<Object> {
        int nextPages;
        @Override public void loadPage(int page, boolean force) { }
        @Override public void loadNextPage() { nextPages++; }
        @Override public void onRefresh() { }
    }

    /**
     * Overrides just the two values the scroll listener reads, letting each call set them freely.
     */
    static class Layout extends LinearLayoutManager {
        int total, first;
        Layout() { super(RuntimeEnvironment.getApplication()); }
        @Override public int getItemCount() { return total; }
        @Override public int findFirstVisibleItemPosition() { return first; }
    }

    /** Scrolls an empty RecyclerView (no visible children) with the given counts. */
    static int scroll(Paged fragment, int total, int first) {
        Layout layout = new Layout();
        layout.total = total;
        layout.first = first;
        // The counter is read before and after, so the returned difference is 1 when this one
        // scroll triggered a load and 0 otherwise.
        int before = fragment.nextPages;
        // EndlessScrollListener is an inner class, so it acts on this fragment's endReached and
        // nextPages; dy of 1 is a downward scroll.
        fragment.new EndlessScrollListener(layout)
                .onScrolled(new RecyclerView(RuntimeEnvironment.getApplication()), 0, 1);
        return fragment.nextPages - before;
    }

    @Test
    public void endlessScrollLoadsWithinFiveRowsOfTheEndBelowTheCap() {
        Paged fragment = new Paged();
        // With 40 items and no visible children, first visible 35 is five rows from the end and
        // loads, while 34 is six rows away and does not.
        assertEquals(1, scroll(fragment, 40, 35));
        assertEquals(0, scroll(fragment, 40, 34));
        // 500 items with the first at 500 is past the end yet loads nothing, the count being at or
        // above the listener's cap.
        assertEquals(0, scroll(fragment, 500, 500));
        fragment.endReached = true;
        // Once endReached is set, even the last row triggers no load.
        assertEquals(0, scroll(fragment, 40, 39));
    }

    @Test
    public void emptyPageEndsTheListAndStopsTheTask() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Paged fragment = new Paged();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "paged").commitNow();
        // doInBackground is never run; the test calls the main-thread callbacks itself, in the
        // order AsyncTask would.
        AsyncLoadTask<Object> task = new AsyncLoadTask<Object>(fragment) {
            @Override protected Object doInBackground(String... strings) { return null; }
        };
        task.onPreExecute();
        // An empty list is a page with no items: it marks the fragment's list as ended and clears
        // the task's running flag.
        task.onPostExecute(new ArrayList<>());
        assertTrue(fragment.endReached);
        assertFalse(task.running);
    }

    /**
     * Stubs only the abstract members; returning null from onCreateViewHolder is harmless because
     * no views are bound.
     */
    static BaseItemAdapter adapter() {
        return new BaseItemAdapter() {
            @Override public int getItemKind(int position) { return 0; }
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) { return null; }
        };
    }

    @Test
    public void listKeepsOneFooterAtTheEnd() {
        BaseItemAdapter adapter = adapter();
        adapter.items.add(new HeaderItem3("Oggi"));
        // Setting the footer twice keeps one footer row and replaces its text, trimmed: " Errore "
        // becomes "Errore".
        adapter.setFooter("Caricamento");
        adapter.setFooter(" Errore ");
        assertEquals(2, adapter.getItemCount());
        // The header row reports view type 991 and the footer 992, the footer staying last.
        assertEquals(991, adapter.getItemViewType(0));
        assertEquals(992, adapter.getItemViewType(1));
        assertEquals("Errore", adapter.footer.text);
        adapter.removeFooter();
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void anItemInsertedAfterTheLastRowIsKept() {
        BaseItemAdapter adapter = adapter();
        adapter.items.add(new HeaderItem3("Oggi"));
        adapter.setFooter("Caricamento");
        HeaderItem3 banner = new HeaderItem3("Banner");
        // Position 1 is where the footer sits; the banner takes that position, and the footer is
        // not kept in front of it.
        adapter.insertItem(banner, 1);
        assertEquals(banner, adapter.getItem(1));
    }

    @Test
    public void premiumIsOnlyTheStoredFlag() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With nothing stored the check is false; only the tccPreferenceIsPremium boolean turns it
        // on.
        assertFalse(AppUtils.isPremium(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tccPreferenceIsPremium", true).commit();
        assertTrue(AppUtils.isPremium(context));
    }
}
