/*
 * Data holder for one group stage, filled from three feeds: tournament, calendar and standings.
 * Every list starts empty, never null. setName and setCode trim their argument and need it
 * non-null, while setTitle and setSubtitle store their value as given.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;

/**
 * One group stage (girone): its description from the tournament feed, its matchdays from the
 * calendar feed and its table from the standings feed.
 */
public class GroupStage extends ListItem {
    public String id;
    public String championshipId;
    /** Shown as the screen title: the tournament's name, or the group's own name. */
    public String title;
    public String subtitle;
    public String season;
    public String name;
    /** "unico" for the only group of a stage. */
    public String code;
    public String phase;
    public String thumb;
    public boolean archived;
    public int flagSd;
    public int flagAr;
    public int totalMatchdays;
    public int playedMatchdays;
    public int currentMatchday;
    /** Bit 1: standings, bit 2: top scorers. */
    public int flagClassifica;
    public Object details;
    public List<Object> items = new ArrayList<>();
    public List<String> teams = new ArrayList<>();
    public List<String> winners = new ArrayList<>();
    public List<Matchday> matchdays = new ArrayList<>();
    public StandingsInfo standingsInfo;

    public void setName(String name) {
        // A null name throws NullPointerException. Surrounding whitespace is removed.
        this.name = name.trim();
    }

    public void setCode(String code) {
        this.code = code.trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
