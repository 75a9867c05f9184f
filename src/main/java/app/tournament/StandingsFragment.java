/*
 * Shows a group's standings table with its colour legend and penalty notes. onActivityCreated
 * attaches an empty StandingsAdapter and calls reload. loadData runs a StandingsTask that fetches
 * the standings for the idg argument off the main thread, and on success getAdapter flattens the
 * result into items for a new adapter. The options menu offers a switch to the orientation not
 * currently in use and asks the activity to hold it.
 */
package app.tournament;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import items.ListItem;
import items.HeaderItem;
import items.HeaderItem3;
import app.match.StandingsLoader;
import model.GroupStage;
import model.LegendEntry;
import model.PenaltyItem;
import model.StandingRow;
import app.ui.AppUtils;
import app.ui.BaseListFragment;
import app.ui.AsyncLoadTask;
import app.ui.DividerItemDecoration;

public class StandingsFragment extends BaseListFragment< GroupStage > {


    /**
     * Swapped for a new instance after each successful load; the task's footer and clear calls act
     * on the current one.
     */
    public StandingsAdapter adapter;
    
    
    public RecyclerView recyclerView;
    
    
    public static final int defaultId = 0;
    
    
    public class StandingsTask extends AsyncLoadTask {


        public final boolean forceRefresh;


        StandingsTask(Fragment fragment, boolean forceRefresh) {
            super(fragment);
            this.forceRefresh = forceRefresh;
        }


        @Override
        public Object doInBackground(Object... nothing) {
            // Any exception or error while loading leaves this null, and onPostExecute then shows
            // the connection-error footer.
            GroupStage tournament = null;
            try {
                StandingsLoader data = new StandingsLoader(this,
                                                           url,
                                                           getArguments().getString("idg"));
                tournament = data.loadStandings();
            }
            catch (Throwable ignored) { }
            return tournament;
        }
    
    
        @Override
        public void onPostExecute(Object tournament) {
            super.onPostExecute(tournament);
            // A detached fragment ignores the result entirely, failures included, since the footer
            // text needs its resources.
            if (!hasFragment()) return;
            if (hasFragment() && tournament != null) {
                adapter.removeFooter();
                GroupStage t = (GroupStage) tournament;
                // The whole table is rebuilt into a new adapter, and a screen view is then tracked
                // with the group id in its path.
                adapter = StandingsFragment.this.getAdapter(t);
                recyclerView.setAdapter(adapter);
                AppUtils.trackScreen(getActivity().getApplication(), "/championship/ (" + t.id + ") [standing]");
            }
            else
                adapter.updateFooter(getResources().getString(R.string.error_connection));
        }


        @Override
        public void onPreExecute() {
            // Marks the task as running; on a forced refresh the list is emptied and the swipe
            // indicator gives way to a loading footer.
            running = true;
            if (forceRefresh) {
                adapter.clearItems();
                BaseListFragment fragment = (BaseListFragment)getFragment();
                if (fragment != null)
                    fragment.setRefreshing(false);
                adapter.setFooter(getResources().getString(R.string.i18n_loading));
            }
        }
        
        
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.default_list_fragment, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        if (getActivity() != null)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setVerticalScrollBarEnabled(false);

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);
        // An existing adapter survives view recreation on the same fragment instance and is
        // reattached without reloading.
        if (adapter == null) {
            adapter = new StandingsAdapter();
            recyclerView.setAdapter(adapter);
            reload();
        }
        else
            recyclerView.setAdapter(adapter);
    }


    @Override
    public void loadData(boolean forceRefresh) {
        // Any earlier task is cancelled before the new one is recorded with setTask and started.
        if (getTask() != null)
            getTask().cancel(true);
        StandingsTask task = new StandingsTask(this, forceRefresh);
        setTask(task);
        task.execute();
    }

    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.classifica, menu);
        MenuItem menuRotatePortrait  = menu.findItem(R.id.menu_rotate_portrait);
        MenuItem menuRotateLandscape = menu.findItem(R.id.menu_rotate_landscape);
        // Only the option for the other orientation is shown: the landscape item in portrait, and
        // the portrait item otherwise.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuRotatePortrait.setVisible(false);
            menuRotateLandscape.setVisible(true);
        }
        else {
            menuRotatePortrait.setVisible(true);
            menuRotateLandscape.setVisible(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();
        // setRequestedOrientation fixes the activity to that orientation, which may recreate it
        // when the orientation actually changes.
        if (item.getItemId() == R.id.menu_rotate_landscape)
            if (activity != null)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (item.getItemId() == R.id.menu_rotate_portrait)
            if (activity != null)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onOptionsItemSelected(item);
        // False is returned whatever the base call reports.
        return false;
    }


    protected StandingsAdapter getAdapter(GroupStage tournament) {
        List<ListItem> items = new ArrayList<>();
        // crea la prima posizione della struttura di visualizzazione
        Resources res    = getResources();
        String    header = res.getString(R.string.i18n_standings);
        items.add(new HeaderItem(header));
        // Items are built in a fixed order: the title header, then the blank StandingRow used as
        // the column-label row, then the team rows. The legend and penalty sections follow, each
        // only when it is non-empty.
        List< StandingRow > rows = tournament.standingsInfo.rows;
        items.add(new StandingRow());
        for (Iterator< StandingRow > it = rows.iterator(); it.hasNext();) {
            StandingRow          row   = it.next();
            // color is stored without "#", e.g. "1A2B3C" is parsed as "#1A2B3C", and a
            // malformed value makes Color.parseColor throw. Rows without a colour keep a null
            // background, which the adapter draws as none.
            if (row.color != null) {
                GradientDrawable d = (GradientDrawable) ResourcesCompat.getDrawable(res, R.drawable.rounded_bg, null);
                if (d != null)
                    d.setColor(Color.parseColor("#"+row.color));
                // The drawable is stored on the model row itself, and the adapter reads it back as
                // row.background.
                row.background = d;
            }
            items.add(row);
        }
        List< LegendEntry > legend = tournament.standingsInfo.data.legend;
        if (legend.size() > 0) {
            String header2 = res.getString(R.string.i18n_legend);
            items.add(new HeaderItem3(header2));
            for (Iterator< LegendEntry > it = legend.iterator(); it.hasNext();) {
                LegendEntry entry = it.next();
                // Each legend entry gets its own rounded drawable, tinted from colorHex with a "#"
                // added in front, just as row colours are.
                GradientDrawable d = (GradientDrawable) ResourcesCompat.getDrawable(res, R.drawable.rounded_bg, null);
                if (d != null)
                    d.setColor(Color.parseColor("#"+entry.colorHex));
                entry.background = d;
                items.add(entry);
            }
        }
        List< PenaltyItem > penalties = tournament.standingsInfo.data.penalties;
        if (penalties.size() > 0) {
            // This header is a literal string, while the other section headers come from string
            // resources.
            String header2 = "Penalizzazioni";
            items.add(new HeaderItem3(header2));
            for (Iterator< PenaltyItem > it = penalties.iterator(); it.hasNext();) {
                PenaltyItem penalty = it.next();
                items.add(penalty);
            }
        }
        
        return new StandingsAdapter(items);
    }
    

}
