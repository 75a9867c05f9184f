/*
 * Plain fields for a matchday document row: its title, an alternative title and its link.
 */
package model;

import items.ListItem;

/**
 * A document linked to a matchday (documento).
 */
public class DocumentItem extends ListItem {
    public String title;
    public String altTitle;
    public String url;
}
