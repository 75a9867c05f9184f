/*
 * A legend row of a table. The constructor sets the colour and label and leaves background null
 * for later code to set.
 */
package model;

import android.graphics.drawable.Drawable;

import items.ListItem;

/**
 * One legend line of a table: a colour and what it means.
 */
public class LegendEntry extends ListItem {
    /** Hex colour without '#'. */
    public String colorHex;
    public String label;
    public Drawable background;

    public LegendEntry(String colorHex, String label) {
        this.colorHex = colorHex;
        this.label = label;
    }
}
