/*
 * Plays a radio stream in a started service. Each start command requests audio focus, loads URLs
 * from a playlist file or the built-in stream resource, and plays the first with a freshly built
 * player. The service is its own player and focus listener: state changes are broadcast locally as
 * strings, a ready state promotes it to the foreground with a notification, and errors move on to
 * the next URL. A scheduled watchdog on its own thread reads the volatile playerState and restarts
 * a stalled stream on the main thread.
 */
package com.tcc.android.common.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tcc.android.torinogranata.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RadioService extends Service implements Player.Listener, AudioManager.OnAudioFocusChangeListener {
        /**
         * Untried stream URLs as strings. startPlayback removes the one it plays, so the head is
         * always the next fallback.
         */
        public List playlist;
        public SimpleExoPlayer player;
        public final IBinder binder = new LocalBinder();
        /**
         * Written by the player callback and read by the watchdog thread, hence volatile.
         * RadioActivity's connection also reads it to rebroadcast the state.
         */
        public volatile int playerState = Player.STATE_IDLE;
        public LocalBroadcastManager localBroadcastManager;

        // manage the radio reconnection in case of issues
        public ScheduledExecutorService scheduler;
        public AudioManager audioManager;
        /**
         * Count of watchdog ticks that found the player buffering. Only the watchdog thread
         * changes it.
         */
        public int stalledTicks = 0;

        /**
         * Package-private action and extra names shared with RadioActivity. The extra carries the
         * state as a string: 1 to 4 from the player, or -1 and -2 from this service.
         */
        static final String SERIVE_RESULT = "com.tcc.android.tmw.SERIVE_RESULT";
        static final String SERIVE_MESSAGE = "com.tcc.android.tmw.SERIVE_MESSAGE";

        /**
         * Hands the service instance to same-process clients. RadioActivity uses it only to read
         * playerState and the broadcast manager.
         */
        public class LocalBinder extends Binder {
                RadioService getService() {
                        return RadioService.this;
                }
        }

        @Override
        public void onCreate() {
                super.onCreate();

                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
                // All playback setup waits on focus. If focus is denied, no playlist is loaded and
                // no player is built, though the watchdog is still scheduled.
                int result = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                        Context context = getApplicationContext();
                        ArrayList<String> strings = new ArrayList<String>();

                        // Each line of playlist.txt in the storage directory becomes one URL, in
                        // file order. Any exception ends reading but keeps the lines already read.
                        // If none were read, the stream resource becomes the only entry.
                        try{
                                File rootDir = AppUtils.getStorageDir(context);
                                File file = new File(rootDir + "/playlist.txt");
                                BufferedReader br = new BufferedReader(new FileReader(file));
                                String line;
                                while ((line = br.readLine()) != null) {
                                        strings.add(line);
                                }
                                br.close();
                        } catch (Exception e) {
                                // playlist assente: si usa lo stream predefinito
                        }

                        String radioStream = context.getString(R.string.radio_stream);

                        if (strings.size() == 0) {
                                strings.add(radioStream);
                        }

                        playlist = strings;

                        // Every granted start command rebuilds the playlist and calls
                        // startPlayback, which releases any existing player. Repeated starts
                        // therefore restart playback from the first URL.
                        startPlayback();
                }

                // Created once per service instance, so repeated start commands do not add more
                // watchdogs.
                if (scheduler == null) {
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        final Runnable watchdog = new Runnable() {
                                @Override
                                public void run() {
                                        // riavvia lo stream dopo piu' controlli in buffering
                                        if (playerState == Player.STATE_BUFFERING) {
                                                stalledTicks++;
                                        }
                                        // Ticks run every 10 s starting immediately. The second
                                        // tick that finds the player buffering seeks to 0 and
                                        // resumes. Those ticks need not be consecutive, because
                                        // other states do not reset the counter.
                                        // The player is read and touched on the main thread, where
                                        // it is built.
                                        if (stalledTicks > 1) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                player.seekTo(0);
                                                                player.setPlayWhenReady(true);
                                                        }
                                                });
                                                stalledTicks = 0;
                                        }
                                }
                        };
                        scheduler.scheduleAtFixedRate(watchdog, 0, 10L, TimeUnit.SECONDS);
                }

                return super.onStartCommand(intent, flags, startId);
        }

        /**
         * Does nothing when the playlist is null or empty. Otherwise it plays the head URL with a
         * user agent built from the app title. For example, with playlist [A, B] it plays A and
         * leaves [B].
         */
        public final void startPlayback() {
                if (playlist != null && playlist.size() > 0) {
                        String currentUrl = (String)playlist.get(0);

                        // consumo url dalla playlist
                        playlist.remove(0);
                        Context context = getApplicationContext();
                        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(
                            context,
                            Util.getUserAgent(context,
                                              "Android" + " (" + getResources().getString(R.string.title) + ")"));
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource( MediaItem.fromUri( Uri.parse( currentUrl ) ) );

                        // The player of the previous URL or start goes before the new one.
                        if (player != null)
                                player.release();
                        player =  new SimpleExoPlayer.Builder(this)
                            .setTrackSelector(new DefaultTrackSelector(this))
                            .build();

                        // registro il listener prima di lanciare
                        player.addListener(this);
                        player.prepare(mediaSource);
                        player.setPlayWhenReady(true);
                }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {}
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}

        /**
         * Stores and broadcasts every state change. On STATE_READY, which can recur after each
         * buffering spell, it rebuilds the notification and calls startForeground again with the
         * same id, replacing the previous notification. If the icon drawable is missing, nothing
         * is posted and the service is not promoted.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 1 - STATE_IDLE
                // 2 - STATE_BUFFERING
                // 3 - STATE_READY
                // 4 - STATE_ENDED
                playerState = playbackState;
                Intent intent = new Intent(SERIVE_RESULT);
                intent.putExtra(SERIVE_MESSAGE, String.valueOf(playbackState));
                localBroadcastManager.sendBroadcast(intent);

                if (playerState == Player.STATE_READY) {
                        Drawable logo = ResourcesCompat.getDrawable( getResources(), R.drawable.radio_icon, null );
                        // Only a radio_type of "rbn" picks the rbn small icon. "radio" and every
                        // other value give ic_radio.
                        boolean isRbn = getResources().getString(R.string.radio_type).equals("rbn");
                        int smallIconId = ( isRbn ? R.drawable.ic_rbn : R.drawable.ic_radio);
                        smallIconId = getResources().getString(R.string.radio_type).equals("radio") ? R.drawable.ic_radio : smallIconId;


                        if (logo == null) return;

                        Bitmap largeIcon = ((BitmapDrawable)logo).getBitmap();

                        String radioTitle = getString(R.string.radio_name);
                        String notificationName = getString(R.string.i18n_notif_radio_name) + " Streaming";

                        // Creating a channel whose id already exists does not add a duplicate, so
                        // repeating this on each ready state leaves one channel.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                // Create the NotificationChannel only on API 26+
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel channel = new NotificationChannel("radio-streaming", notificationName, importance);
                                channel.setDescription(radioTitle);
                                // disable sound
                                channel.setSound(null,null);
                                // Register the channel with the system
                                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                                notificationManager.createNotificationChannel(channel);
                        }

                        Intent notificationIntent = new Intent(this, RadioActivity.class);
                        // Tapping the notification opens RadioActivity. Request code 0 with
                        // FLAG_UPDATE_CURRENT reuses one pending intent across rebuilds.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                this,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "radio-streaming")
                                .setSmallIcon(smallIconId)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setColor(ContextCompat.getColor(getApplicationContext(),R.color.tmw_background))
                                .setLargeIcon(largeIcon)
                                .setWhen(0)
                                .setContentTitle(getResources().getString(R.string.radio_name))
                                .setContentIntent(pendingIntent);

                        startForeground(9999, builder.build());

                        AppUtils.trackEvent(getApplication(), "radio", "play", radioTitle);
                }
        }

        /**
         * Moves to the next untried URL while any remain. For example, after A fails with [B]
         * left, B is played and the list becomes empty. A second failure then broadcasts "-1" and
         * stops the service, whose onDestroy sends "-2".
         */
        @Override
        public void onPlayerError(PlaybackException error) {
                if (playlist.size() > 0) {
                        startPlayback();
                } else {
                        Log.d("RadioPlayer", "onPlayerError()");
                        Intent intent = new Intent(SERIVE_RESULT);
                        intent.putExtra(SERIVE_MESSAGE, "-1");
                        localBroadcastManager.sendBroadcast(intent);
                        stopSelf();
                }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPositionDiscontinuity(int reason) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        @Override
        public void onDestroy() {
                // Stops further watchdog ticks, then gives up focus. The "-2" broadcast goes out
                // only when a player was built, so a service that never got focus sends none.
                if (scheduler!=null) {
                        scheduler.shutdownNow();
                }
                audioManager.abandonAudioFocus(this);
                if (player != null) {
                        player.stop();
                        player.release();
                        Intent stateBroadcast = new Intent(RadioService.SERIVE_RESULT);
                        stateBroadcast.putExtra(RadioService.SERIVE_MESSAGE, "-2");
                        localBroadcastManager.sendBroadcast(stateBroadcast);
                }

        }

        @Override
        public IBinder onBind(Intent intent) {
                return binder;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
                // Transient loss pauses without releasing, and ducking halves the volume.
                // Permanent loss stops the whole service. Regaining focus resumes playback at full
                // volume, undoing either of the first two.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                {
                        player.setPlayWhenReady(false);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                {
                        player.setVolume(0.5f);
                }
                else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                {
                        stopSelf();
                }
                else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
                {
                        player.setPlayWhenReady(true);
                        player.setVolume(1f);
                }
        }
}
