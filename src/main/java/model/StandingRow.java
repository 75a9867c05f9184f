/*
 * A table row used as a list item: text columns kept as given, match counts as ints, plus a
 * colour, an image and a background drawable.
 */
package model;

import android.graphics.drawable.Drawable;

import items.ListItem;

/**
 * One team row of a table. A row without position is the column-header row.
 */
public class StandingRow extends ListItem {
    public String name;
    /** The name with the penalty footnote and the match difference, as shown. */
    public CharSequence displayName;
    public String position;
    public String points;
    /**
     * The counts are ints that default to 0, while the points and goal columns stay text.
     */
    public int played;
    public int wins;
    public int draws;
    public int losses;
    public String goalsFor;
    public String goalsAgainst;
    public String goalDifference;
    public String matchDifference;
    public String penalty;
    public String penaltyIndex;
    public String penaltyDescription;
    /** Hex colour without '#'. */
    public String color;
    public String thumb;
    public String teamId;
    /**
     * A Drawable held on the row for its view; it is null until assigned.
     */
    public Drawable background;
}
