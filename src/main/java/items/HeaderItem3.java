/*
 * Each constructor sets either the date or the text and leaves the other null, so a binder can
 * tell which kind of sub-header it has.
 */
package items;

import java.util.Date;

/**
 * Sub-header row showing either a date or a text.
 */
public class HeaderItem3 extends ListItem {
    public Date date;
    public String text;

    public HeaderItem3(String text) {
        this.text = text;
    }

    public HeaderItem3(Date date) {
        this.date = date;
    }
}
