/*
 * A list item holding a link title and URL, in that constructor order.
 */
package app.feed;

import items.ListItem;

public class LinkItem extends ListItem {
    public String title;
    public String url;

    public LinkItem() {
    }

    public LinkItem(String str, String str2) {
        this.title = str;
        this.url = str2;
    }
}
