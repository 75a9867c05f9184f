/*
 * Shows three tabs around a tournament's group list: previous matches, the groups, and next
 * matches, opening on the middle tab. An optional "idt" extra scopes all three pages and labels
 * the tracked screen, and title and subtitle extras override the toolbar title. The activity
 * listens to its pager to log an analytics event per page and replays it in onResume. It routes
 * the notification menu item to SubscriptionsActivity and forwards the result of permission
 * request 1 to a LiveStateListener.
 */
package com.tcc.android.common.tccdb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import app.tournament.GroupsFragment;
import app.tournament.TournamentsFragment;

import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.torinogranata.R;

import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.StateFragmentAdapter;

public class TorneiActivity extends BaseActivity implements OnPageChangeListener {
    /**
     * Receives the outcome of permission request 1; while it is null, nothing is notified.
     */
    public LiveStateListener currentCallback;
    /**
     * Never null after onCreate, because a missing extra becomes "", and the pages receive it
     * as-is.
     */
    public String tournamentId = "";


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only position 1 also rewrites the toolbar from the extras; without extras it logs a
        // generic tournaments label instead.
        if ( position == 0 ) AppUtils.trackEvent(this, "ListMatch", getResources().getString(R.string.i18n_fb_it_listmatch_0));
        if ( position == 1 ) {
            if ( getIntent().getExtras()!=null ) {
                getSupportActionBar().setTitle( getIntent().getExtras().getString("title") );
                getSupportActionBar().setSubtitle( getIntent().getExtras().getString("subtitle") );
                AppUtils.trackEvent(this, "ListMatch",
                    getResources().getString(R.string.i18n_fb_it_tournament) + " " +
                        getIntent().getExtras().getString("title") + " " + getIntent().getExtras().getString("subtitle") + " (" +
                        getResources().getString(R.string.i18n_fb_it_listtournamentgroups)+")");
            } else {
                AppUtils.trackEvent(this, "ListMatch", getResources().getString(R.string.i18n_fb_it_tournaments));
            }
        }
        if ( position == 2 ) AppUtils.trackEvent(this, "ListMatch", getResources().getString(R.string.i18n_fb_it_listmatch_1));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);

        setupToolbar(savedInstanceState, false, true);
        setupPager(new TorneiPagerAdapter(getSupportFragmentManager()));
        // Opens on the groups tab. The listener is registered only afterwards, so this first
        // selection is tracked by onResume instead.
        if(viewPager!=null)
            viewPager.setCurrentItem(1);
        if(viewPager!=null)
            viewPager.addOnPageChangeListener(this);

        if (getSupportActionBar() != null) {
            // Default title, replaced just below when extras exist.
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_fixtures_live));
        }

        loadBannerAd("fixture",null);

        if ( getIntent().getExtras()!=null ) {
            tournamentId = getIntent().getExtras().getString("idt");
            if (tournamentId == null) tournamentId = "";
            getSupportActionBar().setTitle( getIntent().getExtras().getString("title") );
            getSupportActionBar().setSubtitle( getIntent().getExtras().getString("subtitle") );
         }

        // The trimmed id is wrapped in parentheses after a space: id "12" gives
        // "/championship-list/ (12)", and an empty id gives "/championship-list/".
        String label = tournamentId.trim().length()>0? " ("+tournamentId.trim()+")":"";
        AppUtils.trackScreen(getApplication(), "/championship-list/"+label);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_notif) {

            Intent genericIntent=new Intent(this, SubscriptionsActivity.class);
            // Bit 2 is the matches tab in SubscriptionsActivity, so it opens there when that tab
            // is enabled and otherwise on its first tab.
            genericIntent.putExtra("attuale",2);
            startActivity(genericIntent);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first grant result is checked; an empty array, as on a cancelled
                // request, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // currentCallback is the tournaments page's adapter.
                    if ( currentCallback !=null ) {
                        currentCallback.setActive(true);
                    }
                } else {
                    if ( currentCallback !=null ) {
                        currentCallback.setActive(false);
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null)
            onPageSelected(viewPager.getCurrentItem());
    }

    public class TorneiPagerAdapter extends StateFragmentAdapter {

        public TorneiPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Any position outside 0 to 2 gets an empty title.
            String key = "";
            if ( position == 0 ) key = getResources().getString(R.string.i18n_previous);
            if ( position == 1 ) key = getResources().getString(R.string.i18n_fixture);
            if ( position == 2 ) key = getResources().getString(R.string.i18n_next);

            return key.toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;
            Bundle args;
            // Pages 0 and 2 are the same fragment type told apart by "p": "2" for previous and "1"
            // for next, matching their titles.
            if( position== 0 ) {
                f = new TournamentsFragment();
                args = new Bundle();
                args.putString("p", "2");
                args.putString("idt", tournamentId);
                f.setArguments(args);
            }
            if( position== 1 ) {
                f = new GroupsFragment();
                args = new Bundle();
                args.putString("idt", tournamentId);
                f.setArguments(args);
            }
            if( position== 2 ) {
                f = new TournamentsFragment();
                args = new Bundle();
                args.putString("p", "1");
                args.putString("idt", tournamentId);
                f.setArguments(args);
            }

            return f;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the positions handled in getPageTitle and getItem.
            return 3;
        }
    }

    /**
     * Callback told whether permission request 1 was granted.
     */
    public interface LiveStateListener {
        void setActive(boolean active);
    }
}
