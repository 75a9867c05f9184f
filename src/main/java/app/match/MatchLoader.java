/*
 * Requests matches for a set of filters, or one match with its lineups and scorers, and turns the
 * XML reply into a flat list of ListItem rows through android.sax listeners. Listeners on each
 * child element fill shared mutable accumulators: one Match, two TeamAccumulators, one player and
 * two player lists. When a "partita" element closes, those accumulators become one row and are
 * then reset. A date header and a Championship row are added in front of a match whenever its day
 * or tournament differs from the one before, tracked in "last". Cancellation of the task is
 * checked each time a match or a player element closes.
 */
package app.match;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import model.Championship;
import model.Match;
import model.TeamInfo;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import model.TeamAccumulator;

import items.HeaderItem3;
import items.ListItem;

import model.EventInfo;

public class MatchLoader extends RemoteResource {

    /**
     * Polled for cancellation while parsing; when null, no cancellation check is made.
     */
    public final AsyncLoadTask<?> task;
    /**
     * When given, day and tournament changes are measured against this match, so rows for a day or
     * tournament already shown are not added again. The object passed in is changed in place as
     * parsing goes on.
     */
    public final Match lastMatch;
    /**
     * When true, a Championship row is added each time the tournament text differs from the
     * previous match's.
     */
    public final boolean emitChanges;
    /**
     * When false, "idlive" values are read but not stored in the match's events.
     */
    public final boolean collectLive;
    /**
     * When true, no HeaderItem3 date rows are added, although dates are still tracked.
     */
    public final boolean skipHeaders;

    /**
     * Single-match request that also asks for the lineup and scorer extras. A blank matchId still
     * sends "&idp=" with no value. The offset is 0, there is no previous match, headers are
     * skipped and no Championship rows are added.
     */
    public MatchLoader(AsyncLoadTask<?> task, String cdn, String matchId, boolean collectLive) {
        super(String.format(
                "https://%s.api.example/?a=partite&thumbsize=100&extra=formazioni-det,marcatori%s",
                cdn,
                matchId.trim()
                        .length() > 0 ?
                        StringUtils.concat("&idp=", matchId) :
                        "&idp="
        ), 0);
        this.task = task;
        this.lastMatch = null;
        this.emitChanges = false;
        this.collectLive = collectLive;
        this.skipHeaders = true;
    }

    /**
     * Each non-blank filter becomes its own query parameter and blank ones are dropped. The blank
     * test trims the value, but the value is passed to StringUtils.concat as given. Example:
     * country "it", startWith 20 and everything else blank give
     * "...&thumbsize=100&naz=it&start=20".
     */
    public MatchLoader(
            AsyncLoadTask<?> task,
            String cdn,
            String country,
            String competitionId,
            String tournamentIds,
            String teamIds,
            String whichMatches,
            int startWith,
            Match lastMatch,
            boolean collectLive
    ) {
        super(String.format(
                "https://%s.api.example/?a=partite&thumbsize=100%s%s%s%s%s&start=%s",
                cdn,
                country.trim()
                        .length() > 0 ?
                        StringUtils.concat("&naz=", country) :
                        "",
                competitionId.trim()
                        .length() > 0 ?
                        StringUtils.concat("&idc=", competitionId) :
                        "",
                tournamentIds.trim()
                        .length() > 0 ?
                        StringUtils.concat("&idt=", tournamentIds) :
                        "",
                teamIds.trim()
                        .length() > 0 ?
                        StringUtils.concat("&ids=", teamIds) :
                        "",
                whichMatches.trim()
                        .length() > 0 ?
                        StringUtils.concat("&p=", whichMatches) :
                        "",
                startWith
        ), startWith);
        this.task = task;
        this.lastMatch = lastMatch;
        this.emitChanges = true;
        this.collectLive = collectLive;
        this.skipHeaders = false;
    }

