/*
 * Builds one live match by streaming the feed through android.sax listeners. Each text listener
 * writes one element's text into shared accumulators, and each end listener turns a finished
 * player, scorer, commentary event or statistic into a list entry. When a live element closes, its
 * scorers are matched to players and a MatchDetails is built from copies of the lists and stored
 * in data. Every accumulator is then reset, so a later live element starts empty and replaces the
 * result. A cancelled task and any bad date both surface as a RuntimeException from load.
 */
package app.live;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import model.CommentaryItem;
import model.EventInfo;
import model.LiveStat;
import model.Match;
import model.MatchDetails;
import model.TeamAccumulator;
import model.TeamInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads one live match from the live service: the multi-live list (as LiveMatchLoader reads it)
 * narrowed to this live id, with the match details MatchLoader's single-match form asks for
 * (formazioni-det, marcatori) and the commentary (cronaca, with the statistiche stages).
 */
public class LiveLoader extends RemoteResource {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    public final AsyncLoadTask<?> task;
    public final MatchData data;

    /**
     * The result goes into data, or into a new MatchData when data is null.
     */
    public LiveLoader(AsyncLoadTask<?> task, MatchData data, String host, String idlive) {
        super(String.format(
                "https://%s.live.v1.scoresapi.example/?type=lista&output=xml&ids=%s" +
                "&extra=cronaca,formazioni-det,marcatori", host, idlive), 0);
        this.task = task;
        // data is never null after construction, so load can always write into it.
        this.data = data != null ? data : new MatchData();
    }

