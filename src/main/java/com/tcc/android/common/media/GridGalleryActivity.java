/*
 * Shows one photo album as a single GalleryFragment page. The album arrives as a serialized
 * Article in the gallery_container extra, and getGallery reads it again on every call. That same
 * object is forwarded to the fragment, used for the toolbar title and subtitle, and sent to screen
 * tracking in onCreate and onResume.
 */
package com.tcc.android.common.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tcc.android.torinogranata.R;

import app.media.GalleryFragment;
import app.media.Article;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.FragmentPageAdapter;

public class GridGalleryActivity extends BaseActivity {

    public static final int ALBUM_PAGE_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);

        setupToolbar(savedInstanceState, false, true);

        AlbumPagerAdapter albumPagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());

        setupPager(albumPagerAdapter);

        if (viewPager != null) {
            viewPager.setCurrentItem(ALBUM_PAGE_INDEX);
        }

        loadBannerAd("media", null);

        Article album = getGallery();
        if (album != null) {
            AppUtils.trackScreen(getApplication(), "/media/album/" + album.name + " (" + album.description + ")");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(album.description);
                // Notes become the subtitle only when non-empty, so an album without notes shows
                // no subtitle.
                if (album.notes.length() > 0) {
                    getSupportActionBar().setSubtitle(album.notes);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking on resume runs only when an action bar exists.
        if (getSupportActionBar() != null) {
            Article album = getGallery();
            if (album != null) {
                String screenName = album.description;
                if (album.notes.length() > 0) {
                    // Notes are appended without a separator: description "Park" with notes
                    // "Spring" gives "ParkSpring".
                    screenName = screenName + album.notes;
                }
                AppUtils.trackScreen(this, "Album", screenName);
            }
        }
    }

    public final Article getGallery() {
        // Returns null when the extras hold no gallery_container entry; onCreate and onResume then
        // skip the title and tracking.
        return (Article) getIntent().getExtras().getSerializable("gallery_container");
    }

    public class AlbumPagerAdapter extends FragmentPageAdapter {
        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == ALBUM_PAGE_INDEX) {
                Fragment albumFragment = new GalleryFragment();
                Bundle b = new Bundle();
                b.putSerializable("gallery_container", getGallery());
                albumFragment.setArguments(b);
                return albumFragment;
            }
            // getCount is 1, so the pager asks only for position 0 and this branch is not reached.
            return null;
        }


        @Override
        public int getCount() {
            return 1;
        }

    }


}
