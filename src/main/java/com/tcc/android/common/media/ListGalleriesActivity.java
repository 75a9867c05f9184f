/*
 * Lists media in up to three tabs chosen by string resources: albums always at position 0,
 * followed by audio and/or video. Setup builds the adapter, attaches this activity as the page
 * listener and tracks the list screen. Each page selection, and each resume, marks only the
 * fragment at the selected position as loading and records a screen name for that tab.
 */
package com.tcc.android.common.media;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.torinogranata.R;

import app.media.AlbumsFragment;
import app.media.MediaFragment;
import app.media.VideoFragment;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.BaseListFragment;
import app.ui.StateFragmentAdapter;

public class ListGalleriesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public GalleriesPagerAdapter galleriesPagerAdapter;

    public boolean showVideo = false;
    public boolean showAudio = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        // A resource value of exactly "false" hides the tab; any other value, including empty,
        // shows it.
        showVideo = !getResources().getString(R.string.video).equals("false");
        showAudio = !getResources().getString(R.string.media_audio_tags).equals("false");

        galleriesPagerAdapter = new GalleriesPagerAdapter(getSupportFragmentManager());

        setupPagerAt(galleriesPagerAdapter, 0);

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        loadBannerAd("media", null);

        String photosName = getResources().getString(R.string.photos);

        // A non-blank name is trimmed and wrapped, e.g. " Foto " becomes " (Foto)"; a blank name
        // is appended unchanged.
        if (photosName.trim().length() > 0)
            photosName = " (" + photosName.trim() + ")";

        //Notifico che sto per visualizzare la lista
        AppUtils.trackScreen(getApplication(), "/media/album-list/" + photosName);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_photos_video));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Runs selection again for the current page, since returning to the activity does not
            // fire onPageSelected.
            onPageSelected(viewPager.getCurrentItem());
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int position) {
        // Uses the fragments map inherited from StateFragmentAdapter, keyed by position; only the
        // selected page's fragment keeps isLoading true.
        SparseArray<Fragment> fragments = galleriesPagerAdapter.fragments;

        for (int j = 0; j < fragments.size(); j++) {
            int key = fragments.keyAt(j);
            if (key == position) {
                ((BaseListFragment)fragments.get(key)).isLoading = true;
            }
            else {
                ((BaseListFragment)fragments.get(key)).isLoading = false;
            }
        }

        if (position == 0 ) {
            AppUtils.trackScreen(this, "ListAlbums", getResources().getString(R.string.i18n_fb_it_media_album));
        }
        // Position 1 is audio when audio is enabled and video otherwise, matching getItem.
        if (position == 1 ) {
            if (showAudio)
                AppUtils.trackScreen(this, "ListAudio", getResources().getString(R.string.i18n_fb_it_media_audio));
            else
                AppUtils.trackScreen(this, "ListVideo", getResources().getString(R.string.i18n_fb_it_media_video));
        }
        // Position 2 exists only when both audio and video are shown, and it is then video.
        if (position == 2 ) {
            AppUtils.trackScreen(this, "ListVideo", getResources().getString(R.string.i18n_fb_it_media_video));
        }

    }

    public class GalleriesPagerAdapter extends StateFragmentAdapter {

        public GalleriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Holds the fragment currently attached at each position: added in instantiateItem and
         * dropped in destroyItem.
         */
        public SparseArray<Fragment> liveFragments = new SparseArray<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            liveFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            liveFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Examples: audio and video both on gives 3, only video gives 2 (albums, video), and
            // neither gives 1.
            return 1 + (showAudio ? 1 : 0) + (showVideo ? 1 : 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = (position == 0) ? getResources().getString(R.string.i18n_album) : "";
            // Titles follow the same page layout as getItem and are uppercased with the default
            // locale.
            pageTitle = position == 1 ? showAudio ? getResources().getString(R.string.i18n_audio) : getResources().getString(R.string.i18n_video) : pageTitle;
            pageTitle = position == 2 ?  getResources().getString(R.string.i18n_video) : pageTitle;

            return pageTitle.toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: the page is always recreated
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is albums, position 1 is audio if shown and video otherwise, and position
            // 2 is video; getCount keeps the pager from asking for other positions.
            Fragment fm = position == 0 ? new AlbumsFragment() : null;
            fm = position == 1 ? (showAudio ? new MediaFragment() : new VideoFragment()) : fm;
            fm = position == 2 ? new VideoFragment() : fm;

            return fm;
        }

    }

}
