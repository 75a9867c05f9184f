/*
 * Shows one match in two tabs: a commentary timeline and the line-ups. LiveLoadTask fetches
 * MatchData in the background and stores it in liveData. updateAdapter then builds the item list
 * for the current tabIndex and installs a fresh adapter on recyclerView. The options menu flips
 * tabIndex and rebuilds the list from the same data without reloading. onCreateView must run
 * before onActivityCreated and before any load result arrives, because both use recyclerView.
 */
package app.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.torinogranata.R;

import model.TeamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseActivity;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;

import items.HeaderItem3;
import items.ListItem;

import model.Lineups;

import ui.ads.BannerAdView;

import settings.BannerSettings;

import model.CommentaryItem;
import model.EventInfo;
import model.LineupHeader;
import model.LiveStat;
import model.MatchDetails;

public class LiveFragment extends BaseListFragment<MatchData> {

    public CommentaryAdapter liveAdapter;
    public EventListAdapter lineupAdapter;
    public RecyclerView recyclerView;

    /**
     * Stays null until the first successful load, so updateAdapter does nothing before then; the
     * first LiveLoader of each load also receives it.
     */
    public MatchData liveData;
    /**
     * 1 selects the commentary tab and 2 the line-ups; any other value leaves the list unchanged.
     */
    public int tabIndex = 1;
    /**
     * Address of the first event, set after a load and passed to the banner and interstitial
     * requests; empty until then.
     */
    public String url ="";

    /**
     * Rebuilds the list from liveData and replaces the adapter. It sets the title before checking
     * for events, so a match without events still gets a title but keeps its old list.
     */
    public final void updateAdapter() {

        if (   liveData==null
            || liveData.matchDetails==null)    return;

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity==null) return;
        if (activity.getSupportActionBar()!=null)
            activity.getSupportActionBar().setTitle(liveData.matchDetails.match.getTitle());

        BannerSettings adConfig = ((TCCApplication) activity.getApplication()).getBanner(activity);

        if (liveData.matchDetails.match.events.isEmpty()) return;
        EventInfo event = liveData.matchDetails.match.events.get(0);

        if (tabIndex==1) {
            if (activity.getSupportActionBar()!=null)
                activity.getSupportActionBar().setSubtitle("Cronaca");
            String s = event.url.split("/", 4)[3];
            String title = "/" + s;
            AppUtils.trackScreen(activity.getApplication(), title);
            MatchDetails matchDetails = liveData.matchDetails;
            List<ListItem> items = new ArrayList<ListItem>();
            if (matchDetails!=null) {
                List<ListItem> result = new ArrayList<ListItem>();
                EventInfo ev = matchDetails.match.events.get(0);
                List<CommentaryItem> list = matchDetails.commentary;
                List<LiveStat> stats = ev.stats;
                if (list!=null) result.addAll(list);
                if (stats!=null) result.addAll(stats);
                // Commentary entries and stats are merged into one list before sorting, so they
                // interleave by the comparator's order instead of forming two blocks.
                Collections.sort(result, new DescendingComparator());
                items.addAll(result);
                // Inserted after sorting so the match header always stays at the top.
                items.add(0, matchDetails.match);
            }
            liveAdapter = new CommentaryAdapter(items);
            BannerAdView banner = new BannerAdView(adConfig, "list_inline", "live", url, true, liveAdapter);
            // The banner goes in only when it is already cached, at position 1, directly under the
            // match header.
            if ( banner.cached ) {
                liveAdapter.insertItem(banner, 1);
                banner.loadRequested = true;
            }
            recyclerView.setAdapter(liveAdapter);
            recyclerView.scrollToPosition(0);
        }

