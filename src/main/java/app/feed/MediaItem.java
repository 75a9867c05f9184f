/*
 * A list item describing one media entry by URL, name, caption, position and an integer kind; the
 * shorter constructor leaves name and caption null.
 */
package app.feed;

import items.ListItem;

public class MediaItem extends ListItem {
    public String url;
    public String name;
    public String caption;
    public int position = 0;
    public int kind = 0;

    public MediaItem() {
    }

    public MediaItem(String str, String str2, int i, String str3, int i2) {
        this.url = str;
        this.name = str2;
        this.position = i;
        this.caption = str3;
        this.kind = i2;
    }

    public MediaItem(String str, int i, int i2) {
        this.url = str;
        this.position = i;
        this.kind = i2;
    }
}
