/*
 * Shows one matchday of a group stage as a list of date-grouped matches followed by its documents.
 * onActivityCreated attaches an empty MatchdayAdapter and calls reload, and loadData cancels any
 * earlier task and starts a MatchdayTask. The task fetches the calendar off the main thread using
 * the fragment's url and the idg and g arguments. On success getAdapter flattens the first
 * matchday into list items and a new adapter replaces the placeholder, while a null result leaves
 * the placeholder showing an error footer.
 */
package app.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import items.HeaderItem3;
import items.ListItem;
import app.match.CalendarLoader;
import model.DocumentItem;
import model.GroupStage;
import model.Match;
import model.Matchday;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;

public class MatchdayFragment extends BaseListFragment< GroupStage > {


    /**
     * Replaced by a new instance after each successful load; the task's pre and post steps act on
     * whichever adapter is current when they run.
     */
    public MatchdayAdapter adapter;


    public RecyclerView recyclerView;
    
    
    public static final int defaultId = 0;
    
    
    public class MatchdayTask extends AsyncLoadTask {


        /**
         * True for a user refresh, which empties the list and shows a loading footer before the
         * fetch.
         */
        public final boolean forceRefresh;


        MatchdayTask(Fragment fragment, boolean forceRefresh) {
            super(fragment);
            this.forceRefresh = forceRefresh;
        }


        @Override
        public Object doInBackground(Object... nothing) {
            // Failures come back as null, which turns a shown footer into the connection error.
            GroupStage tournament = null;
            try {
                CalendarLoader data = new CalendarLoader(this,
                                                         url,
                                                         getArguments().getString("idg"),
                                                         getArguments().getString("g"));
                tournament = data.loadCalendar();
            }
            catch (Throwable ignored) {
            }
            return tournament;
        }
    
    
        @Override
        public void onPostExecute(Object tournament) {
            super.onPostExecute(tournament);
            // Only the first matchday in the result is shown; if there is none, the footer is
            // still removed and the current adapter stays as it is.
            if (hasFragment() && tournament != null) {
                adapter.removeFooter();
                GroupStage t = (GroupStage)tournament;
                List< Matchday > ms = t.matchdays;
                if (ms.size() > 0) {
                    Matchday m = ms.get(0);
                    // A new adapter is built rather than filling the old one, so the recycler view
                    // has to be pointed at it.
                    adapter = MatchdayFragment.this.getAdapter(m);
                    recyclerView.setAdapter(adapter);
                }
            }
            else if (hasFragment())
                adapter.updateFooter(getResources().getString(R.string.error_connection));
        }


        @Override
        public void onPreExecute() {
            // Marks the task as running before the background step starts.
            running = true;
            if (forceRefresh) {
                // A forced refresh clears the shown rows and replaces the swipe indicator with the
                // in-list loading footer.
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
        // The divider needs a context, so it is skipped when the fragment has no activity.
        if (getActivity() != null)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setVerticalScrollBarEnabled(false);

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);
        // A kept adapter means this fragment instance already loaded data, so a recreated view
        // only reattaches it instead of fetching again.
        if (adapter == null) {
            adapter = new MatchdayAdapter();
            recyclerView.setAdapter(adapter);
            reload();
        }
        else
            recyclerView.setAdapter(adapter);
    }


    @Override
    public void loadData(boolean forceRefresh) {
        // The previous task is cancelled before setTask records the new one, so the fragment holds
        // one load at a time.
        if (getTask() != null)
            getTask().cancel(true);
        MatchdayTask task = new MatchdayTask(this, forceRefresh);
        setTask(task);
        task.execute();
    }


    private MatchdayAdapter getAdapter(Matchday m) {
        List<ListItem> items = new ArrayList<>();
        if (m != null) {
            List< Match >        matches     = m.matches;
            List< DocumentItem > documents   = m.documents;
            // Matches are grouped by formatted day: a header is added whenever the date differs
            // from the previous match's. Days 3, 3, 4 give Header(3), M1, M2, Header(4), M3, and
            // unsorted matches can repeat a day header.
            String               lastDateStr = "";
            for (Iterator< Match > it = matches.iterator(); it.hasNext();) {
                Match  e       = it.next();
                String dateStr = e.formatDate("dd MMMM yyyy");
                if (!dateStr.equals(lastDateStr)) {
                    String eventHeader = e.formatDate("dd MMMM yyyy");
                    items.add(new HeaderItem3(eventHeader));
                    lastDateStr = dateStr;
                }
                items.add(e);
            }
            // Documents follow all matches under one localized header, which is left out when
            // there are no documents.
            if (documents.size() > 0) {
                String header = getResources().getString(R.string.i18n_documents);
                items.add(new HeaderItem3(header));
                for (Iterator< DocumentItem > it = documents.iterator(); it.hasNext();) {
                    DocumentItem di = it.next();
                    items.add(di);
                }
            }
        }
        
        // A null matchday yields an adapter with no items.
        return new MatchdayAdapter(items);
    }
    

}
