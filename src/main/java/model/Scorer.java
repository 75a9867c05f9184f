/*
 * A top-scorers list row whose fields are all text; the position is shown unless the row is marked
 * as a repeat.
 */
package model;

import items.ListItem;

/**
 * One row of the top scorers (marcatore).
 */
public class Scorer extends ListItem {
    public String position;
    public String name;
    public String goals;
    public String team;
    public String shirt;
    public String thumb;
    /** False when the position repeats the previous scorer's. */
    public boolean showPosition = true;
}
