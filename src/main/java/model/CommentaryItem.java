/*
 * A commentary line of a live match whose sort key is its time, so code that sorts SortableEvent
 * items orders these lines by time. The shared formatter prints times as hours and minutes.
 */
package model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.ListItem;

/**
 * One commentary line of a live match (cronaca/evento), ordered by its time.
 */
public class CommentaryItem extends ListItem implements SortableEvent {
    /**
     * Shared by every item, so it should be used from one thread only.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /** The event code (tipo): "0" plain text, "1" goal, "48" yellow card, ... */
    public String eventType;
    public String text;
    public String minute;
    /** Added time (recupero). */
    public String extra;
    public Date time;

    @Override
    public Comparable sortKey() {
        return time;
    }
}
