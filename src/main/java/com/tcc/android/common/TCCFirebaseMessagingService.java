/*
 * Turns Firebase Cloud Messaging data pushes into system notifications and passes refreshed push
 * tokens to PushRegistrar. onMessageReceived splits the payload's "type" on "-" into a category
 * and an action. "calendar-…" only asks for a calendar sync, while album-new, radio-start,
 * article-top and match goal/start/end call showNotification with badge "0". showNotification
 * chooses the channel, sound, icon, notification id and target activity for each category. On
 * Android O and later it also creates the channel, loads images with Picasso only when it is off
 * the main thread, and then posts the notification.
 */
package com.tcc.android.common;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.accounts.Account;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

import app.ui.CircleCropTransformation;
import app.ui.PushRegistrar;
import app.ui.AppUtils;

import sync.calendar.CalendarSyncAdapter;

public class TCCFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reassigned on every showNotification call and used for the final notify; the channel block
     * below declares a local of the same name.
     */
    public NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check for data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("AppLog", "Message data payload: " + remoteMessage.getData());
            // Any of these payload keys may be absent, so each value can be null and is passed on
            // as is.
            String image = remoteMessage.getData().get("image");
            String id = remoteMessage.getData().get("idcontent");
            String title = remoteMessage.getData().get("title");
            String description = remoteMessage.getData().get("description");
            String mediaType = remoteMessage.getData().get("type");
            // A missing or blank type makes the push do nothing beyond logging.
            if (mediaType != null && mediaType.trim().length() > 0) {
                // For example "match-goal" splits into ["match", "goal"]; a type without "-" gives
                // one element, so every branch below is skipped.
                String[] mediaTypes = mediaType.split("-");
                // calendar
                if (mediaTypes.length >= 2 && mediaTypes[0].equals("calendar")) {
                    //  ask for sync
                    Account account = CalendarSyncAdapter.getOrCreateAccount(getApplicationContext());
                    // Any action after "calendar" triggers the sync, for example
                    // "calendar-update"; no notification is shown for these.
                    ContentResolver.requestSync(account, "com.android.calendar", Bundle.EMPTY);
                }
                // album
                if (mediaTypes.length >= 2 && mediaTypes[0].equals("album") && mediaTypes[1].equals("new")) {
                    // The inner check repeats the outer condition, so for "album-new" it always
                    // passes.
                    String mediaTypeAction = mediaTypes[1];
                    if (mediaTypeAction.equals("new")) {
                        showNotification(image, "0", title, description, "album", id);
                    }
                }
                // radio
                if (mediaTypes.length >= 2 && mediaTypes[0].equals("radio") && mediaTypes[1].equals("start")) {
                    String mediaTypeAction = mediaTypes[1];
                    if (mediaTypeAction.equals("start")) {
                        showNotification(image, "0", title, description, "radio", id);
                    }
                }
                // articles
                if (mediaTypes.length >= 2 && mediaTypes[0].equals("article") && mediaTypes[1].equals("top")) {
                    String mediaTypeAction = mediaTypes[1];
                    if (mediaTypeAction.equals("top")) {
                        showNotification(image, "0", title, description, "article", id);
                    }
                }
                // match (include VAR)
                if (mediaTypes.length >= 2 && mediaTypes[0].equals("match") && (mediaTypes[1].equals("goal") || mediaTypes[1].equals("start") || mediaTypes[1].equals("end"))) {
                    String mediaTypeAction = mediaTypes[1];
                    if (mediaTypeAction.equals("goal") || mediaTypeAction.equals("start") || mediaTypeAction.equals("end")) {
                        showNotification(image, "0", title, description, "match", id);
                    }
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged; only the data payload above can produce a
            // notification here.
            Log.d("AppLog", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is handed over as received, with the application context.
        PushRegistrar.sendTokenAsync(getApplicationContext(), token);
    }

    /**
     * show notification
     */
    public final void showNotification(String image, String badge, String title, String text, String type, String id) {
        // Each category adds its numeric content id to its own base. For example, match id 37
        // gives 2000037. That number is both the PendingIntent request code and the notification
        // id, so a new push with the same category and id replaces the earlier notification.
        final int LIVE_MATCH_ID = 2000000;
        final int ALBUM_ID = 1000000;
        final int RADIO_ID = 3000000;
        final int ARTICLE_ID = 4000000;
        //
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //
        String channelId = "";
        String name = "";
        Uri soundUri = null;
        // default value
        int id_to_use = 0;
        int icon_id = R.drawable.ic_notification_image;
        Intent intent;
        PendingIntent pendingIntent = null;
        // load values from prefs
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Despite the key name, this preference turns sound on or off for every category and
        // defaults to on.
        boolean soundEnabled = sharedPreference.getBoolean("tccPreferenceLiveNotificationAudio", true);
        // The default ringtone is kept only for albums, because the album branch never sets its
        // own sound.
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //
        // if live, handle live notification
        if (type.equals("match")) {
            // Normalised so the "(VAR)" checks below cannot fail on a null description.
            if (text == null) text = "";
            name = getString(R.string.i18n_notif_match_name);
            if (text.contains("(VAR)")) {
                name += " VAR";
            }
            // VAR pushes get their own "match-var" channel, name suffix, whistle sound and icon;
            // other match pushes use "match-generic".
            channelId = text.contains("(VAR)") ? type + "-var" : type + "-generic";
            // sound
            if (text.contains("(VAR)")) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.fischio2);
            } else {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.fischio1);
            }
            //
            id_to_use = LIVE_MATCH_ID;
            icon_id = text.contains("(VAR)") ? R.drawable.ic_notification_image_var : R.drawable.ic_notification_image;
            // An id that is empty or not numeric leaves the base id, so all such match
            // notifications share 2000000.
            if (id != null && !id.isEmpty()) {
                if (AppUtils.isNumeric(id)) {
                    id_to_use += Integer.parseInt(id);
                }
            }
            // intent
            intent = new Intent(this, LiveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // LiveActivity receives the raw id string and the title as extras.
            intent.putExtra("idlive", id);
            intent.putExtra("title", title);
            //
            pendingIntent = PendingIntent.getActivity(this, id_to_use, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        // radio
        if (type.equals("radio")) {
            name = getString(R.string.i18n_notif_radio_name);
            channelId = type + "-generic";
            // sound
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.radio1);
            //
            id_to_use = RADIO_ID;
            //
            icon_id = getResources().getString(R.string.radio_type).equals("radio") ? R.drawable.ic_radio : icon_id;
            // The radio_type resource picks the icon: "radio" gives ic_radio, "rbn" gives ic_rbn,
            // and any other value keeps the default icon.
            icon_id = getResources().getString(R.string.radio_type).equals("rbn") ? R.drawable.ic_rbn : icon_id;
            //
            if (id != null && !id.isEmpty()) {
                if (AppUtils.isNumeric(id)) {
                    id_to_use += Integer.parseInt(id);
                }
            }
            // intent
            intent = new Intent(this, RadioActivity.class);
            // The radio notification opens RadioActivity without extras, so the content id only
            // affects the notification id.
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            //
            pendingIntent = PendingIntent.getActivity(this, id_to_use, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        // article
        if (type.equals("article")) {
            name = getString(R.string.i18n_notif_articles_name);
            channelId = type + "-generic";
            // sound
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.radio1);
            //
            id_to_use = ARTICLE_ID;
            if (id != null && !id.isEmpty()) {
                if (AppUtils.isNumeric(id)) {
                    id_to_use += Integer.parseInt(id);
                }
            }
            //
            icon_id = R.drawable.ic_article;
            // intent
            intent = new Intent(this, ReadArticleActivity.class);
            ArrayList<String> idList = new ArrayList<>();
            ArrayList<String> sectionList = new ArrayList<>();
            ArrayList<String> urlList = new ArrayList<>();
            // The article key is the domain resource joined to the id. For example, id "123" gives
            // "<domain>-123". ReadArticleActivity receives one-element lists and position 0, with
            // the description in the "sec" list and an empty url.
            String idString = getResources().getString(R.string.domain) + "-" + id;
            idList.add(idString);
            sectionList.add(text);
            urlList.add("");
            //
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("position", 0);
            intent.putExtra("canale", "");
            intent.putExtra("adv", "");
            intent.putExtra("related", false);
            intent.putStringArrayListExtra("ids", idList);
            intent.putStringArrayListExtra("sec", sectionList);
            intent.putStringArrayListExtra("url", urlList);
            //
            pendingIntent = PendingIntent.getActivity(this, id_to_use, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        // gallery
        if (type.equals("album")) {
            // Albums set no sound, so the default notification ringtone from above is used.
            name = getString(R.string.i18n_notif_album_name);
            channelId = type + "-generic";
            //
            id_to_use = ALBUM_ID;
            if (id != null && !id.isEmpty()) {
                if (AppUtils.isNumeric(id)) {
                    id_to_use += Integer.parseInt(id);
                }
            }
            // intent
            intent = new Intent(this, ListGalleriesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            //
            pendingIntent = PendingIntent.getActivity(this, id_to_use, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            icon_id = R.drawable.ic_album;
        }
        // Reached with a non-null intent only when one of the four categories matched.
        if (pendingIntent != null) {
            //
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                // The channel is created each time a notification is shown, using the name and
                // sound chosen above; with sound disabled the channel is made silent.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("");
                channel.enableLights(true);
                if (soundEnabled) {
                    channel.setSound(soundUri, attributes);
                } else {
                    channel.setSound(null, null);
                }
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(icon_id);
            notificationBuilder.setAutoCancel(true);
            // The LED blinks one second on and one second off in the background colour, which is
            // also used as the accent colour.
            notificationBuilder.setLights(ContextCompat.getColor(getApplicationContext(), R.color.tmw_background), 1000, 1000);
            notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.tmw_background));
            notificationBuilder.setContentTitle(title);
            if (text != null && text.length() > 0) {
                notificationBuilder.setContentText(text);
            }
            // Every caller here passes "0", so the count is set to 0; a non-numeric badge would
            // make parseInt throw.
            if (badge.trim().length() > 0) {
                notificationBuilder.setNumber(Integer.parseInt(badge));
            }
            if (soundEnabled) {
                notificationBuilder.setSound(soundUri);
            }
            // Picasso's get() blocks while it downloads, so images are fetched only off the main
            // thread; on the main thread the notification is posted with text only.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Current Thread is the Main Thread ;-)
            } else {
                if (image != null && image.trim().length() > 0) {
                    try {
                        int largeIconHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);
                        int largeIconWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);
                        // Match avatars are square and circle-cropped, using the smaller
                        // large-icon dimension capped at 100 px. For example, dimensions of 128
                        // and 96 give 96, and 192 and 192 give 100.
                        int liveIconSize = Math.min(largeIconHeight, largeIconWidth);
                        // default bitmap
                        Bitmap bitmap = null;
                        // match
                        if (type.equals("match")) {
                            RequestCreator request = Picasso.with(this).load(image);
                            request.resize(Math.min(liveIconSize, 100), Math.min(liveIconSize, 100));
                            request.transform(new CircleCropTransformation());
                            bitmap = request.get();
                        } else {
                            RequestCreator request = Picasso.with(this).load(image);
                            request.resize(largeIconWidth, largeIconHeight);
                            request.centerInside();
                            bitmap = request.get();
                        }
                        // Articles skip the large icon because their image goes into the custom
                        // expanded layout instead.
                        if (bitmap != null && !type.equals("article")) {
                            notificationBuilder.setLargeIcon(bitmap);
                        }
                        if (type.equals("album")) {
                            // The album image is downloaded a second time at full size for the
                            // big-picture style, not the resized icon.
                            Bitmap image_to_insert = Picasso.with(this).load(image).get();
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            bigPictureStyle.bigPicture(image_to_insert);
                            notificationBuilder.setStyle(bigPictureStyle);
                        }
                        if (type.equals("article")) {

                            // Create a custom notification for article only...
                            RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
                            RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_notification_expended_layout);
                            // load image
                            Bitmap image_to_insert = Picasso.with(this).load(image).get();
                            //
                            NotificationCompat.Style bigTextStyle = new NotificationCompat.DecoratedCustomViewStyle();
                            notificationBuilder.setStyle(bigTextStyle);
                            //
                            notificationBuilder.setCustomContentView(collapsedView);
                            notificationBuilder.setCustomBigContentView(expandedView);
                            //
                            collapsedView.setTextViewText(R.id.notification_title, title);
                            expandedView.setTextViewText(R.id.notification_title, title);
                            expandedView.setImageViewBitmap(R.id.notification_image, image_to_insert);
                        }
                    } catch (Exception e) {
                        // image errors are ignored
                    }
                }
            }

            notificationBuilder.setContentIntent(pendingIntent);
            // The same id_to_use as the PendingIntent request code, so repeated pushes for one
            // content id update a single notification.
            notificationManager.notify(id_to_use, notificationBuilder.build());
        }
    }
}
