/*
 * Gathers one live element's match, both team sides and its event while the feed is read; toEvent
 * returns that same match as the list row.
 */
package model;

import items.ListItem;

/**
 * One live element of the multi-live feed while it is parsed.
 */
public class LiveEntry {
    public Match match;
    public TeamAccumulator homeTeam;
    public TeamAccumulator awayTeam;
    public EventInfo event;

    /**
     * The list row of this entry: its match.
     */
    public ListItem toEvent() {
        return match;
    }
}
