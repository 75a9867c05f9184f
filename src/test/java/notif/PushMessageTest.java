/*
 * Checks the notifications the app's messaging service posts for incoming data messages and where
 * tapping them leads. deliver builds a RemoteMessage from key/value pairs and passes it straight
 * to a freshly set-up service. Each test then reads the notification from the shadow
 * NotificationManager by id, checks its channel, and unpacks its PendingIntent to see the activity
 * and extras a tap would start. The article test goes on to open that intent and wait for the
 * reader's first page to load.
 */
package notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.tcc.android.common.TCCFirebaseMessagingService;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.torinogranata.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.articles.ArticleAdapter;
import app.articles.ArticleFragment;

/**
 * The host's part of a push message (README): the FCM service can't be had, so the test does what
 * it would do, creating the app's messaging service and handing it a message built from a data map.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so notifications posted by the service can be looked up by id.
     */
    final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a data message to the service as FCM would. */
    static void deliver(String... keysAndValues) {
        // Arguments alternate key, value. A repeated key keeps its last value, and an odd count
        // throws on the missing value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // RemoteMessage is built from a Bundle, so the map's entries are copied into one as
        // strings.
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // setupService creates the service and runs onCreate before the message is handed over, as
        // the system would.
        Robolectric.setupService(TCCFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));
    }

    /**
     * An article-top message for content 1001 posts on the article-generic channel. Its intent
     * opens the reader with a single id: the app's domain string joined to the content id by a
     * hyphen.
     */
    @Test
    public void anArticleTopMessageOpensTheArticle() throws Exception {
        deliver("type", "article-top", "idcontent", "1001", "title", "Il Toro vince", "description", "Notizie");
        // 4001001 is the id this message's notification is expected under.
        Notification notification = shadowOf(manager).getNotification(4001001);
        assertNotNull(notification);
        assertEquals("article-generic", notification.getChannelId());
        // The saved intent is the one wrapped in the PendingIntent, i.e. what a tap would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReadArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(app.getString(R.string.domain) + "-1001"), intent.getStringArrayListExtra("ids"));
        ReadArticleActivity reader = Robolectric.buildActivity(ReadArticleActivity.class, intent).setup().get();
        // Up to 500 rounds of 20 ms virtual time and 10 ms real time let the reader's page load
        // its article from the stub.
        for (int i = 0; i < 500 && page(reader) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        RecyclerView list = page(reader).recyclerView;
        // The list is measured and laid out by hand at 480 by 2000 so its first row is bound and
        // can be found by adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("Torino-Inter, la vigilia al Filadelfia",
                ((ArticleAdapter.RowHolder) list.findViewHolderForAdapterPosition(0)).text.getText().toString());
    }

    /** The reader's page once its article is loaded. */
    static ArticleFragment page(ReadArticleActivity reader) {
        // Only the first page is checked. Null is returned until it exists and has its article,
        // which is what the wait loop above polls for.
        ArticleFragment page = (ArticleFragment) reader.adapter.fragments.get(0);
        return page != null && page.article != null ? page : null;
    }

    /**
     * A match-goal message for live 42 uses the match-generic channel and keeps the message title
     * as the content title. Its intent opens the live screen with idlive "42".
     */
    @Test
    public void aMatchGoalMessageOpensTheMatch() {
        deliver("type", "match-goal", "idcontent", "42", "title", "Torino - Milan", "description", "Gol! 1-0");
        Notification notification = shadowOf(manager).getNotification(2000042);
        assertEquals("match-generic", notification.getChannelId());
        assertEquals("Torino - Milan", shadowOf(notification).getContentTitle());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("idlive"));
    }

    @Test
    public void aMatchMessageWithoutADescriptionIsStillShown() {
        // No description key is sent, yet the notification is still posted on the match channel.
        deliver("type", "match-start", "idcontent", "43", "title", "Torino - Lazio");
        Notification notification = shadowOf(manager).getNotification(2000043);
        assertEquals("match-generic", notification.getChannelId());
    }
}
