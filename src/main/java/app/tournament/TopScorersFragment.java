/*
 * Shows the top scorers of the tournament named by the "idt" argument as one header followed by
 * scorer rows, with no paging. loadData cancels any running task and starts a TopScorersTask,
 * which loads the scorers in the background and, on success, swaps in a new adapter holding the
 * whole list. The options menu offers a switch to the other screen orientation.
 */
package app.tournament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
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

import java.util.ArrayList;

import items.HeaderItem;
import items.ListItem;
import app.match.ScorersLoader;
import model.ScorersResult;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;

public class TopScorersFragment extends BaseListFragment<ScorersResult> {
	
	/**
	 * Replaced by a new instance on each successful load. A retained instance is reattached in
	 * onActivityCreated without reloading.
	 */
	public ScorersAdapter adapter;
	
	public RecyclerView recyclerView;
	
	public static final int DEFAULT_POSITION = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initSwipeLayout(true);
		   if (adapter == null) {
	        	// Create the adapter
	        	adapter = new ScorersAdapter();	        	 
	            // Set the RecyclerView adapter
	        	recyclerView.setAdapter(adapter);	        	
	        	reload();
			} else {
				recyclerView.setAdapter(adapter);
			}	
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.classifica, menu);
		MenuItem itemPort = menu.findItem(R.id.menu_rotate_portrait);
		MenuItem itemLand = menu.findItem(R.id.menu_rotate_landscape);
		// Only the item that leads to the other orientation is shown: landscape while in portrait,
		// portrait otherwise.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			itemPort.setVisible(false);
			itemLand.setVisible(true);
		} else {
			itemPort.setVisible(true);
			itemLand.setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);
		// RecyclerView
		recyclerView = rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));		
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity activity = getActivity();
		if (item.getItemId() == R.id.menu_rotate_landscape) {
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (item.getItemId() == R.id.menu_rotate_portrait) {
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onOptionsItemSelected(item);
		return false;
	}		
				
	@SuppressLint("StaticFieldLeak")
	public class TopScorersTask extends AsyncLoadTask {

	    public final boolean refresh;
		
	    public TopScorersTask(Fragment fragment, boolean refresh) {
	        super(fragment);	        
	        this.refresh = refresh;
	    }	    
	    	    
	    @Override
		public void onPreExecute() {
			running = true;
			// The rows are cleared and the loading footer shown only on a refresh, and the swipe
			// spinner is stopped because the footer shows progress.
			if (refresh) {
				adapter.clearItems();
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
			ScorersResult res = null;
			try {
				String userAgent = this.url;
				ScorersLoader parser = new ScorersLoader(this, userAgent, getArguments().getString("idt"));
				res = parser.loadScorers();	
			} catch (Throwable t) {				  
			}
			return res;
	    }	    

	    @Override
	    public void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        // A result that arrives after the fragment is gone is dropped.
	        if (!hasFragment()) return;
	        ScorersResult res = (ScorersResult)result;
	        // A null result, meaning the load failed, leaves the rows and shows the connection
	        // error in the footer.
	        if (hasFragment() && result != null) {
	        	adapter.removeFooter();
	            ArrayList<ListItem> list = new ArrayList<>();
	            // The header is always the first row, above the scorers in the order returned.
	            list.add(new HeaderItem(getResources().getString(R.string.i18n_topscorers)));
	            list.addAll(res.scorers);
	            // A new adapter each time replaces the list rather than appending to it.
	            adapter = new ScorersAdapter(list);	            
				recyclerView.setAdapter(adapter);    	           
	        } else {
	        	adapter.updateFooter(getResources().getString(R.string.error_connection));
	        }
	        
	    }
	 } //topscorers task
	 
		@Override
		public void loadData(boolean refresh) {
				// Destroy previous task 
			   if (getTask() != null) {
			      // Cancels the earlier task so only the latest load writes into the adapter.
			      getTask().cancel(true);
			   }
			   TopScorersTask t = new TopScorersTask(this, refresh);
			   setTask(t);
			   t.execute();
		}		
		
}
