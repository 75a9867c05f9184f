/*
 * A mutable match record that the loaders fill field by field from one feed element, snapshot with
 * build() and clear with reset() before the next element, so one instance serves a whole feed.
 * setDate, setHomeGoals and setAwayGoals trim the feed text. The getters turn missing values into
 * empty strings for display. asCursor keeps only the date and tournament that the next page needs.
 */
package model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import items.ListItem;

/**
 * One match (partita) of the match and calendar feeds. The loaders fill one instance per element,
 * store build() and reset() it.
 */
public class Match extends ListItem {
    /** The feeds' kick-off time, Italian time: 2025-03-16 20:45:00. */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public String id;
    /** Live: the feed's title (titolo) and tournament id. */
    public String title;
    public String tournamentId;
    public Date date;
    public String tournament;
    public String tournamentThumb;
    /** The score shown (reti), else the regular-time goals. */
    public String homeScore;
    public String awayScore;
    public String homeRegularGoals;
    public String awayRegularGoals;
    public String homeExtraGoals;
    public String awayExtraGoals;
    /** "0" not started, "1" live, "2" finished. */
    public String status;
    public String notes;
    public String homeModule;
    public String awayModule;
    public boolean homeDefinitive;
    public boolean awayDefinitive;
    public List<TeamInfo> homePlayers = new ArrayList<>();
    public List<TeamInfo> awayPlayers = new ArrayList<>();
    public TeamAccumulator homeTeam;
    public TeamAccumulator awayTeam;
    /** TV channels; null until the first canale. */
    public List<String> channels;
    /** Live coverages of the match; the first one opens LiveActivity. */
    public List<EventInfo> events = new ArrayList<>();

    public void setDate(String text) {
        // A new formatter is made on each call, fixed to the Italian locale and the Rome zone, so
        // feed times read as Rome time whatever the device's own settings.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ITALY);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        try {
            // Whitespace is trimmed first. A null text throws NullPointerException here, while
            // text that does not fit the pattern leaves date null instead of failing.
            date = format.parse(text.trim());
        } catch (ParseException e) {
            date = null;
        }
    }

    public void setHomeGoals(String goals) {
        homeScore = goals.trim();
    }

    public void setAwayGoals(String goals) {
        awayScore = goals.trim();
    }

    public String getHomeScore() {
        // Null becomes an empty string, so binders can put it on a view directly.
        return homeScore != null ? homeScore : "";
    }

    public String getAwayScore() {
        return awayScore != null ? awayScore : "";
    }

    /**
     * The extra-time goals (retisup) as "home-away", or "" when the match has none.
     */
    public String getSubtitle() {
        // Both extra-time values must be non-null and non-empty. For example, "2" and "1" give
        // "2-1", while "2" with "" gives an empty string.
        if (homeExtraGoals != null && awayExtraGoals != null && homeExtraGoals.length() > 0 && awayExtraGoals.length() > 0) {
            return homeExtraGoals + "-" + awayExtraGoals;
        }
        return "";
    }

    public String getTitle() {
        // A missing side leaves its name blank but keeps the separator; with only the home side
        // set the result is "Home - ".
        return (homeTeam != null ? homeTeam.name : "") + " - " + (awayTeam != null ? awayTeam.name : "");
    }

    /**
     * The kick-off formatted with the given pattern, or "" without a date.
     */
    public String formatDate(String pattern) {
        if (date == null) {
            return "";
        }
        // Formats in the device's locale and default time zone, unlike setDate, which parses in
        // Rome time.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date and tournament of this match, for the next page to continue after it.
     */
    public Match asCursor() {
        // Every other field stays at its default, and the player and event lists start empty.
        Match cursor = new Match();
        cursor.date = date;
        cursor.tournament = tournament;
        return cursor;
    }

    public Match build() {
        // Scalar fields are copied and events gets a new list. The player lists, team accumulators
        // and channels list are the very objects this instance holds.
        Match copy = new Match();
        copy.id = id;
        copy.title = title;
        copy.tournamentId = tournamentId;
        copy.date = date;
        copy.tournament = tournament;
        copy.tournamentThumb = tournamentThumb;
        copy.homeScore = homeScore;
        copy.awayScore = awayScore;
        copy.homeRegularGoals = homeRegularGoals;
        copy.awayRegularGoals = awayRegularGoals;
        copy.homeExtraGoals = homeExtraGoals;
        copy.awayExtraGoals = awayExtraGoals;
        copy.status = status;
        copy.notes = notes;
        copy.homeModule = homeModule;
        copy.awayModule = awayModule;
        copy.homeDefinitive = homeDefinitive;
        copy.awayDefinitive = awayDefinitive;
        copy.homePlayers = homePlayers;
        copy.awayPlayers = awayPlayers;
        copy.homeTeam = homeTeam;
        copy.awayTeam = awayTeam;
        copy.channels = channels;
        copy.events = new ArrayList<>(events);
        return copy;
    }

    /**
     * Returns every field to its starting value, so nothing from the previous element leaks into
     * the next one.
     */
    public void reset() {
        id = null;
        title = null;
        tournamentId = null;
        date = null;
        tournament = null;
        tournamentThumb = null;
        homeScore = null;
        awayScore = null;
        homeRegularGoals = null;
        awayRegularGoals = null;
        homeExtraGoals = null;
        awayExtraGoals = null;
        status = null;
        notes = null;
        homeModule = null;
        awayModule = null;
        homeDefinitive = false;
        awayDefinitive = false;
        // New lists are assigned rather than clearing the old ones, so matches already built keep
        // their shared player lists.
        homePlayers = new ArrayList<>();
        awayPlayers = new ArrayList<>();
        homeTeam = null;
        awayTeam = null;
        channels = null;
        events = new ArrayList<>();
    }
}
