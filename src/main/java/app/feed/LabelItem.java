/*
 * A list item carrying one text label.
 */
package app.feed;

import items.ListItem;

public class LabelItem extends ListItem {
    public String label;

    public LabelItem(String str) {
        this.label = str;
    }

    public LabelItem() {
    }
}
