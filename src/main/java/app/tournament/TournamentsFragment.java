/*
 * Lists matches in pages of 20 for the tournament ids given either by the "idt" argument or, when
 * that is empty, by the saved "tccPreferenceTornei" preference. A change to any shared preference
 * re-reads the ids and reloads. For each later page, TournamentsTask takes a cursor from the last
 * match shown before loading and hands it to MatchLoader along with the offset. The result is
 * appended to the adapter, or it replaces the adapter when it is a first page. currentOffset
 * records the last page that loaded, and loadNextPage requests the next one.
 */
package app.tournament;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import java.util.List;

import items.ListItem;
import app.match.MatchLoader;
import model.Match;
import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;
import app.ui.PagedListFragment;

public class TournamentsFragment extends PagedListFragment<List<ListItem>> implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public MatchListAdapter adapter;
    public RecyclerView recyclerView;
	/**
	 * Taken from preferences in onCreate and whenever a preference changes. It is used only when
	 * "idt" is empty.
	 */
	public String tournamentIds;

	public SharedPreferences preferences;

	/**
	 * Set only on success, so after a failed page the next loadNextPage asks for the same offset
	 * again.
	 */
	public int currentOffset = 0;
	
	// List all matches
    public class TournamentsTask extends AsyncLoadTask {	
    	
    	/**
    	 * Null on a first page. On a later page it is taken from the last row in onPreExecute.
    	 */
    	public Match lastCursor = null;
    	
    	public final int offset;

        public final boolean refresh;    	

        public TournamentsTask(Fragment fragment, int offset, boolean refresh) {
        	super(fragment);
            this.offset = offset;
            this.refresh = refresh;              
        }
        
        @Override
		public void onPreExecute() {
			running = true;
			// If is paging get last match
			if (offset != 0) {
				// The footer is removed first so that the last row read below is a real item. The
				// last row is expected to be a Match, and a list of one row gives no cursor.
				adapter.removeFooter();
				int size = adapter.getItemCount();
				if (size > 1) {									
					Match m = (Match)adapter.getItem(size - 1);				
					if (m != null) {
						lastCursor = m.asCursor(); 
					}
				}
			}
			if (refresh) {
				// Clearing comes after the cursor is read, so a refresh of a later page still
				// carries the cursor taken from the old rows.
				adapter.clearItems();
			}
			if (refresh || offset > 0) {
				// Show loading view
				BaseListFragment ap = (BaseListFragment)getFragment();
				if (ap != null) {
					ap.setRefreshing(false);
				}				
				adapter.setFooter( getResources().getString(R.string.i18n_loading));
			}			
		}

		@Override
		public Object doInBackground(Object... params) {		
			List<ListItem> res = null;				 
			try {		
				String naz = getResources().getString(R.string.tornei_naz);
				String ic = getResources().getString(R.string.tornei_idc);
		        // Comma-separated team ids are sent with "|" between them, so "12,34" becomes
		        // "12|34".
		        String team = getResources().getString(R.string.idteam).replace(",", "|");
				boolean multilive = getResources().getBoolean(R.bool.multilive);
				String userAgent = this.url;
				// An "idt" argument overrides the saved tournament list, and an empty one falls
				// back to it.
				String ids = getArguments().getString("idt").equals("")?tournamentIds:getArguments().getString("idt");
				MatchLoader parser = new MatchLoader(this, userAgent, naz, ic, ids, team, getArguments().getString("p"), offset, lastCursor, multilive);
				res = parser.loadMatches();
			} catch (Throwable t) {				  
			}
			return res;
		}

	    @Override
	    public void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        if (!hasFragment()) return;
	        @SuppressWarnings("unchecked")
			List<ListItem> teams = (List<ListItem>)result;
	        if (hasFragment() && teams != null) {
	        	adapter.removeFooter();

	        	if (adapter != null && offset != 0) {	
	        		adapter.removeFooter();

	        		int size = adapter.getItemCount();

	                adapter.items.addAll(size, teams);
	        		adapter.notifyItemInserted(size);
	        	}
	        	else {	        	    
	        		// A first page replaces the adapter and scrolls back to the top.
	        		adapter = new MatchListAdapter(teams);
					recyclerView.setAdapter(adapter);
					recyclerView.scrollToPosition(0);
	        	}
	        	// Only an empty first page shows the empty-result footer. An empty later page adds
	        	// nothing.
	        	if (offset == 0 && teams.size() == 0) {
	        		adapter.setFooter( getResources().getString(R.string.i18n_empty_result));
	        	}
	            currentOffset = offset;
	            
	        } else {
	        	adapter.updateFooter(getResources().getString(R.string.error_connection));
	        }
	        
	    }
	 } //end tournaments task

    public void loadNextPage() {
    	if (!isTaskRunning()) {
    		// Pages step by 20 from the last successful offset, and a request while a task is
    		// running is ignored.
    		loadPage(currentOffset + 20, false);
    	}
    }
    
    /**
     * Load a page of data, start from postion
     * @param offset
     * @param refresh
     */
    public void loadPage(int offset, boolean refresh) {
	   // Destroy previous task 
	   if (getTask() != null) {
	      // Cancels the earlier task so two tasks never write into the same adapter.
	      getTask().cancel(true);
	   }
       TournamentsTask t = new TournamentsTask(this, offset, refresh);
	   setTask(t);
	   t.execute();
    }    
      		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    initSwipeLayout(true);	    
        if (adapter == null) {
        	// Create the adapter
        	adapter = new MatchListAdapter();	        	 			
            // Set the RecyclerView adapter
        	recyclerView.setAdapter(adapter);
        	reload();	        	
		} else {
			recyclerView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Relies on getActivity already being set when onCreate runs.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Registered here and unregistered in onDestroy. The tournament ids are read before super.onCreate runs.
		preferences.registerOnSharedPreferenceChangeListener(this);

		tournamentIds = preferences.getString("tccPreferenceTornei", "");
		String groups = preferences.getString("tccPreferenceGironi", "");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tornei, menu);
		MenuItem itemNotif = menu.findItem(R.id.menu_notif);
		boolean notif = getResources().getInteger(R.integer.notif) > 0;
        boolean notifAvailable = AppUtils.canShowNotifications(getContext());
		if (itemNotif != null && notifAvailable && notif)
			itemNotif.setVisible(getResources().getBoolean(R.bool.multilive));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);		
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		// RecyclerView
		recyclerView = rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(llm);
    	if (getActivity() != null)
    		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		recyclerView.setItemAnimator(null);
        // Unlike GroupsFragment, endless scrolling is always attached here, whatever the "idt"
        // argument is.
        recyclerView.addOnScrollListener(new EndlessScrollListener(llm));
		recyclerView.setVerticalScrollBarEnabled(false);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
	    // Pairs with the registration in onCreate, so no callback reaches the fragment after it is
	    // destroyed.
	    preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change, not only the tournament list, re-reads the ids and reloads from the
		// first page.
		tournamentIds = preferences.getString("tccPreferenceTornei", "");
		String groups = preferences.getString("tccPreferenceGironi", "");
		reload();
	}
}
