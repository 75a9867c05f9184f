/*
 * Shows one live event in a single-page pager. Its LiveFragment receives the event id from the
 * idlive extra, and the toolbar title comes from the title extra. onNewIntent replaces liveId,
 * which getItem reads each time it builds the page; returning POSITION_NONE from getItemPosition
 * lets a data-set change rebuild that page.
 */
package com.tcc.android.common.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tcc.android.torinogranata.R;

import app.live.LiveFragment;
import app.ui.BaseActivity;
import app.ui.StateFragmentAdapter;

public class LiveActivity extends BaseActivity {

    public String liveId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);
        setupPager(new LivePagerAdapter(getSupportFragmentManager()));
        String title = "";
        // A missing extras bundle leaves liveId null and the title empty.
        if (liveId == null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                liveId = b.getString("idlive");
                title = b.getString("title");
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null) {
            // Only the id is replaced; the toolbar title keeps the value set in onCreate.
            liveId = b.getString("idlive");
        }
    }

    public class LivePagerAdapter extends StateFragmentAdapter {
        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // liveId may still be null here, and the fragment then gets a null idlive.
            b.putSerializable("idlive", liveId);
            Fragment fragment = new LiveFragment();
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: the page is always recreated
            return POSITION_NONE;
        }

    }

}
