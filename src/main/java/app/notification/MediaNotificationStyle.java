/*
 * A NotificationCompat style for media controls. apply, makeContentView and makeBigContentView act
 * on mBuilder, the builder the style is attached to. On API 21 and later, apply passes the compact
 * action indexes and the session token to the platform Notification.MediaStyle. Both view methods
 * then return null. Below 21, the two view methods build RemoteViews from the builder's action
 * list through buildActionView. They show or hide a cancel button that fires cancelIntent. Set the
 * public fields before the notification is built, because all three methods read them then.
 */
package app.notification;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.view.View;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.media.R;

public class MediaNotificationStyle extends NotificationCompat.Style {
    /**
     * These are indexes into the builder's action list that appear in the collapsed view. The
     * pre-21 layout uses only the first three.
     */
    public int[] compactActions = null;
    /**
     * On API 21 and later, getToken() is cast to the platform MediaSession.Token.
     */
    public MediaSessionCompat.Token sessionToken;
    public PendingIntent cancelIntent;
    /**
     * This matters only below API 21. There it shows the cancel button and also makes the
     * notification ongoing.
     */
    public boolean showCancel;

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor extender) {
        // From API 21 the platform media style is used; older versions build the views themselves
        if (Build.VERSION.SDK_INT >= 21) {
            Notification.Builder builder = extender.getBuilder();
            Notification.MediaStyle style = new Notification.MediaStyle();
            // If this stays null, the platform's default compact actions are used.
            if (compactActions != null) {
                style.setShowActionsInCompactView(compactActions);
            }
            if (sessionToken != null) {
                style.setMediaSession((MediaSession.Token)sessionToken.getToken());
            }
            builder.setStyle(style);
        } else if (showCancel) {
            // An ongoing notification cannot be swiped away, so below 21 it stays until it is
            // dismissed another way.
            extender.getBuilder().setOngoing(true);
        }
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor extender) {
        // Returning null leaves the expanded view to the platform MediaStyle that apply set.
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        RemoteViews bigContentView;
        // At most five actions are shown; three or fewer use the narrow layout.
        int numActions = Math.min(mBuilder.mActions.size(), 5);
        // Two actions use the narrow layout. Four use the wide one. Seven are capped to five and
        // use the wide one.
        bigContentView = applyStandardTemplate(false, numActions <= 3 ? R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media, false);

        // Existing children are removed first so that only the buttons added below appear.
        bigContentView.removeAllViews(R.id.media_actions);
        if (numActions > 0) {
            for (int i = 0; i < numActions; i++) {
                bigContentView.addView(R.id.media_actions, buildActionView(mBuilder.mActions.get(i)));
            }
        }
        if (showCancel) {
            bigContentView.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            // The button's opacity comes from an integer resource rather than a fixed value.
            bigContentView.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            bigContentView.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
        }
        else {
            bigContentView.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return bigContentView;
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor extender) {
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        RemoteViews contentView;
        contentView = applyStandardTemplate(false, R.layout.notification_template_media, true);

        int numActions = mBuilder.mActions.size();
        int[] actionsToShowInCompact = compactActions;
        // With compactActions {2, 0, 4, 1}, only 2, 0 and 4 are shown, in that order.
        int numActionsInCompact = actionsToShowInCompact == null ? 0
                : Math.min(actionsToShowInCompact.length, 3);
        contentView.removeAllViews(R.id.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                if (i >= numActions) {
                    // Throws when the builder has fewer actions than compact slots being filled.
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i,
                            numActions - 1));
                }

                // The action is looked up by the index stored in compactActions, not by slot
                // position.
                final NotificationCompat.Action action = mBuilder.mActions.get(compactActions[i]);
                final RemoteViews button = buildActionView(action);
                contentView.addView(R.id.media_actions, button);
            }
        }
        if (showCancel) {
            // The end padder and the cancel button are toggled as a pair, so exactly one of them
            // is visible.
            contentView.setViewVisibility(R.id.end_padder, View.GONE);
            contentView.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
            contentView.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            contentView.setViewVisibility(R.id.end_padder, View.VISIBLE);
            contentView.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return contentView;
    }

    /**
     * Each call inflates a fresh single-button layout, which both view methods add into their
     * action containers.
     */
    public final RemoteViews buildActionView(NotificationCompat.Action action) {
        boolean tombstone = action.actionIntent == null;
        RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(),
                R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.icon);
        // When action.actionIntent is null the button is shown but does nothing on click.
        if (!tombstone) {
            button.setOnClickPendingIntent(R.id.action0, action.actionIntent);
        }
        // The action title becomes the button's accessibility description.
        button.setContentDescription(R.id.action0, action.title);
        return button;
    }
}
