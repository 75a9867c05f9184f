/*
 * Plain data holder for a tournament, filled by the feed parsers through its public fields. The
 * rounds and winners lists start empty, never null, so parsers can add to them without checks.
 * groupsCounted and groupCount are kept apart: one is counted during parsing, the other is read
 * from the feed.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;

/**
 * A tournament as the tournament feed gives it (torneo), with its rounds (gruppi). Also the
 * championship row of the match lists.
 */
public class Championship extends ListItem {
    public String id;
    public String competitionId;
    public String name;
    /** Hex colour without '#'. */
    public String color;
    public String season;
    public String thumb;
    /** Archived tournaments ("archivio" 1) can be deselected but not selected again. */
    public boolean archived;
    public boolean selected;
    /** Number of girone stages counted while parsing. */
    public int groupsCounted;
    /** The feed's "ngruppi". */
    public int groupCount;
    public List<Round> rounds = new ArrayList<>();
    public List<String> winners = new ArrayList<>();
}
