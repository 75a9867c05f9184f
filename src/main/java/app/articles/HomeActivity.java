/*
 * Hosts the home pager: a sections page and a news page, or a single news page when the activity
 * is started with a "search" extra, in which case the navigation drawer is not set up. onCreate
 * builds the toolbar, drawer and adapter, fetches the push token, restores the public state fields
 * or takes defaults from resources, and then loads ads for a mobile site URL. SectionsAdapter
 * reads those fields whenever it creates a page fragment, and onSaveInstanceState writes them back
 * under the same keys that onCreate reads. A change to the premium preference updates the menu
 * and, when premium turns on, drops the banner.
 */
package app.articles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.torinogranata.R;

import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.BaseListFragment;
import app.ui.DrawerToggleListener;
import app.ui.NavigationItemHolder;
import app.ui.PushRegistrar;
import app.ui.StateFragmentAdapter;

public abstract class HomeActivity extends BaseActivity
    implements SectionAdapter.SectionSelectListener, SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Sent to SectionsFragment as "position"; the value 1 turns on live updates in ArticlesFragment.
   */
  public int sectionPosition = 1;
  /**
   * Empty means normal two-page mode. A non-empty value comes from the intent extra and gives a
   * single search page.
   */
  public String search = "";
  public String sectionId = "";
  public String teamId = "";
  public String tournaments = "";
  public String channel = "";
  public String url = "";
  public String latestNewsTitle = "";

  public SharedPreferences preferences;
  public SectionsAdapter sectionsAdapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_conteiner);
    setupToolbar(savedInstanceState, false, true);

    // hasExtra is true here, so getExtras is non-null.
    if (getIntent().hasExtra("search")) {
      search = getIntent().getExtras().getString("search");
      setToolbarTitle(search);
    } else {
      // DRAWER
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      if (toolbar != null && drawerLayout != null) {
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, toolbar, R.string.i18n_drawer_open,
            R.string.i18n_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        NavigationView nav = (NavigationView) findViewById(R.id.navigation);
        nav.setNavigationItemSelectedListener(new NavigationItemHolder(this));

        boolean isRadio = getResources().getBoolean(R.bool.radio);
        nav.getMenu().findItem(R.id.menu_radio).setVisible(isRadio);

        // The notifications item is shown only when the resource count is above 0 and AppUtils
        // allows notifications.
        boolean hasNotif = getResources().getInteger(R.integer.notif) > 0;
        if (AppUtils.canShowNotifications(this)) {
          nav.getMenu().findItem(R.id.menu_notif).setVisible(hasNotif);
        } else {
          nav.getMenu().findItem(R.id.menu_notif).setVisible(false);
        }

        boolean isVisible = getResources().getBoolean(R.bool.multilive);
        nav.getMenu().findItem(R.id.menu_settings).setVisible(isVisible);

        boolean isFixture = getResources().getBoolean(R.bool.calendar);
        nav.getMenu().findItem(R.id.menu_fixtures).setVisible(isFixture);

        boolean isPremium = getResources().getBoolean(R.bool.premium);
        nav.getMenu().findItem(R.id.menu_premium).setVisible(isPremium);

        // The media item is visible if either the photos or the video string is anything other
        // than the literal "false".
        boolean isPhotoVideo =
            !(getResources().getString(R.string.photos).equals("false")) | !(getResources().getString(R.string.video)
                .equals("false"));
        nav.getMenu().findItem(R.id.menu_media).setVisible(isPhotoVideo);
      }
    }

    // TABS PAGER and ADAPTER
    sectionsAdapter = new SectionsAdapter(getSupportFragmentManager());
    // Runs before the saved state below is restored, so fragments created from here on read
    // whatever the fields hold at that moment.
    setupPagerAt(sectionsAdapter, 1);

    PushRegistrar.fetchToken(this);

    // This overwrites the search value taken from the intent with the saved one. Every key read
    // here is written in onSaveInstanceState.
    if (savedInstanceState != null) {
      sectionPosition = savedInstanceState.getInt("sectionposition");
      search = savedInstanceState.getString("search");
      sectionId = savedInstanceState.getString("idsezione");
      teamId = savedInstanceState.getString("idteam");
      tournaments = savedInstanceState.getString("tornei");
      channel = savedInstanceState.getString("canale");
      url = savedInstanceState.getString("url");
      latestNewsTitle = savedInstanceState.getString("titleFB");
    } else {
      // On a fresh start, channel and the title come from resources; the other strings stay empty.
      channel = getResources().getString(R.string.channel);
      latestNewsTitle = getResources().getString(R.string.i18n_latest_news);
    }

    StringBuilder urlBuilder = new StringBuilder().append("http://m.")
        .append(getResources().getString(R.string.domain))
        .append(channel.trim().length() == 0 ? "" : ("/" + channel + "/"));
    // This local variable shadows the url field, so the ad URL is not stored in the field or in
    // the saved state.
    String url = urlBuilder.toString();
    loadInterstitialAd("home", url);
    loadBannerAd("home", url);

    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    preferences.registerOnSharedPreferenceChangeListener(this);
    updatePremiumMenu();
  }

  @Override public void onDestroy() {
    // Matches the registration made in onCreate.
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("sectionposition", sectionPosition);
    outState.putString("search", search);
    outState.putString("idsezione", sectionId);
    outState.putString("idteam", teamId);
    outState.putString("tornei", tournaments);
    outState.putString("canale", channel);
    outState.putString("titleFB", latestNewsTitle);
    outState.putString("url", url);
  }

  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the premium key reacts. The menu updates for either value, but ads are cleared only
    // when premium turns on.
    if (key.equals("tccPreferenceIsPremium")) {
      boolean isPremium = sharedPreferences.getBoolean("tccPreferenceIsPremium", false);
      updatePremiumMenu();
      if (isPremium) {
        googleBanner = null;
        ADS_EMPTY_320x50 = true;
        if (container != null) container.removeAllViews();
      }
    }
  }

  /**
   * An inner class, so it reads the activity's current fields each time it builds a page.
   */
  public class SectionsAdapter extends StateFragmentAdapter {

    public SectionsAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Normal mode: page 0 is the sections list and page 1 is the news list. Search mode: page 0 is
     * the news list. Any other position returns null.
     */
    @Override public Fragment getItem(int position) {
      BaseListFragment fragment = null;

      if (search.equals("") && position == 0) {
        fragment = new SectionsFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionPosition);
        fragment.setArguments(args);
      }

      if (!search.equals("") || position == 1) {
        boolean liveSection = sectionPosition == 1;
        ArticlesFragment articlesFragment = new ArticlesFragment();
        fragment = articlesFragment;
        Bundle args = new Bundle();
        args.putString("search", search);
        args.putString("idteam", teamId);
        args.putString("tornei", tournaments);
        args.putString("url", url);
        fragment.setArguments(args);
        // Only the bundle arguments survive when the framework re-creates the fragment; these four
        // fields are set only on instances created here.
        articlesFragment.section = sectionId;
        articlesFragment.channel = channel;
        articlesFragment.liveEnabled = liveSection;
        articlesFragment.latestNewsTitle = latestNewsTitle;
      }

      return fragment;
    }

    @Override public int getCount() {
      // Two pages normally and one when searching, which matches the cases handled in getItem.
      return search.equals("") ? 2 : 1;
    }

    /**
     * In search mode page 0 is titled as news. Titles are upper-cased in the default locale, and
     * unknown positions give an empty string.
     */
    @Override public CharSequence getPageTitle(int position) {
      String pageTitle = "";
      if (position == 0) pageTitle = getResources().getString(search.equals("") ? R.string.i18n_sections : R.string.i18n_news);
      if (position == 1) pageTitle = getResources().getString(R.string.i18n_news);
      return pageTitle.toUpperCase();
    }
  }
}
