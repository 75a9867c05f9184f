/*
 * Provides the shared base for the app's screens: toolbar and tab pager setup, drawer key
 * handling, GDPR consent, and a 320x50 banner plus an interstitial requested through AdController.
 * Ad requests are throttled by per-activity timestamps in seconds and by flags. AdController
 * reports back through the AdCallback methods, which fill or empty the container layout.
 * setupToolbar has to run after the layout is set, since it finds both the toolbar and the banner
 * container that the ad callbacks write into. Title, subtitle, logo bitmap and the empty-banner
 * flag are written in onSaveInstanceState and read back in onCreate and setupToolbar.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.lang.ref.WeakReference;

import settings.BannerSettings;
import ads.AdController;
import ads.AdManagerProvider;

/**
 * Common fatures for all activity of app
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements PrivacyDialogFragment.NoticeDialogListener, AdController.AdCallback {

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of setupToolbar.
     */
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String ICON = "icon";
    /**
     * Minimum gap in seconds between two banner requests, compared against last_banner.
     */
    public static final int BANNER_TIME=30;
    /**
     * Interstitials use the same 30-second gap, compared against last_interstitial.
     */
    public static final int INTERSTITIAL_TIME=BANNER_TIME;
    /**
     * Set by a failed 320x50 request and kept across recreation through the saved state. While
     * true, loadBannerAd sends no request.
     */
    public boolean ADS_EMPTY_320x50 = false;
    //Time last interstitial and last time last banner loading
    public long last_interstitial=0, last_banner=0;

    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public ViewPager viewPager;

    public Toolbar toolbar;

    //Interstitial object
    public AdController interstitial;
    /**
     * Gate for interstitial requests. loadInterstitialAd closes it when it starts a request, and
     * onAdFailed reopens it on an "interstitial" failure.
     */
    public boolean INTERSTITIAL_READY  = true;
    /**
     * Banner host found in setupToolbar. It stays null if the layout has no tccbanner_320x50 view,
     * and the ad callbacks then change nothing.
     */
    public LinearLayout container;

    public AdController googleBanner;

    //boolean for gdpr management
    public Boolean  true_gdprYN= null;
    /**
     * Set only on the UMP branch of onCreate, when the gdpr resource flag is true.
     */
    public ConsentInformation consentInformation;

    /**
     * Kept so onSaveInstanceState can store its bitmap. The cast there needs a BitmapDrawable.
     */
    public Drawable logo = null;
    public String title = "";
    public String subtitle = null;
    public int selectedMenuItemId = -1;

    /**
     * Loads the consent form, which ConsentShowListener shows. Must run on the main thread,
     * otherwise it throws IllegalStateException.
     */
    public static void showPrivacyForm(BaseActivity mActivity) {

        // Both listeners get this activity, so the load and dismiss results can reach it.
        ConsentShowListener loadListener = new ConsentShowListener(mActivity);
        ConsentDismissListener dismissListener = new ConsentDismissListener(mActivity);

        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(mActivity, loadListener, dismissListener);

    }

    /**
     * Ad codes are matched as plain strings. An interstitial failure reopens the gate for the next
     * loadInterstitialAd. A banner failure empties the container and sets the flag that stops
     * later banner loads.
     */
    @Override
    public void onAdFailed(String Ad_code) {
        if(Ad_code.equals("interstitial"))INTERSTITIAL_READY =true;
        if (Ad_code.equals("320x50")) {
            if (container != null) container.removeAllViews();
            ADS_EMPTY_320x50 = true;
        }
    }

    @Override
    public void onNativeAdLoaded(String Ad_code, NativeAd ad) {
        if (Ad_code.equals("320x50")) {
            if (container != null) {
                // The native ad is rendered into a NativeAdView first, which then replaces
                // whatever the container held.
                NativeAdView nativeView = AdManagerProvider.createNativeView(ad,0,0,container);
                container.removeAllViews();
                container.addView(nativeView);
            }
        }
    }
    @Override
    public void onBannerLoaded(String Ad_code, View view) {
        // Only the 320x50 code is placed. Nothing happens before setupToolbar has found the
        // container.
        if (Ad_code.equals("320x50")) {
            if (container != null) {
                container.removeAllViews();
                container.addView(view);
            }
        }
    }

    /**
     * Loads the 320x50 banner unless it was reported empty or the last one was loaded too recently
     */
    public void loadBannerAd(String zoneId,String section) {
        // Example: with last_banner at 1000, a call at second 1030 gives 1030 - 30 = 1000, which
        // is not greater than 1000, so it is skipped. A call at 1031 goes ahead.
        long seconds = System.currentTimeMillis() / 1000;
        BannerSettings provider =null;
        // The banner settings come from TCCApplication.getBanner, so under any other Application
        // class no banner is ever requested.
        if(!ADS_EMPTY_320x50 && seconds - BANNER_TIME > last_banner && getApplication() instanceof TCCApplication) {
            provider = ((TCCApplication)getApplication()).getBanner(this);
            if(provider !=null) {
                googleBanner = new AdController(provider, "320x50", zoneId);
                googleBanner.callback = this;
                googleBanner.requestAd(section);

                // The timestamp moves only when a request was sent, so a null provider lets the
                // next call try again at once.
                last_banner = seconds;
            }
        }

    }

    /**
     * Same 30-second throttle as the banner, plus the INTERSTITIAL_READY gate, so only one
     * interstitial request is in flight per gate cycle.
     */
    public void loadInterstitialAd(String zoneId,String section) {
        long seconds = System.currentTimeMillis() / 1000;
        BannerSettings provider =null;
        if(INTERSTITIAL_READY && seconds-INTERSTITIAL_TIME>last_interstitial && getApplication() instanceof TCCApplication) {
            provider = ((TCCApplication)getApplication()).getBanner(this);
            // The gate closes as soon as the throttle and the application checks pass, before the
            // provider is checked.
            INTERSTITIAL_READY=false;
            if(provider !=null) {
                interstitial = new AdController(provider, "interstitial", zoneId);
                interstitial.callback = this;
                interstitial.requestAd(section);
                last_interstitial=System.currentTimeMillis() / 1000;
            }
        }
    }

    public void setToolbarTitle(final String titolo) {
        title = titolo;
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    /**
     * Set up the toolbar and lock the drawer
     *
     * @param savedInstanceState
     * @param isAboutApp         (boolean) true for a translucent black toolbar background
     * @param displayHome
     */
    public void setupToolbar(final Bundle savedInstanceState, boolean isAboutApp, boolean displayHome) {
        // The container is looked up here rather than in onCreate, because the subclass layout
        // must already be set.
        container = (LinearLayout) findViewById(R.id.tccbanner_320x50);
        BitmapDrawable logo;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            // Attached before the getSupportActionBar() calls below, which set the title, subtitle and
            // logo on it.
            setSupportActionBar(toolbar);
            if (null != getSupportActionBar()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHome);

            }

            // After recreation the title, subtitle and logo come from the bundle written by
            // onSaveInstanceState. Otherwise defaults are used.
            if(null != savedInstanceState){
                setToolbarTitle(savedInstanceState.getString(TITLE));
                String savedSubtitle = savedInstanceState.getString(SUBTITLE);
                if (null != savedSubtitle) {
                    subtitle = savedSubtitle;

                    if(null!= getSupportActionBar())
                        getSupportActionBar().setSubtitle(subtitle);
                }
                // Rebuilds the logo from the bitmap stored under ICON.
                logo = new BitmapDrawable(getResources(),(Bitmap) savedInstanceState.getParcelable(ICON));
                setLogo(logo);

            }
            else {
                // First start: the "latest news" title and a logo scaled from the launcher icon.
                setToolbarTitle(getResources().getString(R.string.i18n_latest_news));
                setLogo(createLogoDrawable());

            }


            if (isAboutApp) {
                toolbar.setBackgroundColor(Color.BLACK);
                // Alpha 64 of 255 gives black at about 25 percent opacity.
                toolbar.getBackground().setAlpha(64);
            }
        }
        //Lock the drawer closed
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (null != drawer) {
            // Locked closed, so the drawer cannot be swiped open. It stays that way until
            // something changes the lock mode.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    /**
     * Setup pager with an adapter
     */
    public void setupPager(PagerAdapter mAdapter) {
        viewPager = (ViewPager) findViewById(R.id.pager);
        if (null != viewPager) {
            viewPager.setAdapter(mAdapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            if (null != tabLayout ) {
                // Tabs are shown and linked only for two or more pages. With one page the tab
                // strip keeps the visibility from its layout.
                if(mAdapter.getCount() >1) {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        }
    }

    /**
     * Setup pager with an adapter and select the given page
     */
    public void setupPagerAt(PagerAdapter mAdapter, int position) {
        setupPager(mAdapter);
        if (null != viewPager) {
            // If the layout has no pager, the position is ignored.
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Create a drawable from the launcher icon, scaled to the logo section size
     *
     * @return Drawable
     */
    public Drawable createLogoDrawable() {

        // The icon is drawn into a bitmap at its intrinsic size, then scaled to a square of
        // logo_section pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.logo_section);
        Drawable icon = ResourcesCompat.getDrawable(getResources(),R.mipmap.ic_launcher,null);
        if(null != icon) {
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return new BitmapDrawable(getResources(), AppUtils.scaleBitmap(bitmap, size, size));
        }
        return null;
    }

    /**
     * Set initial setUp of activity
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        View v = window.getDecorView();
        super.onCreate(savedInstanceState);

        // The gdpr resource flag chooses the consent path: UMP consent info when true, or the
        // app's own dialog backed by a stored preference when false.
        if (getResources().getBoolean(R.bool.gdpr)) {
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
            // Requests are not tagged as coming from a user under the age of consent.
            paramsBuilder.setTagForUnderAgeOfConsent(false);
            ConsentRequestParameters consentParams = paramsBuilder.build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            ActivityHolderListener successListener = new ActivityHolderListener(this);
            NoOpListener failureListener = new NoOpListener(this);
            // Requests the consent information update in background. Results arrive through the
            // success and failure listeners.
            consentInformation.requestConsentInfoUpdate(this, consentParams, successListener, failureListener);
        } else {
            //Read the stored GDPR acceptance
            if (null == true_gdprYN) {
                // This preference key is the one onAccepted writes true to. A missing value counts
                // as not accepted.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                if (settings != null) {
                    true_gdprYN = settings.getBoolean("tccPreferenceIsGDPRAccepted", false);
                } else true_gdprYN = false;
            }
            // Until accepted, the dialog is shown again on each creation of any subclass.
            if (!true_gdprYN) {
                // Shows the GDPR dialog
                DialogFragment mPrivacyDialogFragment = new PrivacyDialogFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                mPrivacyDialogFragment.show(fragmentManager, "GDPRDialogFragment");

            }
        }
        // Ads SDK setup: ad audio is set to 0.1 volume and muted.
        MobileAds.initialize(this);
        MobileAds.setAppVolume(0.1f);
        MobileAds.setAppMuted(true);

        Context context = getApplicationContext();
        // The application context is held through a WeakReference, so this assignment does not
        // keep it from being collected.
        i7.q_2.g = new WeakReference<>(context);
        if (context != null) {
            // The task runs only when both checks of i7.c_2.c, with 4 and with 2, return false.
            if (!t.f_2.a(4, i7.c_2.c) && !t.f_2.a(2, i7.c_2.c)) {
                i7.c_2.b_2 cacheValuesAsyncTask = new i7.c_2.b_2(context, null);
                // On the main thread the task is wrapped and passed to execute on the pool object.
                // On any other thread it runs directly on the caller.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    final l7.b_2 threadPool = l7.b_2.a();
                    final i7.d_2 taskRunnable = new i7.d_2(cacheValuesAsyncTask);
                    threadPool.b.execute(taskRunnable);
                } else {
                    cacheValuesAsyncTask.a();
                }
            }
            // Synchronized on the i7.t_2 class so that concurrent creations fill its fields
            // together. Each field is set only while still empty.
            synchronized (i7.t_2.class) {
                // When c is null, i7.s_2 is posted to the main looper, so it runs after onCreate
                // returns.
                if (i7.t_2.c == null)
                    (new Handler(Looper.getMainLooper())).post(new i7.s_2(context));
                if (TextUtils.isEmpty(i7.t_2.e)) {
                    PackageInfo pInfo;
                    try {
                        // Version name of this app's own package. If the package is not found, e
                        // stays empty and a later creation tries again.
                        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        i7.t_2.e = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(i7.t_2.f)) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    // A labelRes of 0 means the label is not a string resource, so
                    // nonLocalizedLabel is used. If that is null too, f stays empty.
                    int stringId = applicationInfo.labelRes;
                    if (stringId == 0) {
                        CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
                        if (nonLocalizedLabel != null) {
                            i7.t_2.f = nonLocalizedLabel.toString();
                        }
                    } else {
                        i7.t_2.f = context.getString(stringId);
                    }
                }
            }
        }

        if (null != savedInstanceState) {
            // Restores the empty-banner flag so that a failed banner stays suppressed after
            // rotation.
            ADS_EMPTY_320x50 = savedInstanceState.getBoolean("320x50IsEmpty");
        }

    }

    /**
     * When user call save instance this method load all the informations to obtain the good instace after rotation:
     *  - toolbar title.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is always written, even if it is null, and setupToolbar reads it back.
        outState.putString(TITLE, title);
        if (null != subtitle) {
            outState.putString(SUBTITLE, subtitle);
        }
        if (null != logo) {
            // The logo is stored as a raw bitmap. The drawable from setLogo must be a
            // BitmapDrawable, as both drawables built in this class are.
            outState.putParcelable(ICON, ((BitmapDrawable)logo).getBitmap());
        }
        outState.putBoolean("320x50IsEmpty", ADS_EMPTY_320x50);
    }

    /*NAVIGATION DRAWER MENU*/
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is null unless a subclass assigns it. Syncing after restore lines the
        // toggle icon up with the drawer state.
        if (null != drawerToggle) drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != drawerToggle) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both the loaded and the shown banner views follow the activity lifecycle: resumed here,
        // paused in onPause, destroyed in onDestroy.
        if(null!= googleBanner) {
            if (null != googleBanner.loadedBanner) googleBanner.loadedBanner.resume();
            if (null != googleBanner.shownBanner) googleBanner.shownBanner.resume();
        }


    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // An open drawer hides all toolbar actions. Returning true still shows the (then empty)
        // menu.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START)) menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes the activity. The event is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
        if (getSupportActionBar() != null)  getSupportActionBar().setLogo(this.logo);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // The hardware menu key toggles the drawer, and consumes the key only when a drawer
            // exists.
            case KeyEvent.KEYCODE_MENU:
                if (null != drawerLayout) {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                    ret = true;
                }
                break;

            // Back closes an open drawer instead of leaving. Otherwise it falls through and super
            // handles it.
            case KeyEvent.KEYCODE_BACK:
                if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    ret = true;
                }
            default:
                break;
        }
        // Unconsumed keys go to the default handling.
        if (ret) return ret;
        else return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != googleBanner) {
            if (null != googleBanner.loadedBanner) googleBanner.loadedBanner.pause();
            if (null != googleBanner.shownBanner) googleBanner.shownBanner.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != googleBanner) {
            if (null != googleBanner.loadedBanner) googleBanner.loadedBanner.destroy();
            if (null != googleBanner.shownBanner) googleBanner.shownBanner.destroy();
        }
    }

    /**
     * Update the premium status label in the navigation header
     */
    public void updatePremiumMenu() {
        final NavigationView mNavigationView = (NavigationView) findViewById(R.id.navigation);
        if (null != mNavigationView) {
            // Assumes the navigation view has at least one header, at index 0.
            View header = mNavigationView.getHeaderView(0);
            TextView premium = (TextView) header.findViewById(R.id.logo_premium);
            MenuItem premiumItem = mNavigationView.getMenu().findItem(R.id.menu_premium);
            if (null != premium && null != premiumItem) {


                // The label style and text switch between the premium and the free version.
                if (AppUtils.isPremium(this)) {
                    premium.setTextAppearance(this, R.style.TCCAppPremium);
                    premium.setText(getResources().getString(R.string.i18n_premium_version_pay));
                } else {
                    premium.setTextAppearance(this, R.style.TCCAppFree);
                    premium.setText(getResources().getString(R.string.i18n_premium_version_free));
                }
            }
        }
    }

    @Override
    public void onAccepted() {
        // Persists the acceptance that onCreate reads on later creations, so the privacy dialog
        // stops appearing.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("tccPreferenceIsGDPRAccepted", true);
            editor.apply();
        }
    }



}