    /**
     * Runs the whole parse on the calling thread and returns rows in document order: optional date
     * header, optional Championship, then the match. With no "partita" elements the list is empty.
     */
    public List<ListItem> loadMatches() {
        final List<ListItem> list = new ArrayList<>();

        // One Match is reused for every partita. It is reset at the end of each partita, so fields
        // a match lacks keep their reset values rather than the previous match's.
        final Match current = new Match();
        // Without a lastMatch, a fresh Match serves as the baseline, so the first partita is
        // compared against its default date and tournament.
        final Match last = lastMatch != null ? lastMatch : new Match();
        final TeamAccumulator homeTeam = new TeamAccumulator();
        final TeamAccumulator awayTeam = new TeamAccumulator();
        // Home and away players share this one accumulator. That works because each giocatore is
        // built and reset when it closes, before the next one starts.
        final TeamInfo player = new TeamInfo();
        final List<TeamInfo> homePlayers = new ArrayList<>();
        final List<TeamInfo> awayPlayers = new ArrayList<>();

        // android.sax matches elements by path. The match-level "squadra1"/"squadra2" text
        // elements and the "formazioni" > "squadra1"/"squadra2" lineup containers are therefore
        // separate elements with separate listeners.
        RootElement root = new RootElement("tmw");
        Element matches = root.getChild("partite");
        Element match = matches.getChild("partita");
        Element multilive = match.getChild("multilive");
        Element live = multilive.getChild("live");
        Element lineups = match.getChild("formazioni");
        Element homeTeamLineup = lineups.getChild("squadra1");
        Element homePlayer = homeTeamLineup.getChild("giocatore");
        Element awayTeamLineup = lineups.getChild("squadra2");
        Element awayPlayer = awayTeamLineup.getChild("giocatore");

        // A partita's end fires after every child listener inside it has run, so the accumulators
        // hold the whole match here.
        match.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                //cancel task
                if (task != null && task.isCancelled()) {
                    // Throwing is the only way to stop Xml.parse early. The exception leaves
                    // loadMatches() wrapped in another RuntimeException.
                    throw new RuntimeException("Task Canceled");
                }

                // Both dates are formatted to day, month and year only, so two matches on the same
                // day at different times share one header.
                final String dateLast = last.formatDate("dd MMMM yyyy");
                final String dateCurrent = current.formatDate("dd MMMM yyyy");
                if (!dateLast.equals(dateCurrent)) {
                    if (!skipHeaders) {
                        list.add(new HeaderItem3(current.date));
                    }
                    // Clearing the tournament on a new day makes the Championship row appear again
                    // under each new date header. Example: two Serie X matches on day 1 and day 2
                    // give header 1, Serie X, match, header 2, Serie X, match.
                    last.date = current.date;
                    last.tournament = "";
                }

                if (emitChanges && !(last.tournament).equals(current.tournament)) {
                    Championship championship = new Championship();
                    championship.name = current.tournament.trim();
                    championship.thumb = current.tournamentThumb;
                    list.add(championship);
                    last.tournament = current.tournament;
                }

                // The item gets its own copy because homePlayers is cleared below. Passing the
                // shared list itself would leave every built match pointing at one list that is
                // emptied after each match.
                final ArrayList<TeamInfo> homePlayersList = new ArrayList<>(homePlayers.size());
                for (int i = 0; i < homePlayers.size(); ++i) {
                    homePlayersList.add(homePlayers.get(i));
                }
                current.homePlayers = homePlayersList;

                final ArrayList<TeamInfo> awayPlayersList = new ArrayList<>(awayPlayers.size());
                for (int i = 0; i < awayPlayers.size(); ++i) {
                    awayPlayersList.add(awayPlayers.get(i));
                }
                current.awayPlayers = awayPlayersList;

                // The team accumulators are built before the resets below, which prepare
                // everything for the next partita.
                current.homeTeam = homeTeam.build();
                current.awayTeam = awayTeam.build();
                list.add(current.build());

                homeTeam.reset();
                awayTeam.reset();
                current.reset();
                homePlayers.clear();
                awayPlayers.clear();
            }
        });

        match.getChild("data")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // A blank "data" leaves the date as reset, which affects the day
                        // comparison above.
                        if (body.trim()
                                .length() > 0) {
                            current.setDate(body);
                        }
                    }
                });
        match.getChild("squadra1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        homeTeam.setName(body);
                    }
                });
        match.getChild("squadra2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        awayTeam.setName(body);
                    }
                });
        match.getChild("reti1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.setHomeGoals(body);
                    }
                });
        match.getChild("reti2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.setAwayGoals(body);
                    }
                });
        // Fills homeScore only while it is still null, so a score already set by the time
        // "retireg1" closes is kept.
        match.getChild("retireg1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.homeRegularGoals = body.trim();
                        if (current.homeScore == null) {
                            current.homeScore = current.homeRegularGoals;
                        }
                    }
                });
        match.getChild("retireg2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.awayRegularGoals = body.trim();
                        if (current.awayScore == null) {
                            current.awayScore = current.awayRegularGoals;
                        }
                    }
                });
        // Extra-time goals are kept in their own field and do not touch the score.
        match.getChild("retisup1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.homeExtraGoals = body.trim();
                    }
                });
        match.getChild("retisup2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.awayExtraGoals = body.trim();
                    }
                });
        match.getChild("thumb1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        homeTeam.setThumb(body);
                    }
                });
        match.getChild("thumb2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        awayTeam.setThumb(body);
                    }
                });
        match.getChild("thumbt")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.tournamentThumb = body;
                    }
                });
        match.getChild("torneo")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.tournament = body;
                    }
                });
        match.getChild("stato")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.status = body;
                    }
                });
        match.getChild("note")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.notes = body;
                    }
                });

        live.getChild("idlive")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // An EventInfo is made for every "idlive" but added to the match only when
                        // collectLive is set.
                        EventInfo eventInfo = new EventInfo();
                        eventInfo.id = body;
                        if (collectLive) {
                            current.events.add(eventInfo);
                        }
                    }
                });

        match.getChild("info")
                .getChild("definitivo1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Only the exact text "1" sets the flag; any other value, including " 1",
                        // leaves the reset value.
                        if (body.equals("1")) {
                            current.homeDefinitive = true;
                        }
                    }
                });

        match.getChild("info")
                .getChild("modulo1")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.homeModule = body;
                    }
                });

        // Fields of a home giocatore go into the shared player until the giocatore closes.
        homePlayer.getChild("idsoggetto")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.id = body;
                    }
                });

        homePlayer.getChild("soggetto")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.setName(body);
                    }
                });

        homePlayer.getChild("posizione")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // A non-numeric position is ignored, so the player keeps its reset
                        // position.
                        try {
                            player.position = Integer.parseInt(body);
                        } catch (Exception ignored) {
                        }
                    }
                });

        homePlayer.getChild("ruolo")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.role = body;
                    }
                });

        homePlayer.getChild("maglia")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.shirtNumber = body;
                    }
                });

        homePlayer.getChild("thumb2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.thumb = body;
                    }
                });

        // Closing a giocatore adds the built player to the home list and clears the shared player
        // for the next one. The cancellation check here lets a long lineup stop before its match
        // closes.
        homePlayer.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                //cancel task
                if (task != null && task.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }

                homePlayers.add(player.build());
                player.reset();
            }
        });

        match.getChild("info")
                .getChild("definitivo2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Only the exact text "1" marks the away side as definitive.
                        if (body.equals("1")) {
                            current.awayDefinitive = true;
                        }
                    }
                });

        match.getChild("info")
                .getChild("modulo2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.awayModule = body;
                    }
                });

        // Away players go through the same shared player as home ones; only the list they end up
        // in differs.
        awayPlayer.getChild("idsoggetto")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.id = body;
                    }
                });

        awayPlayer.getChild("soggetto")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.setName(body);
                    }
                });

        awayPlayer.getChild("posizione")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // A non-numeric position is ignored, as for home players.
                        try {
                            player.position = Integer.parseInt(body);
                        } catch (Exception ignored) {
                        }
                    }
                });

        awayPlayer.getChild("ruolo")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.role = body;
                    }
                });

        awayPlayer.getChild("maglia")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.shirtNumber = body;
                    }
                });

        awayPlayer.getChild("thumb2")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        player.thumb = body;
                    }
                });

        // Adds the built player to the away list, then resets the player for the next giocatore.
        awayPlayer.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                //cancel task
                if (task != null && task.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }

                awayPlayers.add(player.build());
                player.reset();
            }
        });

        // Any failure while opening or parsing, including the cancellation exception, reaches the
        // caller wrapped, and the rows gathered so far are not returned.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return list;
    }
}
