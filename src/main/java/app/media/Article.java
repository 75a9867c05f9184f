/*
 * A plain serializable data record for one article. Its public fields are read and written
 * directly, and it carries one ISO-style date-time pattern that all articles share.
 */
package app.media;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.ListItem;

/** Represents the data for a single article. */
public class Article extends ListItem implements Serializable {

    /**
     * Because this formatter is static, every Article shares the same instance, and it is not
     * written out when an Article is serialized.
     */
    public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    public int id;
    public String code, name, location;
    public int count;
    public Date startDate, endDate;
    /**
     * These two start as empty strings, while the other string fields start as null.
     */
    public String description = "", notes = "";
}
