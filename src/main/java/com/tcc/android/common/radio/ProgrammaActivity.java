/*
 * Builds a program screen entirely from the launching intent's extras. onCreate stores the podcast
 * count in a field before creating the pager. The inner adapter reads that field for its page
 * count and copies the id, descriptions and thumbnail extras into each page's arguments. The
 * toolbar title, a square-scaled radio logo and a banner ad are set after the pager is in place.
 */
package com.tcc.android.common.radio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tcc.android.torinogranata.R;

import app.ui.AppUtils;
import app.ui.BaseActivity;

import app.radio.RadioArchiveFragment;

/**
 * Shows a program's description page and, when the extras carry a podcast count above zero, its
 * archive page as a second tab.
 */
public class ProgrammaActivity extends BaseActivity {

    /**
     * Set once in onCreate from the podcast extra. It must be assigned before the pager asks the
     * adapter for its count, because zero or less keeps the screen to a single page.
     */
    public int podcastCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.home_conteiner);

        setupToolbar(savedInstanceState, false, true);

        podcastCount = getIntent().getExtras().getInt("podcast");

        // setup dei fragment per archivio e descrizione
        ProgrammaPagerAdapter pagerAdapter = new ProgrammaPagerAdapter(getSupportFragmentManager());

        // se è definito il podcast si apre direttamente l'archivio
        int pagerSelected = 0;
        // Page 1 exists only when the count is positive, matching getCount, so this selection
        // never names a page the adapter lacks.
        if (podcastCount > 0) {
            pagerSelected = 1;
        }

        setupPager(pagerAdapter);

        // Guarded because the pager can be null here.
        if (viewPager != null) {
            viewPager.setCurrentItem(pagerSelected);
        }

        setToolbarTitle(getIntent().getExtras().getString("title"));

        int logoSide = getResources().getDimensionPixelSize(R.dimen.logo_section);

        Drawable logo = ResourcesCompat.getDrawable(getResources(), R.drawable.radio_icon, null);
        if (logo != null) {
            // The icon is cast to a bitmap drawable and rescaled to a logoSide by logoSide square.
            // For example, a 48 px dimension gives a 48x48 logo.
            Bitmap logoBitmap = ((BitmapDrawable) logo).getBitmap();
            logoBitmap = AppUtils.scaleBitmap(logoBitmap, logoSide, logoSide);
            logo = new BitmapDrawable(getResources(), logoBitmap);

            setLogo(logo);
        }

        loadBannerAd("radio", null);
    }

    public class ProgrammaPagerAdapter extends FragmentPagerAdapter {
        public ProgrammaPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // mostro l'archivio se l'id è > di 0
            return (podcastCount > 0 ? 2 : 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.i18n_radio_title_description);
            } else if (position == 1) {
                return getResources().getString(R.string.i18n_radio_title_podcast);
            }

            // Fallback for any position outside the two pages.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages use the same fragment type with the same four extras, and only the
            // isDescription flag tells them apart: true for page 0, false for page 1. getCount
            // never exceeds 2, so no other position reaches here.
            Fragment fragment = new RadioArchiveFragment();

            String ida = getIntent().getExtras().getString("ida");
            String description = getIntent().getExtras().getString("description");
            String longDescription = getIntent().getExtras().getString("long_description");
            String thumbPath = getIntent().getExtras().getString("thumb");

            Bundle args = new Bundle();
            args.putString("ida", ida);
            args.putString("description", description);
            args.putString("long_description", longDescription);
            args.putString("thumb", thumbPath);
            if (position == 0) {
                args.putBoolean("isDescription", true);
            }
            if (position == 1) {
                args.putBoolean("isDescription", false);
            }
            fragment.setArguments(args);

            return fragment;
        }
    }

}
