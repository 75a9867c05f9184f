/*
 * Shows a swipeable set of articles, one ArticleFragment per id passed in the launching intent,
 * starting at the given position. onCreate reads the parallel ids, sections and urls lists, builds
 * the adapter and pager, and then registers for preference changes. On each page switch the
 * toolbar title comes from sections and the screen is tracked from urls. Only the visible fragment
 * is marked as loading and allowed to load its ads. The adapter and onPageSelected share idFound
 * and currentId, which decide the idcount argument that new fragments receive.
 */
package com.tcc.android.common.articles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.List;

import app.articles.ArticleFragment;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.BaseListFragment;
import app.ui.FragmentPageAdapter;

public class ReadArticleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener  {

    public ArticlePagerAdapter adapter;
    /**
     * The ids, sections and urls lists are all indexed by pager position, so urls must hold an
     * entry for every id. sections may be shorter, which leaves the title blank.
     */
    public ArrayList<String> articleIds;
    public ArrayList<String> sections;
    public ArrayList<String> urls;
    public ViewPager pager;
    /**
     * Stays false until getItem builds the fragment for the starting article; onPageSelected
     * copies the selected id into currentId only after that.
     */
    public Boolean idFound = false;
    public String currentId;
    public String advertUrl;
    public String channel;
    /**
     * Text size value handed to each new fragment; it is "0" until onCreate reads the stored
     * preference.
     */
    public String textSize = "0";
    public Boolean related;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_conteiner);
        setupToolbar(savedInstanceState, false, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        related =           getIntent().getExtras().getBoolean("related", true);
        channel =           getIntent().getExtras().getString("canale");
        advertUrl =         getIntent().getExtras().getString("adv", "").replace("www.", "m.");
        articleIds =        getIntent().getExtras().getStringArrayList("ids");
        sections =          getIntent().getExtras().getStringArrayList("sec");
        urls =              getIntent().getExtras().getStringArrayList("url");
        loadBannerAd("read", advertUrl);
        adapter = new ArticlePagerAdapter(getSupportFragmentManager(),
                articleIds.get(getIntent().getExtras().getInt("position")));
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        int articlePosition = getIntent().getExtras().getInt("position");
        pager.setCurrentItem(articlePosition, true);
        // Setting the current item to 0 on a fresh pager does not report a page change, so this
        // case calls onPageSelected directly to get the title, tracking and ad loading.
        if (articlePosition == 0) {
            onPageSelected(0);
        }
        // Same bounds rule as onPageSelected: no sections, or a position past their end, gives an
        // empty title.
        if (sections.size() == 0 || articlePosition > sections.size() -1) {
            getSupportActionBar().setTitle("");
        }
        else {
            getSupportActionBar().setTitle(sections.get(articlePosition));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onDestroy so the preference store stops calling back once
        // the activity is destroyed.
        prefs.registerOnSharedPreferenceChangeListener(this);
        textSize = prefs.getString("tccPreferenceGeneralTextSize", "0");

    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("first", false);
    }

    /**
     * Creates an ArticleFragment per position on demand. Its fragments map, inherited and keyed by
     * position, is what onPageSelected and the preference handler walk.
     */
    public class ArticlePagerAdapter extends FragmentPageAdapter
    {
        public String articleId = "";
        public ArticlePagerAdapter(FragmentManager fm,String id)
        {
            super(fm);
            articleId = id;
        }

        @Override
        public int getCount()
        {
            return articleIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Labels are 1-based: position 0 reads "OBJECT 1".
            return "OBJECT " + (position +1);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ArticleFragment();
            Bundle b = new Bundle();
            b.putBoolean("related", related);
            // A channel starting with "(" is passed as empty, e.g. "(all)" becomes "" while "news"
            // is kept.
            b.putString("canale", channel.startsWith("(") ? "" : channel);
            b.putString("id", articleIds.get(position));
            b.putString("textsize", textSize);
            // Before currentId is set, only the fragment for the starting id gets idcount, and
            // building it sets idFound; afterwards every new fragment gets currentId. E.g.
            // starting at id "42", only the fragment for "42" gets idcount "42"; after swiping to
            // "43", later fragments get "43".
            if (currentId == null) {
                if (articleIds.get(position).equals(articleId)) {
                    b.putString("idcount", articleIds.get(position));
                    idFound = true;
                }
            }
            if (currentId != null) {
                b.putString("idcount", currentId);
            }
            fragment.setArguments(b);

            return fragment;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (getSupportActionBar() != null) {
            if (sections.size() == 0 || position > sections.size() -1) {
                getSupportActionBar().setTitle("");
            }
            else {
                getSupportActionBar().setTitle(sections.get(position));
            }
        }
        invalidateOptionsMenu();

        if (idFound) {
            currentId = articleIds.get(position);
        }
        AppUtils.trackScreen(getApplication(), urls.get(position));

        // Only fragments the adapter currently holds are visited; the one at the selected position
        // is flagged as loading and the rest are cleared.
        SparseArray<Fragment> fragments = adapter.fragments;

        for (int j = 0; j < fragments.size(); j++) {
            int key = fragments.keyAt(j);
            if (key == position) {
                BaseListFragment fragment = (BaseListFragment)fragments.get(key);
                fragment.isLoading = true;
                if (fragment instanceof ArticleFragment) {
                    ArticleFragment articleFragment = ((ArticleFragment) fragment);
                    articleFragment.showAds = true;
                    if (articleFragment.topAd != null) {
                        articleFragment.topAd.loadRequested = true;
                        articleFragment.topAd.maybeLoad();
                    }
                    if (articleFragment.bottomAd != null && articleFragment.showAds) {
                        articleFragment.bottomAd.loadRequested = true;
                        if (articleFragment.showAds) {
                            articleFragment.bottomAd.maybeLoad();
                        }
                    }

                    String title = null;
                    if (articleFragment.article != null) {
                        title = articleFragment.article.title;
                        if (articleFragment.getContext() != null) {
                            AppUtils.trackScreen(articleFragment.getContext(), "ReadArticle", title);
                        }
                    }
                    else {
                        // No article is loaded yet, so no title is tracked here; the fragment is
                        // flagged fromDeepLink instead.
                        articleFragment.fromDeepLink = true;
                    }
                }
            }
            else {
                ((BaseListFragment)fragments.get(key)).isLoading = false;
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the text size key matters; textSize is updated first so fragments created later
        // also get the new value.
        if (s.equals("tccPreferenceGeneralTextSize")) {
            textSize = sharedPreferences.getString("tccPreferenceGeneralTextSize", "0");
            SparseArray<Fragment> fragments = adapter.fragments;

            for (int j = 0; j < fragments.size(); j++) {
                int key = fragments.keyAt(j);
                BaseListFragment fragment = (BaseListFragment) fragments.get(key);
                if (fragment instanceof ArticleFragment) {
                    ArticleFragment articleFragment = ((ArticleFragment) fragment);
                    int nItems = articleFragment.adapter.getItemCount();
                    // Each pass snapshots the items, applies the new size through prepareTextSize,
                    // clears the adapter, and re-adds the snapshot at the count reported after
                    // clearing, announcing one insertion there. The pass runs once per item
                    // counted before the loop.
                    for (int i = 0; i < nItems; i++) {
                        List items = new ArrayList(articleFragment.adapter.items);
                        articleFragment.adapter.textSize = textSize;
                        articleFragment.adapter.prepareTextSize();
                        articleFragment.adapter.clearItems();
                        int position = articleFragment.adapter.getItemCount();
                        articleFragment.adapter.items.addAll(position, items);
                        articleFragment.adapter.notifyItemInserted(position);
                    }
                }
            }

        }
    }

}
