/*
 * Lists a radio programme's archived episodes page by page, headed by an item describing the
 * programme. Each page is fetched by an ArchiveLoadTask, and loadPage cancels any earlier task
 * first. loadNextPage asks for the page 20 items past the last one loaded. The first page, at
 * offset 0, builds a new MediaAdapter with the programme header at index 0, while later pages are
 * appended to the current adapter. The shared offset field only advances when a page arrives, so a
 * failed page is requested again at the same offset. When the argument "isDescription" is true no
 * episodes are fetched and only the header with its long description is shown.
 */
package app.radio;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

import app.media.MediaAdapter;
import app.media.MediaXmlParser;
import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;
import app.ui.PagedListFragment;

public class RadioArchiveFragment extends PagedListFragment<ArrayList<ListItem>> {

    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    /**
     * Offset of the last page loaded successfully; 0 means only the first page is in the list.
     */
    public int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);
        // The adapter field outlives the view, so a rebuilt view reattaches the loaded rows
        // instead of reloading them.
        if (adapter == null) {
            adapter = new MediaAdapter();
            recyclerView.setAdapter(adapter);
            reload();
        }
        else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.podcast, menu);
    }

    @Override
    public void loadNextPage() {
        // No page is requested while a task is running; otherwise, with offset 20 the request is
        // for offset 40, without clearing the list.
        if (!isTaskRunning()) {
            loadPage(offset+20, false);
        }
    }

    public class ArchiveLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {
        /**
         * Offset this task fetches; it is copied to the fragment's offset only when the page
         * arrives.
         */
        public final int     offset;
        public final boolean reset;

        public ArchiveLoadTask(Fragment fragment, int offset, boolean reset) {
            super(fragment);
            this.offset = offset;
            this.reset  = reset;
        }

        @Override
        public void onPreExecute() {
            running = true;
            if (reset) {
                adapter.clearItems();
            }
            // A loading footer appears for a reset or for any later page, but not for a first page
            // loaded without a reset.
            if (reset || offset > 0) {
                BaseListFragment fragment = (BaseListFragment) getFragment();
                if (fragment != null) fragment.setRefreshing(false);
                adapter.setFooter(RadioArchiveFragment.this.getResources().getString(R.string.i18n_loading));
            }
        }

        @Override
        protected ArrayList<ListItem> doInBackground(String... params) {
            ArrayList<ListItem> archive = null;

            try {
                String type   = RadioArchiveFragment.this.getResources().getString(R.string.radio_archivio);
                String ida    = RadioArchiveFragment.this.getArguments().getString("ida", "");
                boolean isDescription = RadioArchiveFragment.this.getArguments().getBoolean("isDescription", false);
                // In description mode the parser is skipped and an empty list is returned, so
                // onPostExecute shows just the header.
                if(!isDescription) {
                    archive = new MediaXmlParser(this, this.url, ida, type, "", "", offset).parse();
                }
                else{
                    archive = new ArrayList<ListItem>();
                }
            }
            catch (Exception e) {
                // Exceptions are reported to the application's tracker while an activity is still
                // attached, and the null result then brings up the error footer.
                if (getActivity() != null) {
                    TCCApplication app = (TCCApplication) getActivity().getApplication();
                    app.trackException(e.getMessage(), false);
                }
                archive = null;
            }
            return archive;
        }

        @Override
        public void onPostExecute(ArrayList<ListItem> programmes) {
            super.onPostExecute(programmes);
            if (!hasFragment()) return;
            if (hasFragment() && programmes != null) {
                adapter.removeFooter();
                // Later pages are appended after the current rows: with 20 rows shown, start is 20
                // and the new items are inserted from there.
                if (adapter != null && offset != 0) {
                    adapter.removeFooter();
                    int start = adapter.getItemCount();
                    adapter.items.addAll(start, programmes);
                    adapter.notifyItemInserted(start);
                }
                else {
                    // The header item is built from the fragment arguments, trimmed, with an empty
                    // string as the default for any missing one.
                    RadioProgramme radioProgramme=new RadioProgramme();
                    radioProgramme.thumbUrl=RadioArchiveFragment.this.getArguments().getString("thumb","").trim();
                    radioProgramme.description=RadioArchiveFragment.this.getArguments().getString("description","").trim();
                    if(RadioArchiveFragment.this.getArguments().getBoolean("isDescription", false)){
                        radioProgramme.longDescription=RadioArchiveFragment.this.getArguments().getString("long_description","").trim();
                        // Html.fromHtml turns the HTML long description into styled text for
                        // display.
                        radioProgramme.styledDescription = Html.fromHtml(radioProgramme.longDescription);
                    }
                    // The header goes in at index 0, so the first episode of the page moves to
                    // position 1.
                    programmes.add(0,radioProgramme);
                    // A new adapter replaces the one holding the loading footer.
                    adapter = new MediaAdapter(programmes, "radio");
                    recyclerView.setAdapter(adapter);
                    // And scroll to it
                    recyclerView.scrollToPosition(0);
                }
                if (offset == 0 && programmes.size() == 0) {
                    adapter.setFooter(RadioArchiveFragment.this.getResources().getString(R.string.i18n_empty_result));
                }
                // Recording the offset only here means loadNextPage always counts from the last
                // successful page.
                RadioArchiveFragment.this.offset = offset;
            }
            else {
                // On a null result the rows already shown stay, and the footer shows the
                // connection error.
                adapter.updateFooter(RadioArchiveFragment.this.getResources().getString(R.string.error_connection));
            }
        }
    }

    @Override
    public void loadPage(int offset, boolean reset) {
        if (getTask() != null) {
            getTask().cancel(true);
        }
        ArchiveLoadTask task = new ArchiveLoadTask(this, offset, reset);
        setTask(task);
        task.execute();
    }
}
