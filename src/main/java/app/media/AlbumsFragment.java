/*
 * Shows photo albums in a grid and loads them 20 at a time. loadNextPage asks for the offset after
 * page, and loadPage replaces any running AlbumLoadTask. The task builds the request in
 * doInBackground and, when done, appends rows or replaces them. page moves forward only after a
 * successful load, so a failed offset is requested again on the next scroll. A load at offset 0
 * swaps in a fresh GalleryAdapter instead of appending.
 */
package app.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.PagedListFragment;

import items.ListItem;

/**
 * Paged album grid. Each request asks for 20 items (step=20), and page holds the start offset of
 * the last page that loaded successfully.
 */
public class AlbumsFragment extends PagedListFragment<ArrayList<ListItem>> {

    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    /**
     * Start offset of the last page shown; it stays 0 until a later page succeeds.
     */
    public int page = 0;

    @Override
    public void loadNextPage() {
        // Scroll requests are ignored while a load runs, so the same offset is not fetched twice.
        if (!isTaskRunning()) {
            // page is an item offset, not a page number: after 0 the next request uses start=20,
            // then 40.
            loadPage(page + 20, false);
        }
    }

    @Override
    public void loadPage(int offset, boolean clean) {
        // The old task is cancelled first; AlbumParser checks isCancelled after each album and
        // aborts.
        if (getTask() != null) {
            getTask().cancel(true);
        }

        AlbumLoadTask task = new AlbumLoadTask(this, offset, clean);
        setTask(task);
        task.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);
        // The adapter outlives the view, so only the first creation triggers reload; later the
        // kept adapter is just attached again.
        if (adapter == null) {
            adapter = new GalleryAdapter();
            recyclerView.setAdapter(adapter);
            reload();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.media, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);

        int orientation = getResources().getConfiguration().orientation;
        // Two columns in landscape, one in portrait.
        int columns = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;

        GridLayoutManager llm = new GridLayoutManager(getActivity(), columns);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With no item animator, newly inserted pages appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnScrollListener(new EndlessScrollListener(llm));

        return view;
    }

    /**
     * Loads one request at offset page; clean empties the list before it starts. Its page field
     * shadows the fragment's, which is why onPostExecute writes AlbumsFragment.this.page.
     */
    public class AlbumLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {

        public final int page;
        public final boolean clean;

        public AlbumLoadTask(Fragment fragment, int page, boolean clean) {
            super(fragment);
            this.page = page;
            this.clean = clean;
        }

        @Override
        public ArrayList<ListItem> doInBackground(String... params) {
            ArrayList<ListItem> result = null;
            try {
                // url_code becomes the host prefix. With photos set to "a b" and offset 40 the
                // query ends "&taga=a%20b&step=20&start=40".
                String code = getResources().getString(R.string.url_code);

                // recupero l'archivio delle gallerie
                String archive = getResources().getString(R.string.photos);

                // testo se è false
                if (archive.equals("false")) {
                    // The literal "false" in the photos resource disables the service; the catch
                    // returns null, which shows the connection error footer.
                    throw new Exception("Service not available");
                }
                // An empty or blank photos value leaves out the taga filter, so albums are
                // requested without it.
                String filterExpr = "";
                if (archive != null && archive.trim().length() > 0) {
                    // costruisco il filtro
                    filterExpr = "&taga=" + archive.replace(" ", "%20");
                }
                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(code);
                sb.append(".photos.v1.tccapis.com/?charset=iso-8859-1&type=album");
                sb.append(filterExpr);
                sb.append("&step=20&start=");
                sb.append(page);
                String url = sb.toString();
                AlbumParser xml = new AlbumParser(this, url, page);
                result = xml.parseAlbums();
            } catch (Exception e) {
                TCCApplication app;
                if (getActivity() != null) {
                    app = (TCCApplication) getActivity().getApplication();
                    // The failure is only reported; result stays null, so the error footer
                    // appears.
                    app.trackException(e.getMessage(), false);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(@Nullable ArrayList<ListItem> news) {
            super.onPostExecute(news);
            // A null list means the load failed.
            if (news != null) {

                // remove prev footer
                adapter.removeFooter();

                // get the adapter, use it
                if (adapter != null && page != 0) {

                    // rimuovo il footer precedente per rimpiazzarlo
                    // nel caso in cui stiamo inserendo nuove query
                    adapter.removeFooter();
                    // New rows are appended after the current ones, starting at the old item
                    // count.
                    int index = adapter.getItemCount();
                    adapter.items.addAll(index, news);
                    adapter.notifyItemRangeInserted(index, news.size());
                } else {
                    // Offset 0 replaces the adapter with one built from the new list.
                    adapter = new GalleryAdapter(news);
                    // The fresh adapter drops everything shown before, so a reload at offset 0
                    // never leaves old albums behind; the list then jumps to the top.
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(0);
                }

                // show the empty results status in the case of no results
                if (page == 0 && news.size() == 0) {
                    // This footer is set on whichever adapter is current, which is the new one for
                    // offset 0.
                    adapter.setFooter(getResources().getString(R.string.i18n_empty_result));
                }

                // update the page number
                AlbumsFragment.this.page = page;

            } else {
                // page is left unchanged here: after 20 loaded and 40 failed, the next scroll asks
                // for 40 again.
                adapter.updateFooter(getResources().getString(R.string.error_connection));
            }
        }

        @Override
        public void onPreExecute() {
            this.running = true;
            // A clean load removes old items before the request starts.
            if (this.clean) {
                adapter.clearItems();
            }
            // disattivo il refresh e mostro il footer di caricamento
            if (clean || page > 0) {
                BaseListFragment<?> fragment = (BaseListFragment<?>) this
                        .getFragment();
                // The swipe indicator is turned off because the loading footer shows progress
                // instead; a non-clean load at offset 0 changes neither.
                if (fragment != null)
                    fragment.setRefreshing(false);
                adapter.setFooter(getResources().getString(R.string.i18n_loading));
            }
        }
    }

}
