/*
 * Holds one video row as plain public fields, filled either by the four-argument constructor or
 * field by field by VideoListLoader while it parses a page. The two shared formats keep the
 * patterns used elsewhere. formatDate renders the timestamp with any other pattern, and the two
 * setters trim their text before storing it.
 */
package app.media;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.ListItem;

/** Represents a single video. */
public class Video extends ListItem implements Serializable {

    /**
     * VideoListLoader copies only this pattern into its own SimpleDateFormat, because one
     * SimpleDateFormat instance is not safe to use from several threads at once.
     */
    public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public int kind, priority;
    public String label, name, title, body, subject, footer;
    public Date timestamp;

    /**
     * Leaves every field at its default: zero kind and priority, null strings and timestamp.
     */
    public Video() {

    }

    /**
     * Creates a simple video with an empty subject.
     * @param priority Priority
     * @param title Title
     * @param body Body
     * @param footer Footer
     */
    public Video(int priority, String title, String body, String footer) {
        this.priority = priority;
        this.title = title;
        this.body = body;
        // subject is an empty string here rather than null; label, name and timestamp stay null.
        this.subject = "";
        this.footer = footer;
    }

    public String formatDate(String format) {
        // With no timestamp the result is an empty string.
        if (timestamp == null) {
            return "";
        }
        // A new formatter is built on every call, so any pattern works. For example, "dd/MM" gives
        // just the day and month of the timestamp in the default locale.
        return new SimpleDateFormat(format, Locale.getDefault()).format(timestamp);
    }

    public void setFooter(String text) {
        // text must not be null; leading and trailing whitespace is removed.
        footer = text.trim();
    }

    public void setBody(String text) {
        body = text.trim();
    }
}
