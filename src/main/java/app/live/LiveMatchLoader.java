/*
 * Downloads a list of live and recent matches as XML and turns it into list items for the UI. The
 * constructor builds the request URL. loadItems registers android.sax listeners that write each
 * live element's fields into one set of shared, mutable accumulators; the live element's end
 * listener then builds a match from them, files it and resets them for the next element. On the
 * first page, live matches are grouped by tournament and placed ahead of the others, each group
 * optionally under a HeaderItem2. Parse errors, date errors and cancellation all end the load with
 * a RuntimeException.
 */
package app.live;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import model.Match;

import util.StringUtils;

import model.TeamAccumulator;

import items.HeaderItem2;
import items.ListItem;

import model.EventInfo;
import model.LiveEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveMatchLoader extends RemoteResource {

    /**
     * Used for both data_partita and data_ultima_modifica. The pattern ends in a z time-zone
     * field, so a value without a zone fails to parse.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    /**
     * Checked once for each live element, and the parse is aborted when it reports cancellation;
     * it may be null.
     */
    public final AsyncLoadTask<ArrayList<ListItem>> callback;
    /**
     * Tournament ids to keep on the first page, where an empty list keeps every tournament. It is
     * read whenever a live match appears on page 0, so it must not be null then.
     */
    public final List<String> filterIds;

    /**
     * The same code is passed to the superclass and, as start, into the URL. loadItems also tests
     * it to tell the first page (0) from later ones.
     */
    public LiveMatchLoader(AsyncLoadTask<ArrayList<ListItem>> callback, String host,
                           String matchIds, String tournamentIds, List<String> filterIds,
                           int force, int code, int count) {
        // Request URL: start takes code and step takes count. "&d=1" is added only when force
        // is 1, and ids/idt only when the trimmed string is non-empty, so "  " adds nothing.
        // matchIds and tournamentIds must not be null, because trim() is called on them.
        super(String.format(
                "https://%s.live.v1.scoresapi.example/?" +
                "type=lista&output=xml&attivo=1&start=%s&step=%s%s%s%s", host, code, count,
                force == 1 ? "&d=1" : "",
                matchIds.trim().length() > 0 ? StringUtils.concat("&ids=", matchIds) : "",
                tournamentIds.trim().length() > 0 ? StringUtils.concat("&idt=", tournamentIds) : ""), code);
        this.filterIds = filterIds;
        this.callback = callback;
    }

    public ArrayList<ListItem> loadItems() {
        // These five accumulators are created once and reused for every live element: the
        // listeners write into them and the end listener clears them.
        final EventInfo event = new EventInfo();
        final Match m = new Match();
        final LiveEntry matchData = new LiveEntry();
        final TeamAccumulator team1 = new TeamAccumulator();
        final TeamAccumulator team2 = new TeamAccumulator();
        RootElement tmw = new RootElement("tmw");
        final Map<String, List<ListItem>> groups = new HashMap<String, List<ListItem>>();
        final ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Only tmw/multilive/live elements and their registered children are listened to; the
        // parser ignores other elements.
        Element multilive = tmw.getChild("multilive");
        Element live = multilive.getChild("live");

        // Child elements close before their parent, so by the time this runs every field of the
        // element has already been written into the accumulators.
        live.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The exception thrown here is caught around Xml.parse below and rethrown as a
                // parse error that names the URL.
                if (callback != null && callback.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                // A title is kept only for a live match.
                if (!event.isLive) {
                    m.title = null;
                }
                m.homeTeam = team1.build();
                m.awayTeam = team2.build();
                // The event accumulator is reset and reused after this element, which is why its
                // copy() is added rather than the accumulator itself.
                m.events.add(event.copy());
                matchData.match = m.build();
                // On the first page, live matches are grouped by tournament (optionally filtered)
                if (matchData.match.events.get(0).isLive && code == 0) {
                    if (filterIds.size() == 0 ||
                        filterIds.contains(matchData.match.tournamentId)) {
                        if (groups.containsKey(matchData.match.tournament)) {
                            List<ListItem> group =
                                    groups.get(matchData.match.tournament);
                            // Later matches of a tournament go to the front, so each group ends up
                            // in reverse document order: matches x then y give [y, x].
                            group.add(0, matchData.toEvent());
                        } else {
                            List<ListItem> group = new ArrayList<ListItem>();
                            group.add(matchData.toEvent());
                            groups.put(matchData.match.tournament, group);
                        }
                    }
                } else {
                    // Non-live matches, and every match on later pages, keep document order.
                    items.add(matchData.toEvent());
                }
                // Resetting is needed because an element that lacks a field would otherwise
                // inherit the previous element's value for it.
                team1.reset();
                team2.reset();
                m.reset();
                event.reset();
                matchData.match = null;
                matchData.homeTeam = null;
                matchData.awayTeam = null;
                matchData.event = null;
            }
        });

        listenLive(live, m, event, team1, team2);
        try {
            // Any failure, including cancellation or a bad date, is replaced by a single
            // RuntimeException that names the URL.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, tmw.getContentHandler());
        } catch (final Exception e) {
            throw new RuntimeException("Parse error: " + getUrlString());
        }
        // Grouped matches go first, each group headed by its tournament when useful
        for (Map.Entry<String, List<ListItem>> group: groups.entrySet()) {
            String tournamentName = group.getKey();
            List<ListItem> groupItems = group.getValue();
            // Each group is inserted at index 0, so the group visited last ends up first. HashMap
            // iteration order is unspecified, so the order of the groups is too.
            items.addAll(0, groupItems);
            // A header is added unless there is exactly one group holding a single match. One
            // group of two matches, or two groups of one match each, get headers.
            if (groups.size() > 1 || groupItems.size() > 1) {
                items.add(0, new HeaderItem2(tournamentName));
            }
        }
        return items;
    }

    /**
     * The fields of a live element that the live list and a single live match (LiveLoader) both
     * read, into the accumulators that the element's end listener turns into a match.
     */
    public static void listenLive(Element live, final Match m, final EventInfo event,
                                  final TeamAccumulator team1, final TeamAccumulator team2) {
        // squadra1 fills team1 and the home goals, and squadra2 fills team2 and the away goals;
        // tempo_attuale holds the clock fields for the event.
        final Element squadra1 = live.getChild("squadra1");
        final Element squadra2 = live.getChild("squadra2");
        final Element tempo = live.getChild("tempo_attuale");

        live.getChild("idtorneo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.tournamentId = body;
            }
        });
        live.getChild("torneo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.tournament = body;
            }
        });
        // A date that fails to parse throws an unchecked exception, which stops the whole parse.
        live.getChild("data_partita").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                try {
                    m.date = dateFormat.parse(body);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        live.getChild("data_ultima_modifica").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        try {
                            event.modifiedDate = dateFormat.parse(body);
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
        live.getChild("diretta").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The match is live only when the trimmed text is exactly 1: " 1 " is live, while
                // "2" or an empty body is not.
                event.isLive = body.trim().equals("1");
            }
        });
        live.getChild("titolo").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // The end listener in loadItems overwrites this with null when the match
                        // is not live.
                        m.title = body;
                    }
                });
        live.getChild("idstato").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        m.status = body;
                    }
                });
        live.getChild("stato").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        event.status = body;
                    }
                });
        live.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.id = body;
            }
        });
        live.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.url = body;
            }
        });
        squadra1.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team1.setName(body);
            }
        });
        squadra2.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team2.setName(body);
            }
        });
        squadra1.getChild("reti").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.setHomeGoals(body);
            }
        });
        squadra2.getChild("reti").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.setAwayGoals(body);
            }
        });
        // retirig and scudetto2 values are trimmed; the other fields are passed on as received.
        squadra1.getChild("retirig").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.homeRegularGoals = body.trim();
            }
        });
        squadra2.getChild("retirig").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                m.awayRegularGoals = body.trim();
            }
        });
        squadra1.getChild("scudetto1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team1.setScudetto1(body);
            }
        });
        squadra2.getChild("scudetto1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team2.setScudetto1(body);
            }
        });
        squadra1.getChild("scudetto2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team1.scudetto2 = body.trim();
            }
        });
        squadra2.getChild("scudetto2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                team2.scudetto2 = body.trim();
            }
        });
        squadra1.getChild("maglia_grande").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        team1.setThumb(body);
                    }
                });
        squadra2.getChild("maglia_grande").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        team2.setThumb(body);
                    }
                });
        // tempo, evento_chiave, minuto2 and recupero are stored as raw strings without parsing.
        tempo.getChild("tempo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.time = body;
            }
        });
        tempo.getChild("evento_chiave").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.keyEvent = body;
            }
        });
        tempo.getChild("minuto2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.minute = body;
            }
        });
        tempo.getChild("recupero").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                event.stoppage = body;
            }
        });
    }
}
