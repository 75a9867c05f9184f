/*
 * Runs the launcher screen and the screens it opens against the stub server's feeds: paging,
 * opening an article, sections, search, interstitials, premium and the drawer. launch() resolves
 * the manifest's launcher activity as a launcher would, and await() turns the asynchronous loads
 * into polling by advancing the main looper in 20 ms steps and sleeping so background threads can
 * finish, failing after 500 rounds. news() waits for a pager tab to exist and its first load to
 * settle, and articles() filters the adapter rows down to articles so headers, ads and footers
 * never shift the counts. Each test starts with the privacy notice already accepted, so no dialog
 * covers the screen.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.preferences.TCCPreferencesActivity;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.tccdb.TorneiActivity;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.articles.SearchArticleActivity;
import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.torinogranata.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ads.AdManagerConfig;
import app.articles.ArticlesFragment;
import app.articles.HomeActivity;
import app.articles.SectionsFragment;
import app.feed.ArticleContent;
import app.feed.Section;
import items.HeaderItem;
import items.FooterItem;
import items.ListItem;

/** The home screen against the stub's news list (20 a page) and sections list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowXml.class)
public class HomeTest {

    @Before
    public void privacyAccepted() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tccPreferenceIsGDPRAccepted", true).commit();
    }

    /** The launcher activity of the manifest, started as the launcher does. */
    static HomeActivity launch() throws Exception {
        // setPackage limits the query to this app's activities, and the first match is taken as
        // the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        // Class.forName lets the test start whatever class the manifest names; the cast fails if
        // that class is not a HomeActivity.
        return (HomeActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
                .setup().get();
    }

    /**
     * Opens the search screen directly with a "search" extra, skipping the toolbar; the return
     * type shows SearchArticleActivity is itself a HomeActivity.
     */
    static HomeActivity search(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class)
                .putExtra("search", word);
        return Robolectric.buildActivity(SearchArticleActivity.class, intent).setup().get();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked once before any idling, so an already true condition returns at
        // once.
        boolean ok = done.call();
        // 500 rounds give up to 10 s of looper time and at least 5 s of real sleep for network
        // threads before the assertion fails.
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            ok = done.call();
        }
        assertTrue(ok);
    }

    /** The news tab once its first load is over. */
    static ArticlesFragment news(HomeActivity activity, int tab) throws Exception {
        // The pager creates tab fragments on its own schedule, so the tab is polled until it
        // exists.
        await(() -> activity.sectionsAdapter.getFragmentAt(tab) != null);
        ArticlesFragment news = (ArticlesFragment) activity.sectionsAdapter.getFragmentAt(tab);
        String loading = news.getString(R.string.i18n_loading);
        // The load is over when no task runs and either articles arrived (start above 0) or the
        // footer shows something other than the loading text, such as an error or the empty-result
        // text.
        await(() -> news.adapter != null && !news.isTaskRunning()
                && (news.start > 0 || news.adapter.footer != null && !loading.equals(news.adapter.footer.text)));
        return news;
    }

    static List<ArticleContent> articles(ArticlesFragment news) {
        List<ArticleContent> list = new ArrayList<>();
        // Only article rows are kept, so positions in this list count articles alone.
        for (ListItem item : news.adapter.items) if (item instanceof ArticleContent) list.add((ArticleContent) item);
        return list;
    }

    @Test
    public void startsOnTheNewsTabAndLoadsTheNextPageAtTheEnd() throws Exception {
        HomeActivity activity = launch();
        assertTrue(activity instanceof TMWAndroid);
        // The launcher opens on tab 1, the news list, not on tab 0.
        assertEquals(1, activity.viewPager.getCurrentItem());
        ArticlesFragment news = news(activity, 1);
        assertEquals(20, articles(news).size());
        assertEquals("1001", articles(news).get(0).slug);
        RecyclerView list = news.recyclerView;
        // Scrolling to the last row brings the endless-scroll trigger within reach and loads the
        // next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 20 articles from the first page plus 7 from the second make 27, with slug 1031 last.
        await(() -> articles(news).size() == 27);
        assertEquals("1031", articles(news).get(26).slug);
    }

    @Test
    public void anArticleOpensTheReaderAtIt() throws Exception {
        ArticlesFragment news = news(launch(), 1);
        RecyclerView list = news.recyclerView;
        // A fixed measure and layout make the RecyclerView create holders for its first rows;
        // without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), intent.getComponent().getClassName());
        // The reader gets the clicked position together with the list of slugs in list order, so
        // ids[3] must be the slug of article 3.
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals(articles(news).get(3).slug, intent.getStringArrayListExtra("ids").get(3));
        // Building the reader from the captured intent checks that it pages straight to that
        // position and titles the bar with the article's category.
        ReadArticleActivity reader = Robolectric.buildActivity(ReadArticleActivity.class, intent).setup().get();
        assertEquals(3, reader.pager.getCurrentItem());
        assertEquals(articles(news).get(3).category, reader.getSupportActionBar().getTitle());
    }

    @Test
    public void aSectionShowsItsArticlesOnTheNewsTab() throws Exception {
        HomeActivity activity = launch();
        ArticlesFragment news = news(activity, 1);
        // Tab 0 holds the sections list, created only once the pager moves to it.
        activity.viewPager.setCurrentItem(0);
        await(() -> activity.sectionsAdapter.getFragmentAt(0) != null);
        SectionsFragment sections = (SectionsFragment) activity.sectionsAdapter.getFragmentAt(0);
        await(() -> sections.sections != null);
        RecyclerView list = sections.sectionList;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // All six rows must fit in the 2000 px layout, since texts() reads a view holder at every
        // position.
        assertEquals("[Notizie, Ultime notizie, Primo piano, Mercato, Squadre, Settore giovanile]", texts(list));
        // Row 3 is "Mercato": the click switches the pager back to the news tab, sets the bar
        // title and reloads the news filtered by that section.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Mercato", activity.getSupportActionBar().getTitle());
        // start reaching 13 marks the end of the filtered load; every article then carries the
        // section's category.
        await(() -> !news.isTaskRunning() && news.start == 13);
        for (ArticleContent article : articles(news)) assertEquals("Mercato", article.category);
    }

    /**
     * Expects the list already laid out, since it reads the title view of the holder at every
     * position.
     */
    static String texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        return texts.toString();
    }

    @Test
    public void theSearchActionListsOnlyTheArticlesHoldingBothWords() throws Exception {
        HomeActivity home = launch();
        news(home, 1);
        ((SearchView) home.toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("Mercato punto", true);
        // Submitting the query opens SearchArticleActivity rather than filtering the home list in
        // place.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchArticleActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(SearchArticleActivity.class, intent).setup().get();
        // The search screen has no drawer toggle and a single tab, at index 0, holding the
        // results.
        assertNull(activity.drawerToggle);
        assertEquals(1, activity.sectionsAdapter.getCount());
        List<String> ids = new ArrayList<>();
        for (ArticleContent article : articles(news(activity, 0))) ids.add(article.slug);
        // Only article 1005 holds both "Mercato" and "punto".
        assertEquals("[1005]", ids.toString());
    }

    /** The home screen launched after the one whose start fetched the configuration, its interstitial loaded. */
    static HomeActivity homeWithInterstitial(Activity[] first) throws Exception {
        TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
        // Written before the first launch so it is in place when that launch fetches the
        // configuration.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("tccPreferenceBannerLastRequestInterstitial", 1).commit();
        // The first launch fetches the ad configuration into the application-wide bannerAd;
        // first[0] hands that activity back to the caller.
        first[0] = launch();
        await(() -> app.bannerAd.getConfig("interstitial") != null);
        // The second launch takes its interstitial from the configuration already fetched and is
        // returned once the ad has loaded.
        HomeActivity home = launch();
        await(() -> ((AdManagerConfig) home.interstitial.shownBanner).interstitial != null);
        ArticlesFragment news = news(home, 1);
        // Laid out so clickFirstArticle finds a holder at position 0.
        news.recyclerView.measure(0, 0);
        news.recyclerView.layout(0, 0, 480, 2000);
        return home;
    }

    static void clickFirstArticle(HomeActivity home) {
        ((ArticlesFragment) home.sectionsAdapter.getFragmentAt(1)).recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void anArticleOpensAfterTheInterstitialThatIsReady() throws Exception {
        HomeActivity home = homeWithInterstitial(new Activity[1]);
        AdManagerConfig ad = (AdManagerConfig) home.interstitial.shownBanner;
        clickFirstArticle(home);
        // The click starts nothing yet: the ready interstitial goes first.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the interstitial has been consumed and the reader has started.
        assertNull(ad.interstitial);
        assertEquals(ReadArticleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anArticleOpensWhenTheInterstitialCannotBeShown() throws Exception {
        Activity[] first = new Activity[1];
        HomeActivity home = homeWithInterstitial(first);
        // the configuration's activity, where the ad would show, is gone
        first[0].finish();
        // With that activity finished, the click still opens the reader once the looper runs.
        clickFirstArticle(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReadArticleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSelectionOnTheFirstRowMovesOffAHeadingToTheLatestNews() throws Exception {
        HomeActivity activity = launch();
        activity.viewPager.setCurrentItem(0);
        await(() -> activity.sectionsAdapter.getFragmentAt(0) != null);
        SectionsFragment sections = (SectionsFragment) activity.sectionsAdapter.getFragmentAt(0);
        await(() -> sections.sections != null && !sections.isTaskRunning());
        // the first row picked in an earlier list whose first group had no heading
        sections.selectedIndex = 0;
        sections.reload();
        await(() -> !sections.isTaskRunning());
        // Row 0 of the reloaded list is a heading, so the selection has moved down to row 1, a
        // Section.
        assertTrue(sections.sections.get(0) instanceof HeaderItem);
        assertTrue(((Section) sections.sections.get(1)).selected);
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyText() throws Exception {
        // "zzzz" matches no article, so the results tab holds only its footer.
        ArticlesFragment news = news(search("zzzz"), 0);
        await(() -> news.adapter.footer != null);
        assertEquals(1, news.adapter.getItemCount());
        assertEquals(news.getString(R.string.i18n_empty_result), ((FooterItem) news.adapter.getItem(0)).text);
    }

    @Test
    public void premiumDropsTheAds() throws Exception {
        HomeActivity activity = launch();
        assertNotNull(activity.googleBanner);
        ((TCCApplication) activity.getApplication()).setPremium(true);
        // Turning premium on removes the banner at once, without a relaunch: the flag for empty
        // ads is set and the ad container has no children.
        assertNull(activity.googleBanner);
        assertTrue(activity.ADS_EMPTY_320x50);
        assertEquals(0, activity.container.getChildCount());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        HomeActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.navigation);
        // LinkedHashMap keeps the menu order; in-app screens map to their class name, web items to
        // their URL.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.menu_fixtures, TorneiActivity.class.getName());
        screens.put(R.id.menu_media, ListGalleriesActivity.class.getName());
        screens.put(R.id.menu_radio, RadioActivity.class.getName());
        screens.put(R.id.menu_notif, SubscriptionsActivity.class.getName());
        screens.put(R.id.menu_premium, PremiumActivity.class.getName());
        screens.put(R.id.menu_settings, TCCPreferencesActivity.class.getName());
        screens.put(R.id.menu_editorial, activity.getString(R.string.url_editorial_board));
        screens.put(R.id.menu_help, activity.getString(R.string.url_help));
        screens.put(R.id.menu_gdpr, activity.getString(R.string.url_privacy));
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            assertTrue(nav.getMenu().findItem(screen.getKey()).isVisible());
            // Each item closes the drawer, so it is opened again, without animation, before every
            // selection.
            activity.drawerLayout.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(screen.getKey(), 0);
            Intent[] next = new Intent[1];
            // the frames that settle the closing drawer (View.draw calls computeScroll)
            await(() -> { activity.drawerLayout.computeScroll(); return (next[0] = shadowOf(activity).getNextStartedActivity()) != null; });
            // An intent with a component is compared by class name, one without by its data
            // string, the URL.
            assertEquals(screen.getValue(), next[0].getComponent() != null
                    ? next[0].getComponent().getClassName() : next[0].getDataString());
        }
    }
}
