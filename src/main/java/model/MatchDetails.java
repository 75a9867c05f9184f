/*
 * Bundles a live match with its commentary rows and the home and away line-ups; each list starts
 * empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One live match as the live feed gives it: the match, its commentary and both line-ups.
 */
public class MatchDetails {
    public Match match;
    public List<CommentaryItem> commentary = new ArrayList<>();
    public List<TeamInfo> homeLineup = new ArrayList<>();
    public List<TeamInfo> awayLineup = new ArrayList<>();
}
