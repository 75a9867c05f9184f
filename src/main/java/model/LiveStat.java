/*
 * A timed match stage that is both a list row and a sortable commentary event, sorted by its time.
 */
package model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.ListItem;

/**
 * A stage of a live match (statistiche/statistica: kick-off, half time, ...), ordered by its time.
 */
public class LiveStat extends ListItem implements SortableEvent {
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public String label;
    public Date time;

    @Override
    public Comparable sortKey() {
        // Stays null until time is assigned, so an unset stage gives a null sort key.
        return time;
    }
}