    /**
     * Throws when the feed cannot be read or holds no live match with this id.
     */
    public MatchData load() {
        // These accumulators are filled by listeners and emptied after each use, so one instance
        // serves every element of its kind.
        final Match m = new Match();
        final EventInfo event = new EventInfo();
        final TeamAccumulator team1 = new TeamAccumulator();
        final TeamAccumulator team2 = new TeamAccumulator();
        final TeamInfo player = new TeamInfo();
        final List<TeamInfo> homePlayers = new ArrayList<>();
        final List<TeamInfo> awayPlayers = new ArrayList<>();
        final List<CommentaryItem> commentary = new ArrayList<>();
        final List<String[]> scorers = new ArrayList<>();
        // scorer is reused; its two slots are copied into a new array at the end of each
        // marcatore.
        final String[] scorer = new String[2];
        // Kept in one-element arrays so the listeners, which can only capture final locals, can
        // swap in a fresh instance after each entry.
        final CommentaryItem[] item = {new CommentaryItem()};
        final LiveStat[] stat = {new LiveStat()};

        RootElement tmw = new RootElement("tmw");
        Element live = tmw.getChild("multilive").getChild("live");
        Element formazioni = live.getChild("formazioni");
        Element marcatore = live.getChild("marcatori").getChild("marcatore");
        Element evento = live.getChild("cronaca").getChild("evento");
        Element statistica = live.getChild("statistiche").getChild("statistica");

        live.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Cancellation is checked once per live element; the exception is caught around
                // Xml.parse and rethrown as a parse error, which stops the load.
                if (task != null && task.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                // The scorers' event codes go to the players they name.
                for (String[] s : scorers) {
                    // This runs at the end of live rather than per marcatore, so the result does
                    // not depend on whether marcatori comes before or after formazioni.
                    for (TeamInfo p : homePlayers) addIcon(p, s);
                    for (TeamInfo p : awayPlayers) addIcon(p, s);
                }
                m.homeTeam = team1.build();
                m.awayTeam = team2.build();
                // event is copied because it is reset below.
                m.events.add(event.copy());
                MatchDetails details = new MatchDetails();
                details.match = m.build();
                // The lists are copied into new ArrayLists because the originals are cleared a few
                // lines later.
                details.commentary = new ArrayList<>(commentary);
                details.homeLineup = new ArrayList<>(homePlayers);
                details.awayLineup = new ArrayList<>(awayPlayers);
                data.matchDetails = details;
                data.isLive = event.isLive;
                // After this reset a second live element in the same feed starts from empty
                // accumulators, and its details then replace these in data.
                m.reset();
                event.reset();
                team1.reset();
                team2.reset();
                homePlayers.clear();
                awayPlayers.clear();
                commentary.clear();
                scorers.clear();
            }
        });

        // The live element's own fields are registered by LiveMatchLoader.listenLive on the same
        // match, event and team accumulators that the end listener above builds from.
        LiveMatchLoader.listenLive(live, m, event, team1, team2);
        formazioni.getChild("modulo1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.homeModule = body;
            }
        });
        formazioni.getChild("modulo2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.awayModule = body;
            }
        });
        // Both line-ups share one player accumulator; this works because each giocatore ends, and
        // is built, before the next one begins.
        listenPlayer(formazioni.getChild("squadra1").getChild("giocatore"), player, homePlayers);
        listenPlayer(formazioni.getChild("squadra2").getChild("giocatore"), player, awayPlayers);

        marcatore.getChild("idsoggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                scorer[0] = body.trim();
            }
        });
        marcatore.getChild("tipo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                scorer[1] = body.trim();
            }
        });
        marcatore.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The pair is copied so that clearing scorer below does not change the stored
                // entry; a missing tipo or idsoggetto stays null, and addIcon then skips it.
                scorers.add(new String[]{scorer[0], scorer[1]});
                scorer[0] = null;
                scorer[1] = null;
            }
        });

        evento.getChild("tipo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item[0].eventType = body.trim();
            }
        });
        evento.getChild("minuto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item[0].minute = body.trim();
            }
        });
        evento.getChild("recupero").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item[0].extra = body.trim();
            }
        });
        evento.getChild("ora").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A bad time aborts the whole load through parseDate.
                item[0].time = parseDate(body);
            }
        });
        evento.getChild("testo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The text is kept untrimmed, unlike the other commentary fields.
                item[0].text = body;
            }
        });
        evento.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The finished item is stored and a new one is created, so the next evento does
                // not overwrite it.
                commentary.add(item[0]);
                item[0] = new CommentaryItem();
            }
        });

        statistica.getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                stat[0].label = body;
            }
        });
        statistica.getChild("ora").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                stat[0].time = parseDate(body);
            }
        });
        statistica.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Statistics go onto the shared event rather than into the commentary list.
                event.stats.add(stat[0]);
                stat[0] = new LiveStat();
            }
        });

        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, tmw.getContentHandler());
        } catch (final Exception e) {
            // Every failure inside parsing, including cancellation and bad dates, reaches the
            // caller as this exception, with the request URL attached.
            throw new RuntimeException("Parse error: " + getUrlString(), e);
        }
        // A null value here means no live element closed during parsing, for example when the id
        // is not in the feed.
        if (data.matchDetails == null) {
            throw new RuntimeException("No live match: " + getUrlString());
        }
        return data;
    }

    /**
     * A player of a line-up (giocatore), as MatchLoader reads it; the shirt number is what the
     * line-up row shows in its badge.
     */
    public static void listenPlayer(Element giocatore, final TeamInfo player, final List<TeamInfo> players) {
        giocatore.getChild("idsoggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                player.id = body.trim();
            }
        });
        giocatore.getChild("soggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                player.setName(body);
            }
        });
        giocatore.getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                try {
                    // A non-numeric posizione leaves position as it was after the last reset.
                    player.position = Integer.parseInt(body.trim());
                } catch (Exception ignored) {
                }
            }
        });
        giocatore.getChild("ruolo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                player.role = body;
            }
        });
        giocatore.getChild("maglia").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                player.shirtNumber = body.trim();
            }
        });
        giocatore.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                player.thumb = body.trim();
            }
        });
        giocatore.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The built player is added and the accumulator is cleared, so fields missing from
                // the next giocatore are not carried over from this one.
                players.add(player.build());
                player.reset();
            }
        });
    }

    /**
     * Adds a scorer's event code (idsoggetto, tipo) to the player it names; a code that is not a
     * number is skipped.
     */
    public static void addIcon(TeamInfo player, String[] scorer) {
        // Example: scorer {"17", "3"} adds 3 to the icons of the player whose id is "17". A player
        // who scored twice gets two entries, one per marcatore. A player without an id, or a
        // scorer without one, never matches.
        if (player.id != null && player.id.equals(scorer[0])) {
            try {
                // parseInt(null) also throws NumberFormatException, so a missing tipo is skipped
                // as well.
                player.icons.add(Integer.parseInt(scorer[1]));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * A date of the feed, e.g. 2024-03-10T20:45:00+0100; a bad date aborts the load, as in
     * LiveMatchLoader.
     */
    public static Date parseDate(String body) {
        try {
            // The body is trimmed first, so whitespace around the date inside the element is
            // accepted.
            return dateFormat.parse(body.trim());
        } catch (ParseException e) {
            // The ParseException is wrapped because listener methods cannot throw checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
