/*
 * A serializable event record with display helpers. getDisplayTime compares the event date with
 * the current time, using per-instance formatters. It then hands the chosen pattern to formatDate.
 * The pattern depends on whether the date falls on today, elsewhere in the current year, or in
 * another year. The setters trim their text before storing it.
 */
package app.media;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.ListItem;

/** Represents the data for a single event. */
public class Event extends ListItem implements Serializable {

    /**
     * Each event builds its own three formatters, all in the default locale.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    public int index, priority;
    public String title, location, owner, summary, subtitle;
    public Date date;
    public String reference;

    /**
     * After clear, index holds -1 and priority holds 0, but the formatters stay in place.
     */
    public void clear() {
        index = -1;
        priority = 0;
        title = location = owner = summary = subtitle = null;
        date = null;
        reference = null;
    }

    /**
     * The copy points at the same Date object as the original, so changing the date through one
     * also changes the other.
     */
    public Event copy() {
        Event obj = new Event();
        obj.index = index;
        obj.priority = priority;
        obj.title = title;
        obj.location = location;
        obj.owner = owner;
        obj.summary = summary;
        obj.subtitle = subtitle;
        obj.date = date;
        obj.reference = reference;
        return obj;
    }

    /**
     * The day test compares the yyyy-MM-dd strings of the two dates in the default time zone. A
     * time earlier today gives "HH:mm", for example "09:30". A different day in the same year,
     * past or future, gives "dd MMM". Any other year also shows the year.
     */
    public String getDisplayTime() {
        if (date == null) return "";
        Date currentTime = new Date();
        if (!dateFormat.format(date).equals(dateFormat.format(currentTime))) { //different day
            if (yearFormat.format(date).equals(yearFormat.format(currentTime))) { //same year
                return formatDate("dd MMM");
            }
            else {
                return formatDate("dd MMM yyyy");
            }
        }
        else {
            return formatDate("HH:mm");
        }
    }

    public String formatDate(String format) {
        if (date == null) {
            return "";
        }
        // Each call builds a new formatter from the given pattern.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * A null argument throws NullPointerException from trim. The same holds for setSummary.
     */
    public void setSubtitle(String text) {
        subtitle = text.trim();
    }

    public void setSummary(String text) {
        summary = text.trim();
    }
}
