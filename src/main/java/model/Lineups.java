/*
 * Turns two player lists into list rows by pairing them position by position, so the n-th row
 * shows the n-th home and n-th away entries.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;

/**
 * Builds the line-up rows: the n-th home player beside the n-th away player.
 */
public class Lineups {

    /**
     * One MatchData per position; the shorter side leaves its half of the last rows empty. The
     * event is the live coverage the line-ups come from (null for an article's match).
     */
    public static List<ListItem> build(List<TeamInfo> home, List<TeamInfo> away, EventInfo event) {
        List<ListItem> rows = new ArrayList<>();
        // A null list counts as empty, so two null lists give an empty result.
        int homeSize = home != null ? home.size() : 0;
        int awaySize = away != null ? away.size() : 0;
        // With 11 home and 9 away entries, 11 rows are made, and rows at i = 9 and 10 have a null
        // team2.
        for (int i = 0; i < Math.max(homeSize, awaySize); i++) {
            MatchData row = new MatchData();
            row.team1 = i < homeSize ? home.get(i) : null;
            row.team2 = i < awaySize ? away.get(i) : null;
            rows.add(row);
        }
        return rows;
    }
}
