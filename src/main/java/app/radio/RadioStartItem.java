/*
 * Notification group matching only the "radio-start" type; copy returns a fresh instance with the
 * same fixed type list.
 */
package app.radio;

import app.notifications.NotificationGroup;

/**
 * Notification group for the "radio-start" type
 */
public class RadioStartItem extends NotificationGroup {
    public final String[] actions = {"radio-start"};

    @Override
    public String[] getTypeNames() {
        return actions;
    }

    @Override
    public NotificationGroup copy() {
        return new RadioStartItem();
    }

}
