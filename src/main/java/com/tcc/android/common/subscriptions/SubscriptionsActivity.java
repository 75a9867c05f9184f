/*
 * Shows a tabbed pager of notification-subscription screens, with one tab for each bit set in an
 * integer resource mask. onCreate fills the tabs map from the mask and picks the starting page
 * from an optional "attuale" extra. It then hands an inner adapter to the base pager. The adapter
 * reads the same map for its count, titles and fragments, so the map must be complete before
 * setupPager runs.
 */
package com.tcc.android.common.subscriptions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.articles.ArticleSection;
import app.live.LiveFilterTabs;
import app.radio.RadioTypeOption;
import app.ui.BaseActivity;
import app.ui.FragmentPageAdapter;

import com.tcc.android.torinogranata.R;

import java.util.TreeMap;

public class SubscriptionsActivity extends BaseActivity {


    public Integer notifMask = 0;

    /**
     * Keys are the mask bits 1, 2 and 4. The TreeMap keeps them in ascending order, so a key's
     * index in keySet is its page position.
     */
    public TreeMap<Integer, String> tabs = new TreeMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_conteiner);
        setupToolbar(bundle, false, true);


        notifMask = getResources().getInteger(R.integer.notif);
        if ( (notifMask & 1 ) == 1 )
            tabs.put(1, getResources().getString(R.string.i18n_notif_articles_name));
        if ( (notifMask & 2 ) == 2 )
            tabs.put(2, getResources().getString(R.string.i18n_matches));
        if ( (notifMask & 4 ) == 4 )
            tabs.put(4, getResources().getString(R.string.radio_name));

        // "attuale" names a mask bit, not a page index. For mask 5 the tabs are {1,4}, so attuale
        // 4 selects page 1, and a bit with no tab leaves the pager on page 0.
        int attuale = 0;
        if ( getIntent().getExtras() != null)
            attuale =   getIntent().getExtras().getInt("attuale",0);

        Integer[] keys = tabs.keySet().toArray(new Integer[tabs.size()]);
        int i = 0;
        int currentPage = 0;
        for(int key:keys) {
            if ( key == attuale ) currentPage = i;
            i++;
        }

        setupPager(new SubscriptionsPagerAdapter(getSupportFragmentManager()));
        if (viewPager != null)
            viewPager.setCurrentItem(currentPage);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_prefs_notif));
        }

        loadBannerAd(null, null);
    }

    public class SubscriptionsPagerAdapter extends FragmentPageAdapter {

        public SubscriptionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] values = tabs.values().toArray(new String[tabs.size()]);
            return values[position].toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps back to its bit by indexing the sorted keys, the same order
            // getPageTitle uses for values.
            Integer key =  tabs.keySet().toArray(new Integer[tabs.size()])[position];

            Fragment f = null;

            if( key== 1 )
                f = new ArticleSection();
            if( key== 2 )
                f = new LiveFilterTabs();
            if( key == 4 )
                f = new RadioTypeOption();

            Bundle args = new Bundle();
            f.setArguments(args);
            return f;
        }

    }


}
