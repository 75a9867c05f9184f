/*
 * A line-up row that pairs one home player with one away player.
 */
package model;

import items.ListItem;

/**
 * A line-up row: one player of each side, side by side.
 */
public class MatchData extends ListItem {
    public TeamInfo team1;
    public TeamInfo team2;
}
