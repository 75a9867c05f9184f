/*
 * Shows either all tournaments, a page at a time, or one tournament's groups, in a RecyclerView
 * filled by a background GroupsTask. loadPage cancels any running task, clears the header tracker
 * for a first page and starts a new task. The task picks the query in doInBackground. In
 * onPostExecute it flattens the result into header and item rows and either appends them to the
 * current adapter (offset above 0) or builds a new adapter. lastGroupName and lastOffset carry
 * state from page to page, and a broadcast receiver, registered in onResume and removed in
 * onPause, redraws single rows when sync events arrive.
 */
package app.tournament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.torinogranata.R;

import model.Championship;
import model.GroupStage;
import model.Round;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import items.HeaderItem;
import items.HeaderItem3;
import items.ListItem;
import app.match.TournamentLoader;
import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;
import app.ui.PagedListFragment;
import util.StringUtils;

/**
 * Two modes, decided by "idt". When it is empty, all tournaments are paged and grouped under
 * category headers. When it is set, that tournament's groups are listed by round and phase, and
 * there is no paging.
 */
public class GroupsFragment extends PagedListFragment<List<Championship>> {
	 
	/**
	 * Replaced by a new instance on each first-page load. A retained instance is reattached in
	 * onActivityCreated instead of triggering another reload.
	 */
	public com.tcc.android.common.tccdb.TournamentAdapter adapter;  
	public RecyclerView recyclerView;
	
	/**
	 * Needs arguments holding "idt". The empty string selects the all-tournaments mode, and the
	 * callers compare with equals.
	 */
	public final String getTournamentId() {
		return getArguments().getString("idt");
	}
	
	/**
	 * Text of the last header added: a season in list mode, a round name in single-tournament
	 * mode. It outlives a single page and is reset only by loadPage at offset 0, so a page that
	 * continues the previous page's season adds no second header.
	 */
	public String lastGroupName = "";
	

    // List all group games
	public class GroupsTask extends AsyncLoadTask {	
		
    	/**
    	 * Row offset of the page. 0 means a first page, which builds a new adapter rather than
    	 * appending.
    	 */
    	public final int offset;

        public final boolean refresh;    	

        public GroupsTask(Fragment fragment, int offset, boolean refresh) {
        	super(fragment);
            this.offset = offset;
            this.refresh = refresh;              
        }
        
        @Override
		public void onPreExecute() {
			running = true;
			if (refresh) {
				// A refresh drops the current rows before the footer is shown, so the old list
				// does not stay visible under the loading text.
				adapter.clearItems(); 
			}
			// The loading footer appears on a refresh or on any later page, but not on a plain
			// first load. The swipe spinner is turned off because the footer shows the progress.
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
			List<Championship> res = null;				 
			try {		
				String naz = getResources().getString(R.string.tornei_naz);
				String ic = getResources().getString(R.string.tornei_idc);
		        String team = getResources().getString(R.string.idteam);				
				// An empty tournament id uses the paged national query at the given offset. Otherwise
				// only the tournament id is sent.
				TournamentLoader parser = getTournamentId().equals("") ? new TournamentLoader(this, url, naz, ic, team, offset) : new TournamentLoader(this, url, getTournamentId());
				res = parser.parseTournaments();
			} catch (Throwable t) {				  
			}
			return res;
		}

