/*
 * A table's penalty note shown as a list row, holding three strings.
 */
package model;

import items.ListItem;

/**
 * One penalty note of a table: its footnote number, the points taken and the reason.
 */
public class PenaltyItem extends ListItem {
    public String number;
    public String team;
    public String reason;

    /**
     * Stores the arguments as given, with no checks or trimming.
     */
    public PenaltyItem(String number, String team, String reason) {
        this.number = number;
        this.team = team;
        this.reason = reason;
    }
}
