/*
 * Shared setup and helpers for the radio screen tests. Before each test the default time zone may
 * be shifted so that today is not Sunday, and a receiver is registered to record every status
 * string the radio service broadcasts; after each test the zone is restored. The helpers map the
 * clock to the stub's day tab and programme slot, wait for a day's programmes to load, write the
 * playlist file and count exact stub hits on a path.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.torinogranata.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.radio.ProgrammesFragment;
import app.ui.AppUtils;
import stubserver.StubServerListener;

/** What the radio tests share: the clock, the stub's hits, the service's broadcasts, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioBase {
    /**
     * Prefix of every playlist line written by writePlaylist.
     */
    static final String STREAM = "https://tg.radio.api.example/stream/";
    /**
     * The zone in effect before the test, put back in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Status messages from the service's local broadcasts, in arrival order; synchronized so it
     * can be shared with other threads.
     */
    final List<String> states = Collections.synchronizedList(new ArrayList<>());
    final Application app = RuntimeEnvironment.getApplication();

    /** The stub has no programmes on Sundays: on a Sunday, move the clock to Saturday or Monday. */
    @Before
    public void setUp() {
        // Tried in order: if it is Sunday, GMT+12 is set, and if it is still Sunday there, GMT-12
        // is set. E.g. Sunday 10:00 UTC is Sunday 22:00 at GMT+12, so it ends as Saturday 22:00 at
        // GMT-12; Sunday 14:00 UTC is already Monday 02:00 at GMT+12.
        for (String id : new String[] {"GMT+12:00", "GMT-12:00"}) {
            if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
            }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every result broadcast is recorded, and one without the extra adds null.
                states.add(intent.getStringExtra("com.tcc.android.tmw.SERIVE_MESSAGE"));
            }
        }, new IntentFilter("com.tcc.android.tmw.SERIVE_RESULT"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Today's tab: Monday is 0. */
    static int todayTab() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday 2 gives (2+5)%7 = 0, Saturday 7
        // gives 5 and Sunday 1 gives 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The stub's programme on air now: 00-08, 08-14, 14-20, 20-23:59. */
    static int onAirNow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // E.g. 13:45 gives 1 and 20:00 gives 3.
        return hour < 8 ? 0 : hour < 14 ? 1 : hour < 20 ? 2 : 3;
    }

    static ProgrammesFragment day(RadioActivity activity, int tab) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the day's
        // fragment is found by that tag. It is ready when its adapter exists with no footer and no
        // task is running.
        waitFor(() -> {
            ProgrammesFragment f = (ProgrammesFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
            return f != null && f.adapter != null && f.adapter.footer == null && !f.isTaskRunning();
        });
        // Looked up again, since the lambda only reports readiness and cannot hand the fragment
        // back.
        return (ProgrammesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    void writePlaylist(String... names) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // Each line is STREAM plus a name, and lines are joined by newlines with none
            // trailing; no names writes an empty file.
            text.append(text.length() > 0 ? "\n" : "").append(STREAM).append(name);
        }
        Files.write(playlist().toPath(), text.toString().getBytes("UTF-8"));
    }

    File playlist() {
        return new File(AppUtils.getStorageDir(app) + "/playlist.txt");
    }

    static int hits(String path) throws Exception {
        int n = 0;
        for (String hit : StubServerListener.hits()) {
            // Counts only requests exactly equal to the radio host plus path, so a request with
            // extra query text is not counted.
            n += hit.equals("tg.radio.api.example" + path) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper (and the clock) until the condition holds; threads do the rest. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 600 rounds of 10 ms looper time and a 20 ms sleep, then a final check that fails
        // with "timed out".
        for (int i = 0; i < 600 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