	    @Override
	    public void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        // A result that arrives after the fragment is gone is dropped.
	        if (!hasFragment()) return;
			List<Championship> teams = (List<Championship>) result;
	        if (hasFragment() && teams != null) {
				adapter.removeFooter();
	        	// Agrupo per campionato
				ArrayList<ListItem> list = new ArrayList<>();
				for (Championship championship : teams) {
					// List mode: a HeaderItem3 goes in each time the season changes between
					// consecutive championships, and each championship row follows its header.
					if (getTournamentId().equals("")) {
						if (!lastGroupName.equals(championship.season)) {
							lastGroupName = championship.season;
							HeaderItem3 i3 = new HeaderItem3(lastGroupName);
							list.add(i3);
						}
						list.add(championship);
					} else {						
						
						// Single-tournament mode: each round gets a HeaderItem when its name
						// differs from the last header, and its groups follow.
						for (Round r : championship.rounds) {
							if (!lastGroupName.equals(r.name)) {
								lastGroupName = r.name;
								HeaderItem h = new HeaderItem(lastGroupName);
								list.add(h);
							}
							// Reset for each round, so every round shows its own first phase
							// header even when the phase matches the one before.
							String lastPhase = "";
							for (GroupStage g : r.groups) {
								String phase = g.phase;
								String title = "";
								if (g.phase != null && !lastPhase.equals(g.phase)) {
									lastPhase = g.phase;
									try {
										// A numeric phase such as "2" becomes "Fase 2". Any text
										// that does not parse is shown unchanged.
										Integer.parseInt(lastPhase);
										title = "Fase " + lastPhase;
									} catch (Exception ex) {
										title = lastPhase;
									}
									HeaderItem3 h = new HeaderItem3(title);
									list.add(h);
								} 
								// A group with code "unico" keeps its title and gets an empty
								// subtitle.
								if (g.code.equals("unico")) {
									g.setSubtitle("");
								} else {
									g.setTitle(g.name);
									// aggiungo il gruppo
									if (title.length() > 0)
										title = StringUtils.concat(" - ", title);
									// title is cleared for every group and set only when the phase
									// changes, so only the first group of each phase carries the
									// phase in its subtitle. With no phase part, name "A" and
									// round "Round 1" give "A - ROUND 1".
									g.setSubtitle((g.name + title + " - " + lastGroupName).toUpperCase(Locale.getDefault()));
								}
								list.add(g);
							}
						}
					}
				}
	        	// A later page is appended after the current rows. The first page builds a new
	        	// adapter bound to the current tournament id.
	        	if (adapter != null && offset != 0) {	        		
					adapter.removeFooter();
					int size = adapter.getItemCount();
					// The new rows go after the last existing row, the footer having just been
					// removed.
					adapter.items.addAll(size, list);
					adapter.notifyItemInserted(size);
	        	}
	        	else {	        	    
	        		// The adapter is bound to the current id so it can tell which mode it is
	        		// showing.
	        		adapter = new com.tcc.android.common.tccdb.TournamentAdapter(getActivity(), list, getTournamentId());
					recyclerView.setAdapter(adapter);
	        	}
						            
	            // Set only on success, so after a failed page the next loadNextPage asks for the
	            // same offset again.
	            lastOffset = offset;	            
	        } else {
	        	// On failure the rows already loaded stay, and the footer shows the connection
	        	// error.
	        	adapter.updateFooter(getResources().getString(R.string.error_connection));
	        }	        
	    }
	 } //end Group task
	

    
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
	   // A first page must start with a header, so the tracker is emptied.
	   if (offset == 0)
		   lastGroupName = "";
	   GroupsTask t = new GroupsTask(this, offset, refresh);
	   setTask(t);
	   t.execute();
    }    
	
	/**
	 * Offset of the last page that loaded successfully.
	 */
	public int lastOffset = 0;
	
    public void loadNextPage() {
    	if (!isTaskRunning()) {    		
    		// The page size is 20: after the page at 0 the next request is 20, then 40, and a
    		// request while a task is running is ignored.
    		loadPage(lastOffset + 20, false);
    	}
    }    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An existing adapter means the view was recreated, so the rows are kept and only the
		// context and the RecyclerView binding are refreshed, with no new load.
		initSwipeLayout(true);	    
        if (adapter == null) {        	
        	adapter = new com.tcc.android.common.tccdb.TournamentAdapter(getActivity());
        	recyclerView.setAdapter(adapter);
        	reload();	        	
		} else {
			adapter.context= getActivity();
			recyclerView.setAdapter(adapter);
		}
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tornei, menu);
		MenuItem itemRem = menu.findItem(R.id.menu_remove);		
		if (itemRem != null) {
			String tournamentId = getTournamentId();			
			// Clearing the saved tournaments is offered only when no tournament id is set. A blank or
			// whitespace-only id counts as unset.
			if (tournamentId.trim().length() == 0) {
				itemRem.setVisible(true);				
			}				
		}
		MenuItem itemNotif = menu.findItem(R.id.menu_notif);
		// The notifications item becomes visible only when the notif resource is above 0 and the
		// app may show notifications. Its visibility then follows the multilive flag.
		boolean notif = getResources().getInteger(R.integer.notif) > 0;
        boolean notifAvailable = AppUtils.canShowNotifications(getContext());
		if (itemNotif != null && notifAvailable && notif)
			itemNotif.setVisible(getResources().getBoolean(R.bool.multilive));
		MenuItem itemCalendar = menu.findItem(R.id.menu_calendar);
		if (itemCalendar != null && adapter != null) {
			// The calendar item appears only while the adapter holds at least one calendar
			// selection.
			itemCalendar.setVisible(adapter.calendarSelected.size() > 0);
		}
		MenuItem itemHelp = menu.findItem(R.id.menu_help);
		if (itemHelp != null) {
			// Once the help page has been opened (the preference set in onOptionsItemSelected),
			// the help item moves to the overflow menu.
			boolean show = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tccPreferenceUpdateSync", false);			
			itemHelp.setShowAsAction(show ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}
	  
	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
  			Bundle savedInstanceState) {		
  		View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);		
  		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
  		// RecyclerView
  		recyclerView = rootView.findViewById(R.id.recycler_view);
    	recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    	// Without an animator, the single-row notifyItemChanged calls from the receiver redraw
    	// without a change animation.
    	recyclerView.setItemAnimator(null);
  		recyclerView.setLayoutManager(llm);
	    // If not bound to a tournament
		if (getTournamentId().equals(""))
			// Add scroll listener
			recyclerView.addOnScrollListener(new PagedListFragment.EndlessScrollListener(llm));
        isLoading = true;
  		return rootView;
  	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menu_remove) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());		
			SharedPreferences.Editor ed = prefs.edit();
			// Clears the saved tournament list and reloads at once. The snackbar then tells the
			// user when the change takes effect.
			ed.putString("tccPreferenceTornei", "");
			ed.apply();
			reload();
			// Show snackbar
			Activity activity = getActivity();
	        if (activity != null) {
	            View view = activity.findViewById(R.id.pager);
	            Snackbar snackbar = Snackbar.make(view, activity.getResources().getString(R.string.i18n_pre_next_update), Snackbar.LENGTH_LONG);
	            snackbar.show();
	        }
		}
		if (item.getItemId() == R.id.menu_calendar) {
			// Opens the calendar app at the current time, through the calendar content URI with
			// "time" and the epoch milliseconds appended.
			Calendar cal = new GregorianCalendar();
			cal.setTime(new Date());
			long startTime = cal.getTime().getTime();
			Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
			builder.appendPath("time");
			builder.appendPath(Long.toString(startTime));
			Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent is started only when an activity can handle it.
			boolean hasCalendar = getActivity() != null && getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
			if (hasCalendar) {				
				startActivity(intent);
			}
		}
		if (item.getItemId() == R.id.menu_help) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor ed = prefs.edit();
            // Records that the help was seen, which changes how the help item is shown the next
            // time the menu is built.
            ed.putBoolean("tccPreferenceUpdateSync", true);
            ed.apply();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( getString(R.string.url_help) + "#calendar" ));
            startActivity(intent);
		}
		super.onOptionsItemSelected(item);
		return false;
	}

	@Override
	public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // fragment is resumed.
        if (getActivity() != null)
			getActivity().unregisterReceiver(syncReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // From Android 13 on the receiver takes this app's broadcasts alone.
        if (getActivity() != null && Build.VERSION.SDK_INT >= 33)
            getActivity().registerReceiver(syncReceiver, new IntentFilter("SyncBroadCast"), Context.RECEIVER_NOT_EXPORTED);
        else if (getActivity() != null)
            getActivity().registerReceiver(syncReceiver, new IntentFilter("SyncBroadCast"));
		if (adapter != null) {
			// Redraws every row to pick up changes made while paused, and rebuilds the menu so the
			// calendar item's visibility is checked again.
			adapter.notifyDataSetChanged();
            // Invalidate options menu
			if (getActivity() != null)
				getActivity().invalidateOptionsMenu();	
		}
	}

    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null)
                return;
            // A missing extra reads as 0. The row at "position" is redrawn whatever the action.
            int position =intent.getExtras().getInt("position");
            int status = intent.getExtras().getInt("action");
            int type = intent.getExtras().getInt("type");
            // Action 3 with type 2 is the only combination that shows the calendar error toast.
            if (status == 3 && type == 2) {
                Toast.makeText(context, getContext().getResources().getString(R.string.error_calendar), Toast.LENGTH_SHORT).show();
            }
            adapter.notifyItemChanged(position);
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();
        }
    };
}
