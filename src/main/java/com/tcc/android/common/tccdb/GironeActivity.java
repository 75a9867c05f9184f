/*
 * Pages through the matchdays of one tournament group, one MatchdayFragment per day, taking the
 * day count and starting day from intent extras. The activity listens to its own pager, so each
 * page change sends an analytics event, and onResume replays that event for the current page. Its
 * options menu offers a standings entry that opens ClassificaActivity with the same ids, titles
 * and bitmask.
 */
package com.tcc.android.common.tccdb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import app.tournament.MatchdayFragment;

import com.tcc.android.torinogranata.R;

import java.util.Locale;

import app.ui.AppUtils;
import app.ui.BaseActivity;

public class GironeActivity extends BaseActivity implements OnPageChangeListener {

    public String groupId;
    public String tournamentId;
    public String title = "";
    public String subtitle ="";
    public int totalDays = 0;
    /**
     * Bitmask of ranking tabs, forwarded unchanged to ClassificaActivity; sdMode and arMode only
     * shape the tracked day label.
     */
    public int classificaMode = 0;
    public int sdMode = 0;
    public int arMode = 0;

    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based and days are 1-based, so page 0 is day "1".
        String day = String.valueOf(position + 1);
        // The else binds to the inner if, so this block runs only with classificaMode 0. With sd
        // and ar both 1, day 1 gets label _1 and any later day gets _2; other combinations give
        // _3. With a nonzero classificaMode the numeric day is kept.
        if ( classificaMode == 0 )
            if ( sdMode ==1 &&  arMode ==1 )
                day = day.equals("1")? getResources().getString(R.string.i18n_fb_it_listmatchday_1) : getResources().getString(R.string.i18n_fb_it_listmatchday_2);
            else
                day = getResources().getString(R.string.i18n_fb_it_listmatchday_3);
        AppUtils.trackEvent(this, "ListMatch", "" +
                getResources().getString(R.string.i18n_fb_it_tournament) +
                " " + getIntent().getExtras().getString("title") + " " + getIntent().getExtras().getString("subtitle","") +
                " (" + getResources().getString(R.string.i18n_fb_it_listmatchday) +
                " " + day + ")");
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // ignore
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);

        setupToolbar(savedInstanceState, false, true);

        groupId = getIntent().getExtras().getString("idg");
        tournamentId = getIntent().getExtras().getString("idt");
        title = getIntent().getExtras().getString("title");
        subtitle = getIntent().getExtras().getString("subtitle");

        totalDays = getIntent().getExtras().getInt("totale", 0);
        classificaMode = getIntent().getExtras().getInt("classifica", 0);

        sdMode = getIntent().getExtras().getInt("sd", 0);
        arMode = getIntent().getExtras().getInt("ar", 0);

        // "attuale" is a 1-based day: 5 opens page 4, while 0 or a negative value opens page 0.
        int attuale = getIntent().getExtras().getInt("attuale", 0);

        GironePagerAdapter pager = new GironePagerAdapter(getSupportFragmentManager());
        if(attuale>0) {
            attuale=attuale-1;
        } else {
            attuale=0;
        }
        setupPager(pager);
        if (viewPager != null)
            viewPager.setCurrentItem(attuale);
        // The listener is added after setCurrentItem, so it does not receive the initial
        // selection; onResume covers that.
        if(viewPager!=null)
            viewPager.addOnPageChangeListener(this);

        loadBannerAd("fixture",null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if ( subtitle!=null&&!subtitle.equals("") )
                getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public class GironePagerAdapter extends FragmentPagerAdapter {

        public String dayLabel;

        public GironePagerAdapter(FragmentManager fm) {
            super(fm);
            // Computed once per adapter using the default locale; each title is this label, a
            // space and the 1-based day.
            dayLabel = getResources().getString(R.string.i18n_tccdb_day).toUpperCase(Locale.getDefault());
        }

        @Override
        public int getCount() {
            // The page count comes straight from the "totale" extra, so 0 gives an empty pager.
            return totalDays;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dayLabel + " " + Integer.toString(position + 1);
        }

        @Override
        public Fragment getItem(final int position) {

            Fragment fragment = new MatchdayFragment();

            Bundle args = new Bundle();
            args.putString("idg", groupId);
            // The day is passed as a 1-based string under "g".
            args.putString("g", Integer.toString(position + 1));

            fragment.setArguments(args);

            return fragment;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.girone, menu);

        MenuItem action = menu.findItem(R.id.menu_standings);

        // Hidden unless the mask has bit 1 or bit 2, that is, unless ClassificaActivity would show
        // at least one tab.
        if ( (classificaMode & 1) !=1 && ( classificaMode &2)!=2)
            action.setVisible(false);
        else
            action.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_standings) {

                Intent genericIntent = new Intent(this, ClassificaActivity.class);
                genericIntent.putExtra("idg", groupId);
                genericIntent.putExtra("idt", tournamentId);
                genericIntent.putExtra("title", title);
                genericIntent.putExtra("subtitle", subtitle);
                genericIntent.putExtra("classifica", classificaMode);
                startActivity(genericIntent);

        }

        // The standings case also falls through to the base handler, which receives every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the tracking event for the visible page on each resume, including the first
        // resume after onCreate.
        if (viewPager != null)
            onPageSelected(viewPager.getCurrentItem());
    }


}
