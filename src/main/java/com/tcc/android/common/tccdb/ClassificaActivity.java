/*
 * Shows a tournament group's ranking pages as tabs built from the intent extras. onCreate reads
 * the group and tournament ids, the title, an optional subtitle and a "classifica" bitmask, and
 * fills the tabs map from them. It then attaches the inner adapter, which reads that map for each
 * count, title and page, and passes both ids to every page it creates. onResume logs an analytics
 * event built from the same extras.
 */
package com.tcc.android.common.tccdb;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.tournament.StandingsFragment;
import app.tournament.TopScorersFragment;

import com.tcc.android.torinogranata.R;

import java.util.TreeMap;

import app.ui.AppUtils;
import app.ui.BaseActivity;

public class ClassificaActivity extends BaseActivity {

    public String tournamentId;
    public String groupId;

    /**
     * Key 1 is the standings tab and key 2 the top scorers tab; ascending key order fixes the tab
     * order.
     */
    public TreeMap<Integer,String> tabs = new TreeMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);

        setupToolbar(savedInstanceState, false, true);

        if ( getIntent().getExtras()!=null ) {
            groupId = getIntent().getExtras().getString("idg");
            tournamentId = getIntent().getExtras().getString("idt");
            String subtitle = getIntent().getExtras().getString("subtitle");
            // Bit 1 adds standings and bit 2 adds top scorers, so 3 shows both and 2 shows only
            // top scorers. Without extras, or with 0, the map stays empty and the pager has no
            // pages.
            int classifica = getIntent().getExtras().getInt("classifica", 0);

            if ((classifica & 1) == 1)
                tabs.put(1, getResources().getString(R.string.i18n_standings));
            if ((classifica & 2) == 2)
                tabs.put(2, getResources().getString(R.string.i18n_topscorers));
            setToolbarTitle( getIntent().getExtras().getString("title") );
            // The subtitle is stored on the activity field as well as shown, but only when it is
            // non-empty.
            if (  subtitle!=null &&  !subtitle.equals("") ) {
                this.subtitle = subtitle;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setSubtitle(this.subtitle);
                }
            }
        }

        setupPager(new ClassificaPagerAdapter(getSupportFragmentManager()));
        if(viewPager!=null)
            viewPager.setCurrentItem(0);


        loadBannerAd("fixture",null);
    }

    public class ClassificaPagerAdapter extends FragmentPagerAdapter {
        private ClassificaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String key = "";
            String[] values = tabs.values().toArray(new String[tabs.size()]);
            key = values[position];
            return key.toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {

            // The position indexes the sorted keys: with both tabs present, position 1 is key 2.
            Integer key =  tabs.keySet().toArray(new Integer[tabs.size()])[position];
            Fragment f = null;
            if( key== 1 )
                f = new StandingsFragment();
            if( key== 2 )
                f = new TopScorersFragment();

            Bundle args=new Bundle();
            args.putString("idg",groupId );
            args.putString("idt",tournamentId );
            if (f!=null) f.setArguments(args);

            return f;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if ( getIntent().getExtras()!=null ) {
            // The subtitle falls back to an empty string in the label when that extra is absent.
            AppUtils.trackEvent(this, "ListMatch", "" +
                    getResources().getString(R.string.i18n_fb_it_tournament) +
                    " " + getIntent().getExtras().getString("title") + " " + getIntent().getExtras().getString("subtitle","") +
                    " (" + getResources().getString(R.string.i18n_fb_it_rank) + ")");
        }
    }


}
