/*
 * A list item of four text fields: title, subtitle, tag and note.
 */
package app.feed;

import items.ListItem;

public class TextItem extends ListItem {
    public String title;
    public String subtitle;
    public String tag;
    public String note;

    public TextItem() {
    }
}
