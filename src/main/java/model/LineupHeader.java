/*
 * Both labels are fixed by the constructor, and either may be null.
 */
package model;

import items.ListItem;

/**
 * The row above the line-up pairs: the home and away labels.
 */
public class LineupHeader extends ListItem {
    public String title;
    public String subtitle;

    public LineupHeader(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