        if (tabIndex==2) {
            if (activity.getSupportActionBar()!=null)
                activity.getSupportActionBar().setSubtitle(getResources().getString(R.string.i18n_line_ups));
            String s = event.url.split("/", 4)[3];
            String title = "/" + s;
            AppUtils.trackScreen(activity.getApplication(), title + " (line-up)");

     		MatchDetails matchDetails = liveData.matchDetails;
    		ArrayList<ListItem> items = new ArrayList<ListItem>();
    		if (matchDetails!=null) {

                List<TeamInfo> homeLineup = matchDetails.homeLineup;
                List<TeamInfo> awayLineup = matchDetails.awayLineup;
    			EventInfo e = matchDetails.match.events.get(0);
    			// The copy is filled by Lineups.build and then appended to the match's events.
    			// Each switch to tab 2 appends another copy, while index 0 keeps the original
    			// event.
    			EventInfo newEvent = e.copy();
    			String homeTeam = matchDetails.match.homeTeam.name;
    			String awayTeam = matchDetails.match.awayTeam.name;
    			items.add( new LineupHeader(homeTeam, awayTeam ));
    	 		List<ListItem> lineups = Lineups.build(homeLineup, awayLineup, newEvent);

                items.addAll(lineups);
    	 		matchDetails.match.events.add(newEvent);
                String s1 = getResources().getString(R.string.i18n_line_ups).toUpperCase(Locale.getDefault());
                // Both inserts go to index 0, so the final order is match, line-ups heading, team
                // header, then the line-up rows; a banner at position 1 lands between the match
                // and the heading.
                items.add(0, new HeaderItem3(s1));
    	 		items.add(0, matchDetails.match);
    		}

            lineupAdapter = new EventListAdapter(items);
            BannerAdView banner = new BannerAdView(adConfig, "list_inline", "live", url, true, lineupAdapter);
            if ( banner.cached ) {
                lineupAdapter.insertItem(banner, 1);
                banner.loadRequested = true;
            }
            recyclerView.setAdapter(lineupAdapter);
            recyclerView.scrollToPosition(0);
        }

    }

    /**
     * Does nothing unless the host is a LiveActivity; both ad requests use the current url, which
     * is empty before the first load.
     */
    public final void notifyLiveActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof LiveActivity)) { ((LiveActivity)activity).loadInterstitialAd("live", url); ((LiveActivity)activity).loadBannerAd("live", url); }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
        initSwipeLayout(true);

		// The loading task writes its footer into liveAdapter, so an empty adapter must exist
		// before reload() starts the first load. If an adapter already exists, the adapter for the
		// current tab is reattached instead, and no data is fetched.
		if (liveAdapter==null) {
            liveAdapter = new CommentaryAdapter();
            recyclerView.setAdapter(liveAdapter);
            reload();
        }
		else {
			    if (tabIndex==1) {
			        notifyLiveActivity();
                    recyclerView.setAdapter(liveAdapter);
                }
			    else if (tabIndex==2) {
                    notifyLiveActivity();
                    recyclerView.setAdapter(lineupAdapter);
                }
		}


	}

    /**
     * Only one item is visible at a time, and it always offers the tab that is not showing:
     * menu_live2 while on tab 1, menu_live1 while on tab 2.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.live, menu);
        MenuItem item1 = menu.findItem(R.id.menu_live1);
        MenuItem item2 = menu.findItem(R.id.menu_live2);
        item1.setVisible(false);
        item2.setVisible(true);

        if (tabIndex==1) {
            item1.setVisible(false);
            item2.setVisible(true);
        }
        else {
            item1.setVisible(true);
            item2.setVisible(false);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        if (getActivity()!=null) recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        return rootView;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_live2) {
            tabIndex = 2;
            updateAdapter();
        }

        if (item.getItemId() == R.id.menu_live1) {
            tabIndex = 1;
            updateAdapter();
        }



        // Invalidating the menu makes onCreateOptionsMenu run again, which swaps the visible item
        // to match the new tabIndex.
        if (getActivity()!=null) getActivity().supportInvalidateOptionsMenu();
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
	public void loadData(boolean force) {
		// Cancelling the running task first means only one load ever runs at a time; the force
		// flag becomes the task's showProgress.
		if (getTask()!=null) getTask().cancel(true);
        LiveLoadTask task = new LiveLoadTask(this, force);
        setTask(task);
        task.execute(new String[0]);
		
	}

    public class LiveLoadTask extends AsyncLoadTask {

        public final boolean showProgress;

        public LiveLoadTask(Fragment fragment, boolean showProgress) {
            super(fragment);
            this.showProgress = showProgress;
        }

        @Override
        public void onPreExecute() {
            running = true;
            // On a forced load the list is emptied and a loading footer is shown in its place; the
            // swipe indicator is switched off, so the footer is the only progress sign.
            if (showProgress) {
                liveAdapter.clearItems();
                BaseListFragment fragment = (BaseListFragment) getFragment();
                if (fragment!=null) fragment.setRefreshing(false);

                liveAdapter.setFooter(getResources().getString(R.string.i18n_loading));
                liveAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Object doInBackground(Object... args) {

            MatchData result = null;

            try {
                String url_code = getResources().getString(R.string.url_code);
                // Requires an "idlive" argument. The first load reuses liveData. When the result
                // is live, a second load starts from a new, empty MatchData and replaces it.
                LiveLoader loader = new LiveLoader(this, liveData, url_code, getArguments().getString("idlive"));
                result = loader.load();
                if (result.isLive) {
                    loader = new LiveLoader(this, new MatchData(), url_code, getArguments().getString("idlive"));
                    result = loader.load();
                }
            }
            catch (Throwable e) {
                return null;
            }

            return result;

        }

        @Override
        public void onPostExecute(Object resultObject) {

            MatchData data = (MatchData) resultObject;
            super.onPostExecute(data);
            // The fragment may have been detached while the load was running; without this check
            // the resource and adapter calls below would run on a dead fragment.
            if (!hasFragment()) return;

            if ( data == null ) {
                liveAdapter.updateFooter(getResources().getString(R.string.error_connection));
            }
            else {
                liveAdapter.removeFooter();
                liveData = data;

                if (liveData.matchDetails.match.events.size()>0) {
                    LiveFragment.this.url = liveData.matchDetails.match.events.get(0).url;
                    if (LiveFragment.this.url!=null) LiveFragment.this.url = LiveFragment.this.url.replace("www.","m.");
                }

                AppUtils.trackEvent(getContext(), "ReadLive", liveData.matchDetails.match.title);

                // The ads are requested first so they use the new url, then the current tab is
                // rebuilt from the fresh data.
                notifyLiveActivity();
                updateAdapter();
            }

        }
    }

}
