/*
 * A list row whose only content is one Match, held in a public field.
 */
package app.match;

import items.ListItem;

import model.Match;

/**
 * A match shown as a row of the news list (FeedAdapter).
 */
public class MatchData extends ListItem {
    public Match data;
}
