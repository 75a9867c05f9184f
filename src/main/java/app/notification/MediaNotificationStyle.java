package app.notification;

import a0.i_2;
import a0.j_2;
import a0.o_2;
import a0.p_2;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.R;

public class MediaNotificationStyle extends o_2 {
    public int[] compactActions = null;
    public MediaSessionCompat.Token sessionToken;
    public PendingIntent cancelIntent;
    public boolean showCancel;

    @Override
    public void b(i_2 extender) {
        // From API 21 the platform media style is used; older versions build the views themselves
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the extender must be a p_2, or this cast throws.
            Notification.Builder builder = ((p_2) extender).b;
            Notification.MediaStyle style = new Notification.MediaStyle();
            if (compactActions != null) {
                style.setShowActionsInCompactView(compactActions);
            }
            if (sessionToken != null) {
                // The compat token is unwrapped to the platform token the platform style needs.
                style.setMediaSession((MediaSession.Token)sessionToken.getToken());
            }
            builder.setStyle(style);
        } else if (showCancel) {
            ((p_2) extender).b.setOngoing(true);
        }
    }

    @Override
    public RemoteViews h(i_2 extender) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Returning null on API 21 and later leaves the layout to the platform media style.
            return null;
        }
        RemoteViews bigContentView;
        // At most five entries of a.b are shown; three or fewer use the narrow layout.
        int numActions = Math.min(a.b.size(), 5);
        bigContentView = c(false, numActions <= 3 ? R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media, false);

        // Cleared first so rebuilding never duplicates buttons.
        bigContentView.removeAllViews(R.id.media_actions);
        if (numActions > 0) {
            for (int i = 0; i < numActions; i++) {
                bigContentView.addView(R.id.media_actions, buildActionView(a.b.get(i)));
            }
        }
        if (showCancel) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            bigContentView.setViewVisibility(R.id.cancel_action, 0);
            bigContentView.setInt(R.id.cancel_action, "setAlpha",
                    a.a.getResources().getInteger(R.integer.cancel_button_image_alpha));
            bigContentView.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
        }
        else {
            bigContentView.setViewVisibility(R.id.cancel_action, 8);
        }
        return bigContentView;
    }

    @Override
    public RemoteViews i(i_2 extender) {
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        RemoteViews contentView;
        contentView = c(false, R.layout.notification_template_media, true);

        int numActions = a.b.size();
        int[] actionsToShowInCompact = compactActions;
        // At most three compact actions; no compactActions means none.
        int numActionsInCompact = actionsToShowInCompact == null ? 0
                : Math.min(actionsToShowInCompact.length, 3);
        contentView.removeAllViews(R.id.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                if (i >= numActions) {
                    // Throws when a.b has fewer entries than compact slots being filled.
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                            numActions - 1));
                }

                final j_2 action = a.b.get(compactActions[i]);
                final RemoteViews button = buildActionView(action);
                contentView.addView(R.id.media_actions, button);
            }
        }
        if (showCancel) {
            // The end padder shows only when the cancel button is hidden, so the row keeps one end
            // element.
            contentView.setViewVisibility(R.id.end_padder, 8);
            contentView.setViewVisibility(R.id.cancel_action, 0);
            contentView.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
            contentView.setInt(R.id.cancel_action, "setAlpha",
                    a.a.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            contentView.setViewVisibility(R.id.end_padder, 0);
            contentView.setViewVisibility(R.id.cancel_action, 8);
        }
        return contentView;
    }

    public final RemoteViews buildActionView(j_2 action) {
        boolean tombstone = action.k == null;
        RemoteViews button = new RemoteViews(a.a.getPackageName(),
                R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.i);
        // When action.k is null the button is shown but does nothing on click.
        if (!tombstone) {
            button.setOnClickPendingIntent(R.id.action0, action.k);
        }
        button.setContentDescription(R.id.action0, action.j);
        return button;
    }
}
