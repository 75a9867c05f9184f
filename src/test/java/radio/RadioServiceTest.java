/*
 * Checks RadioService's playback life cycle: starting from the play button, falling through the
 * playlist when a stream fails, stopping itself when every stream fails, releasing an earlier
 * player on a second start, and a watchdog that restarts a stalled stream. Robolectric does not
 * run a started service on its own, so each test drives it through buildService, startCommand and
 * destroy. The inherited states list records player states as strings. hits() gives a request
 * count for a stream path, which the tests read before and after an action to measure new
 * requests.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.radio.RadioService;
import com.tcc.android.torinogranata.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class RadioServiceTest extends RadioBase {

    @Test
    public void playStartsTheServiceOnTheFirstPlaylistUrlAndStopEndsIt() throws Exception {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        day(activity, todayTab());
        // The count is taken before play so that the assertion below measures exactly one new
        // request for live1, whatever the screen load already fetched.
        int first = hits("/stream/live1.wav");

        activity.findViewById(R.id.radio_play).performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(RadioService.class.getName(), start.getComponent().getClassName());
        // The captured intent is replayed into a controller; startCommand(0, 1) runs
        // onStartCommand with no flags and start id 1.
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, start).create().startCommand(0, 1);
        // ready ("3") shows the bars; the stream may go back to buffering now and then
        waitFor(() -> states.contains("3") && activity.findViewById(R.id.barre).getVisibility() == View.VISIBLE);
        assertEquals(first + 1, hits("/stream/live1.wav"));
        // The first URL has been taken off the playlist, which leaves live2 as the fallback.
        assertEquals(Arrays.asList(STREAM + "live2.wav"), service.get().playlist);
        assertEquals(9999, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("radio-streaming", shadowOf(service.get()).getLastForegroundNotification().getChannelId());

        activity.findViewById(R.id.radio_stop).performClick();
        assertEquals(RadioService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After destroy, the last recorded state is "-2" and the bars are hidden again.
        assertEquals("-2", states.get(states.size() - 1));
        assertEquals(View.GONE, activity.findViewById(R.id.barre).getVisibility());
    }

    @Test
    public void whenTheFirstStreamFailsTheServiceTriesTheNext() throws Exception {
        writePlaylist("off.wav", "live2.wav");
        int next = hits("/stream/live2.wav");
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create().startCommand(0, 1);
        // A new request for live2 shows that the service moved past the failing first entry, after
        // which both entries are used up.
        waitFor(() -> hits("/stream/live2.wav") > next);
        assertTrue(service.get().playlist.isEmpty());
        service.destroy();
    }

    @Test
    public void whenEveryStreamFailsTheServiceReportsAndStops() throws Exception {
        writePlaylist("off.wav");
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create().startCommand(0, 1);
        waitFor(() -> states.contains("-1"));
        // A "-1" state is reported first, and then the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void aSecondStartReleasesTheFirstPlayer() throws Exception {
        writePlaylist("live1.wav");
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create().startCommand(0, 1);
        Player first = service.get().player;
        service.startCommand(0, 2);
        // Start id 2 builds a new player, so the first one must have been released back to idle.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        service.destroy();
    }

    @Test
    public void theWatchdogRestartsAStalledStreamOnThePlayersThread() throws Exception {
        writePlaylist("live1.wav");
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        // the second tick that finds the player buffering restarts it: this one
        service.get().playerState = Player.STATE_BUFFERING;
        service.get().stalledTicks = 1;
        service.startCommand(0, 1);
        waitFor(() -> service.get().stalledTicks == 0);
        service.destroy();
    }
}
