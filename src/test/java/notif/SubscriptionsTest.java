/*
 * Exercises the push subscriptions screen: token registration, the notification lists per tab, and
 * subscribing or unsubscribing through a row's dialog. Tests open SubscriptionsActivity, select a
 * tab with tab(), wait for its list with loaded() and drive the choice dialog with choose().
 * Results are checked against the requests the stub server saw, through hit(), and against
 * PushRegistrar's stored subscriptions. Most tests send the token first with
 * PushRegistrar.sendToken; the one that does not expects the list to end in a connection error.
 */
package notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.articles.ArticleSection;
import app.live.LiveFilterTabs;
import app.notifications.NotificationGroup;
import app.notifications.NotificationsFragment;
import app.notifications.SubscriptionViewHolder;
import app.ui.FragmentPageAdapter;
import app.ui.PushRegistrar;
import items.HeaderItem3;
import items.ListItem;
import stubserver.StubServerListener;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; it appears in the registration and subscription requests the
     * stub receives.
     */
    final String token = FirebaseMessaging.getInstance().getToken().getResult();

    /**
     * Opening the screen stores the token in the shared preferences and sends a register request
     * carrying it.
     */
    @Test
    public void openingTheScreenRegistersTheToken() throws Exception {
        Robolectric.buildActivity(SubscriptionsActivity.class).setup();
        waitFor(() -> token.equals(gcm().getString("tccShareGCMId", "")));
        // The trailing "&" makes the token match whole, not as the prefix of a longer value.
        assertTrue(hit("tg.push.v1.notifyapi.example/?action=register&opt=register&active=1&token=" + token + "&"));
    }

    @Test
    public void withNoTokenYetTheFirstListEndsInTheConnectionError() throws Exception {
        NotificationsFragment articles = tab(Robolectric.buildActivity(SubscriptionsActivity.class).setup().get(), 0);
        // The footer holds the connection error text once the fragment's task has finished.
        waitFor(() -> !articles.isTaskRunning() && articles.adapter.footer != null
                && app.getString(R.string.error_connection).equals(articles.adapter.footer.text));
    }

    /**
     * The notif integer is 7, and the first three pager titles name the sections. The first tab is
     * an ArticleSection whose groups sit under headers.
     */
    @Test
    public void listsTheArticleNotificationsByGroupInTabsFollowingNotif() throws Exception {
        PushRegistrar.sendToken(app, token);
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(7, app.getResources().getInteger(R.integer.notif));
        assertEquals("NOTIZIE PARTITE " + app.getString(R.string.radio_name).toUpperCase(), pager.getAdapter().getPageTitle(0)
                + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        assertTrue(tab(activity, 0) instanceof ArticleSection);
        // rows() brackets the headers, so this reads as the Notizie header with two groups, then
        // the Giovanili header with one.
        assertEquals("[Notizie] Prima pagina, Calciomercato, [Giovanili] Primavera", rows(loaded(tab(activity, 0))));
    }

    /**
     * The screen is opened with "attuale" set to 2, and tab 1 is a LiveFilterTabs list. Ticking
     * options 0 and 2 of row 4 sends one subscribe request whose types are joined by an encoded
     * comma (%2C).
     */
    @Test
    public void choosingTwoTypesSubscribesThemAndUntickingOneUnsubscribesIt() throws Exception {
        PushRegistrar.sendToken(app, token);
        Intent intent = new Intent(app, SubscriptionsActivity.class).putExtra("attuale", 2);
        NotificationsFragment live = loaded(tab(Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get(), 1));
        assertTrue(live instanceof LiveFilterTabs);
        choose(live, 4, 0, 2);
        assertTrue(hit("opt=subscribe&token=" + token + "&types=match-start-torino-coppa%2Cmatch-end-torino-coppa"));

        // A fresh screen shows the state after the save: icons 1 and 3 are visible for the ticked
        // options 0 and 2, and icon 2 is hidden.
        live = loaded(tab(Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get(), 1));
        SubscriptionViewHolder row = (SubscriptionViewHolder) live.recyclerView.findViewHolderForAdapterPosition(4);
        assertEquals(View.VISIBLE, row.icon1.getVisibility());
        assertEquals(View.INVISIBLE, row.icon2.getVisibility());
        assertEquals(View.VISIBLE, row.icon3.getVisibility());
        // Clicking option 0 again unticks it and sends an unsubscribe request.
        choose(live, 4, 0);
        assertTrue(hit("opt=unsubscribe&token=" + token + "&types=match-start-torino-coppa%2Cmatch-goal-torino-coppa"));
        // The stored subscriptions keep match-end and no longer hold match-start.
        List<String> subscribed = PushRegistrar.getSubscriptions(app, "tg", token);
        assertTrue(subscribed.contains("match-end-torino-coppa"));
        assertFalse(subscribed.contains("match-start-torino-coppa"));
    }

    /**
     * Row 4 of the article tab stands for two types. Ticking its option 0 subscribes both in one
     * request, and unticking it drops both.
     */
    @Test
    public void aRowOfTwoArticleTypesShowsItsIconAndUntickingDropsBoth() throws Exception {
        PushRegistrar.sendToken(app, token);
        NotificationsFragment articles = loaded(tab(Robolectric.buildActivity(SubscriptionsActivity.class).setup().get(), 0));
        choose(articles, 4, 0);
        assertTrue(hit("opt=subscribe&token=" + token + "&types=article-top-primavera%2Carticle-top-under17"));

        articles = loaded(tab(Robolectric.buildActivity(SubscriptionsActivity.class).setup().get(), 0));
        assertEquals(View.VISIBLE, ((SubscriptionViewHolder) articles.recyclerView.findViewHolderForAdapterPosition(4)).icon5.getVisibility());
        choose(articles, 4, 0);
        List<String> subscribed = PushRegistrar.getSubscriptions(app, "tg", token);
        assertFalse(subscribed.contains("article-top-primavera"));
        assertFalse(subscribed.contains("article-top-under17"));
    }

    /** Taps the row, toggles the options and presses OK; waits for the save. */
    static void choose(NotificationsFragment fragment, int position, int... options) throws Exception {
        // Tapping the row opens its dialog once the main looper runs, and the latest shown
        // AlertDialog is taken as that dialog.
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int option : options) {
            // clickOnItem toggles the option, so clicking an already ticked one unticks it.
            shadowOf(dialog).clickOnItem(option);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The item at position must be a NotificationGroup, not a header, or the cast fails.
        // Waiting until its loading flag clears means the save request has returned.
        waitFor(() -> !fragment.isTaskRunning() && !((NotificationGroup) fragment.adapter.getItem(position)).loading);
    }

    static String rows(NotificationsFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (ListItem item : fragment.items) {
            // Headers show as [text] and groups as their title.
            rows.add(item instanceof HeaderItem3 ? "[" + ((HeaderItem3) item).text + "]" : ((NotificationGroup) item).title);
        }
        // Replacing "], " by "] " joins each header to its first group, e.g. "[Notizie], Prima
        // pagina" becomes "[Notizie] Prima pagina".
        return String.join(", ", rows).replace("], ", "] ");
    }

    /**
     * Selects the page, lets the main looper create its fragment, then returns it from the
     * adapter's fragment list by the same index.
     */
    static NotificationsFragment tab(SubscriptionsActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return (NotificationsFragment) ((FragmentPageAdapter) pager.getAdapter()).fragments.get(position);
    }

    static NotificationsFragment loaded(NotificationsFragment fragment) throws Exception {
        // A list counts as ready once items is set and no task is running.
        waitFor(() -> fragment.items != null && !fragment.isTaskRunning());
        return fragment;
    }

    android.content.SharedPreferences gcm() {
        return app.getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE);
    }

    /**
     * True if any recorded stub request contains the substring; order and count are not checked.
     */
    static boolean hit(String part) throws Exception {
        for (String hit : StubServerListener.hits()) {
            if (hit.contains(part)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds; the tasks and the stub server run on threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms looper time and a 20 ms sleep, then one last check that fails
        // with "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
