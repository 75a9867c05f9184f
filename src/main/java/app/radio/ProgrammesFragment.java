/*
 * Shows a list of radio programmes loaded in the background and opens a detail screen for the
 * tapped one. onCreateView builds the list view, then onActivityCreated attaches an adapter and
 * starts the first load only when no adapter exists yet, so a recreated view reuses the rows
 * already loaded. loadData cancels any earlier task before starting a ProgrammesLoadTask, whose
 * result replaces the adapter and scrolls to the programme flagged as selected. The fragment
 * arguments "idg" and "isToday" choose which schedule is fetched.
 */
package app.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.radio.ProgrammaActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.BaseViewHolder;
import app.ui.DividerItemDecoration;

public class ProgrammesFragment extends BaseListFragment<List<RadioProgramme>> implements BaseViewHolder.ItemClickListener {

    public RecyclerView   recyclerView;
    public RadioRowAdapter adapter;
    /**
     * Position of the last programme flagged as selected in the most recent result; it is reset to
     * 0 on each successful load.
     */
    public int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);
        // The adapter field outlives the view, so after a view rebuild the existing rows are
        // attached again instead of fetched again.
        if (adapter == null) {
            adapter = new RadioRowAdapter();
            // The listener is set before the adapter reaches the RecyclerView because the adapter
            // binds it to each row holder as that holder is created.
            adapter.clickListener = this;
            recyclerView.setAdapter(adapter);
            reload();
        }
        else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening the subscriptions screen passes the extra "attuale" with 4; every item is still
        // handed to the superclass, and the method returns false in all cases.
        if (id == R.id.menu_notif) {
            Intent settingsIntent = new Intent(getActivity(), SubscriptionsActivity.class);
            settingsIntent.putExtra("attuale", 4);
            startActivity(settingsIntent);
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only programme rows open the detail screen; any other item kind at the position is
        // ignored.
        if (adapter != null) {
            ListItem item = adapter.getItem(position);
            if (item instanceof RadioProgramme) {
                RadioProgramme programme = (RadioProgramme) item;
                Intent intent = new Intent(getActivity(), ProgrammaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ida", programme.programmeId);
                intent.putExtra("title", programme.title);
                intent.putExtra("description", programme.description);
                intent.putExtra("long_description",programme.longDescription);
                intent.putExtra("thumb", programme.thumbUrl);

                intent.putExtra("podcast", programme.podcastCount);
                startActivity(intent);
            }
        }
    }

    /**
     * One schedule fetch: onPreExecute prepares the list on the main thread, doInBackground parses
     * off it, and onPostExecute installs the rows.
     */
    public class ProgrammesLoadTask extends AsyncLoadTask<List<RadioProgramme>> {
        public final boolean reset;

        public ProgrammesLoadTask(Fragment fragment, boolean reset) {
            super(fragment);
            this.reset = reset;
        }

        @Override
        public void onPreExecute() {
            running  = true;
            // A reset empties the list, stops the swipe refresh indicator and shows a loading
            // footer; without a reset only the running flag changes.
            if (reset) {
                adapter.clearItems();
                BaseListFragment fragment = (BaseListFragment) getFragment();
                if (fragment != null) fragment.setRefreshing(false);
                adapter.setFooter(ProgrammesFragment.this.getResources().getString(R.string.i18n_loading));
            }
        }

        @Override
        protected List<RadioProgramme> doInBackground(String... params) {
            List<RadioProgramme> programmes = null;

            // Any failure, including missing arguments, is caught and leaves programmes null,
            // which onPostExecute shows as a connection error.
            try {
                String type   = ProgrammesFragment.this.getResources().getString(R.string.radio_type);
                String idg    = ProgrammesFragment.this.getArguments().getString("idg");
                boolean isToday = ProgrammesFragment.this.getArguments().getBoolean("isToday");
                RadioScheduleLoader loader = new RadioScheduleLoader(this, url, type, idg, isToday);

                programmes = loader.parse();
            }
            catch (Throwable t) { }

            return programmes;
        }

        @Override
        public void onPostExecute(List<RadioProgramme> programmes) {
            super.onPostExecute(programmes);
            if (!hasFragment()) return;
            if (hasFragment() && programmes != null) {
                adapter.removeFooter();

                // If several programmes are flagged selected the last one wins, e.g. flags on
                // items 1 and 3 give selectedIndex 3.
                int i = 0;
                ArrayList<ListItem> items = new ArrayList<>();
                selectedIndex = 0;
                for (RadioProgramme programme : programmes) {
                    items.add(programme);
                    if (programme.selected) {
                        selectedIndex = i;
                    }
                    i++;
                }

                // A fresh adapter replaces the one showing the loading footer, so the click
                // listener has to be attached to it again.
                adapter = new RadioRowAdapter(items);
                adapter.clickListener = ProgrammesFragment.this;
                // Update the RecyclerView item's list with the result
                recyclerView.setAdapter(adapter);
                // Position 0 is already at the top, so scrolling is only needed for later rows.
                if (selectedIndex > 0) {
                    recyclerView.getLayoutManager().scrollToPosition(selectedIndex);
                }
            }
            else {
                // A null result keeps the current adapter and turns its footer into the connection
                // error text.
                adapter.updateFooter(ProgrammesFragment.this.getResources().getString(R.string.error_connection));
            }
        }
    }

    @Override
    public void loadData(boolean reset) {
        // Cancelling the earlier task before registering the new one means getTask always refers
        // to the latest request.
        if (getTask() != null) {
            getTask().cancel(true);
        }
        ProgrammesLoadTask task = new ProgrammesLoadTask(this, reset);
        setTask(task);
        task.execute();
    }
}
