/*
 * Supplies a fixed list of three match notification type names; copy() returns a fresh group that
 * holds the same three names.
 */
package app.live;

import app.notifications.NotificationGroup;

/**
 * Notification group for a match: its type names follow LiveFilterTabs' options
 * (start, result change, final result), bits 1, 2 and 4.
 */
public class LiveGroup extends NotificationGroup {
    public final String[] actions = {"match-start", "match-goal", "match-end"};

    @Override
    public String[] getTypeNames() {
        return actions;
    }

    @Override
    public NotificationGroup copy() {
        return new LiveGroup();
    }

}
