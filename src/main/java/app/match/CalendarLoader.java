/*
 * Downloads a group's calendar XML and turns it into a GroupStage that holds its matchdays, each
 * with its matches and documents. loadCalendar attaches SAX listeners to the element tree below
 * tmw/torneo/gruppi/gruppo/gironi/girone, then hands the stream from openStream to Xml.parse,
 * which fires those listeners in document order. Child text listeners write into a few shared
 * mutable objects. The end listener of each enclosing element builds or copies the finished item,
 * appends it to its parent and clears the shared object for the next sibling. The constructors
 * only build the request URL, and the task, when present, is polled during parsing so that a
 * cancelled task stops the load.
 */
package app.match;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import model.DocumentItem;
import model.EventInfo;
import model.GroupStage;
import model.Match;
import model.Matchday;
import model.TeamAccumulator;

import java.text.ParseException;
import java.util.ArrayList;

import app.ui.RemoteResource;
import app.ui.UrlTask;

/**
 * Questa classe si occupa di ottenere e restituire
 * i dati utilizzati dall'app per costruire il calendario del girone
 */
public class CalendarLoader extends RemoteResource {

    /**
     * Polled at the end of each partita and each documento; a null task turns the cancellation
     * check off.
     */
    public final UrlTask<GroupStage> task;

    /**
     * Viene effettuata una request http ed ottiene 
     * il contenuto dell'elemento calendario
     * 
     * @return dati del calendario 
     */
    public GroupStage loadCalendar() {

        // Same accumulator pattern as the standings: shared final objects are filled by child
        // listeners, then copied and cleared by the parent's end listener.
        final GroupStage group = new GroupStage();
        final Matchday matchday = new Matchday();
        final Match match = new Match();
        final DocumentItem document = new DocumentItem();
        final EventInfo event = new EventInfo();
        // homeTeam and awayTeam collect the 1 and 2 variants of the team elements separately and
        // are only turned into team values by build() when the partita ends, so the order of those
        // children inside a partita does not matter.
        final TeamAccumulator homeTeam = new TeamAccumulator();
        final TeamAccumulator awayTeam = new TeamAccumulator();

        // si inizina l'elaborazione del file XML
        final RootElement r = new RootElement("tmw");
        // getChild only registers a path, so listeners fire for elements found at exactly these
        // positions and elements anywhere else in the document are ignored.
        Element torneo = r.getChild("torneo");
            Element gruppi = torneo.getChild("gruppi");
            Element gruppo = gruppi.getChild("gruppo");
                Element gironi = gruppo.getChild("gironi");
                    Element girone = gironi.getChild("girone");
                        Element giornate = girone.getChild("giornate");
                            Element giornata = giornate.getChild("giornata");
                                // Calendario
                                Element partite = giornata.getChild("partite");
                                    Element partita = partite.getChild("partita");
                                        Element canali = partita.getChild("canali");
                                            Element canale = canali.getChild("canale");
                                        // multilive/live sits beside canali under the same
                                        // partita, so channel names and live events both land on
                                        // the match being built.
                                        Element multiLive = partita.getChild("multilive");
                                            Element live = multiLive.getChild("live");
                                // Documenti della giornata
                                Element documenti = giornata.getChild("documenti");
                                    // This documento is the giornata-level one; documents nested
                                    // under a partita use a separate path registered further down.
                                    Element documento = documenti.getChild("documento");

        // The group-level fields go straight onto the returned object with no copy step, since
        // each document carries a single girone for the requested group.
        girone.getChild("idgirone").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.id = body.trim();
            }
        });
        girone.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.setName(body);
            }
        });
        girone.getChild("flag_sd").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // parseInt gets the raw body without trimming, so whitespace or non-numeric text
                // throws NumberFormatException, which stops the parse and reaches the caller
                // wrapped in a RuntimeException; the same holds for n_giornate and numero.
                group.flagSd = Integer.parseInt(body);
            }
        });
        girone.getChild("n_giornate").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.totalMatchdays = Integer.parseInt(body);
            }
        });

        // Giornata

        giornata.setEndElementListener(new EndElementListener(){
            public void end() {
                // The copy takes over the current lists by reference, so afterwards the lists are
                // swapped for fresh ones instead of cleared; clearing them would empty the
                // matchday just stored. Example: two giornate with 3 and 2 partite give two
                // matchdays whose matches lists hold 3 and 2 items.
                Matchday matchdayCopy = new Matchday();
                matchdayCopy.number = matchday.number;
                matchdayCopy.date = matchday.date;
                matchdayCopy.matches = matchday.matches;
                matchdayCopy.documents = matchday.documents;
                group.matchdays.add(matchdayCopy);
                // number 0 and a null date are what a giornata without its own numero or data ends
                // up with.
                matchday.number = 0;
                matchday.date = null;
                matchday.matches = new ArrayList<Match>();
                matchday.documents = new ArrayList<DocumentItem>();
            }
        });

        giornata.getChild("numero").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                matchday.number = Integer.parseInt(body);
            }
        });

        giornata.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // A blank data leaves date untouched, which is null after a reset; text that
                // DATE_FORMAT cannot parse ends the whole load with a RuntimeException.
                if (body.trim().length() > 0) {
                    try {
                        matchday.date = Matchday.DATE_FORMAT.parse(body.trim());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
            }
        }
        });

        // Fires after every child of the partita has closed, so all the field listeners below have
        // already written into match, homeTeam and awayTeam by then.
        partita.setEndElementListener(new EndElementListener(){
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // Both teams are assigned before match.build(), so they are part of what is added.
                // The resets come last so the next partita starts blank.
                match.homeTeam = homeTeam.build();
                match.awayTeam = awayTeam.build();
                matchday.matches.add(match.build());
                homeTeam.reset();
                awayTeam.reset();
                match.reset();
            }
        });

        partita.getChild("idpartita").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // A blank idpartita is skipped, but a non-blank one is stored untrimmed.
                if (body.trim().length() > 0) 
                    match.id = body;
            }                                
        });

         partita.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // Same blank check as idpartita; setDate receives the untrimmed text.
                if (body.trim().length() > 0)
                    match.setDate(body);
            }
        });

        partita.getChild("idsquadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                homeTeam.setId(body);
            }
        });

        partita.getChild("idsquadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                awayTeam.setId(body);
            }
        });    

        partita.getChild("squadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                homeTeam.setName(body);
            }
        });

        partita.getChild("squadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                awayTeam.setName(body);
            }
        });

        partita.getChild("reti1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.setHomeGoals(body);
            }
        });

        partita.getChild("reti2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.setAwayGoals(body);
            }           
        });

        partita.getChild("retireg1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.homeRegularGoals = body.trim();
                // Fills homeScore from homeRegularGoals only while it is still null, so a value
                // already present for this partita is kept. Example: retireg1 " 2 " with homeScore
                // null gives homeRegularGoals and homeScore both "2".
                if (match.homeScore == null) {
                    match.homeScore = match.homeRegularGoals;
            }
        }
        });

        partita.getChild("retireg2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.awayRegularGoals = body.trim();
                // Same rule for the away side, using awayRegularGoals.
                if (match.awayScore == null) {
                    match.awayScore = match.awayRegularGoals;
            }
        }
        });

        partita.getChild("retisup1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // The retisup values are stored trimmed and, unlike retireg, are never copied into
                // a score field.
                match.homeExtraGoals = body.trim();
            }
        });

        partita.getChild("retisup2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.awayExtraGoals = body.trim();
            }
        });
        
        partita.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                homeTeam.setThumb(body);
            }
        });
        
        partita.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                awayTeam.setThumb(body);
            }
        });

        partita.getChild("stato").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // stato and note are stored exactly as received, without trimming.
                match.status = body;
            }
        });
        
        partita.getChild("note").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.notes = body;
            }
        });

        // Documenti delle partite nel calendario
        partita.getChild("documenti").getChild("documento").setEndElementListener(new EndElementListener(){
            // Documents nested in a partita are appended to the current matchday's documents list,
            // the same list the giornata-level documento fills, so both kinds appear together in
            // the order their elements close.
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // A fresh DocumentItem is stored and the shared one cleared, so each stored item
                // keeps its own title, alt title and url and a missing child reads null.
                DocumentItem documentCopy = new DocumentItem();
                documentCopy.title = document.title;
                documentCopy.altTitle = document.altTitle;
                documentCopy.url = document.url;
                matchday.documents.add(documentCopy);
                document.title = null;
                document.altTitle = null;
                document.url = null;
            }
        });

        // These paths start again from partita and register the same child names as the
        // giornata-level documento, but under partita/documenti.
        partita.getChild("documenti").getChild("documento").getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.title = body;
            }
        });

        partita.getChild("documenti").getChild("documento").getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.altTitle = body;
            }
        });

        partita.getChild("documenti").getChild("documento").getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.url = body;
            }
        });

        // Canali e multi-live

        canale.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // The list is created on the first channel name of a match whose channels is still
                // null; later names are appended in document order.
                if (match.channels == null)
                    match.channels = new ArrayList<String>();
                match.channels.add(body);
            }
        });

        live.setEndElementListener(new EndElementListener(){
            // Each live is appended to match.events, then event is cleared so the next live starts
            // from an empty state.
            public void end() {
                match.events.add(event.copy());
                event.reset();
            }
        });

        // Only idlive is read from each live element; any other children are ignored.
        live.getChild("idlive").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                event.id = body;
            }
        });

        // Documenti della giornata

        documento.setEndElementListener(new EndElementListener(){
            // Same copy-then-clear steps as the partita documents, sharing the single document
            // accumulator, which is cleared after every documento of either kind.
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                DocumentItem documentCopy = new DocumentItem();
                documentCopy.title = document.title;
                documentCopy.altTitle = document.altTitle;
                documentCopy.url = document.url;
                matchday.documents.add(documentCopy);
                document.title = null;
                document.altTitle = null;
                document.url = null;
            }
        });

        documento.getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.title = body;
            }
        });

        documento.getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.altTitle = body;
            }
        });

        documento.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.url = body;
            }
        });

        // Parsing runs synchronously on the calling thread. Any failure, whether a cancellation
        // thrown from a listener, an IO or XML error, or a number or date parse error, leaves
        // loadCalendar as a RuntimeException wrapping the cause.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, r.getContentHandler());
            // group is returned only once the whole document has been parsed; on failure no
            // partial result comes back.
            return group;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * server becomes the host prefix and groupId the idg parameter, with thumbsize=100 fixed; both
     * values are inserted as given, without URL encoding.
     */
    public CalendarLoader(final UrlTask<GroupStage> task, String server, String groupId) {
        super(String.format("https://%s.data.v1.leagueapi.example/?a=calendario&thumbsize=100&idg=%s", server, groupId), 0);  
        this.task = task;
    }

    /**
     * Adds d=1 and passes matchdayID as the g parameter next to the group.
     */
    public CalendarLoader(final UrlTask<GroupStage> task, String server, String groupId, String matchdayID) {
        super(String.format("https://%s.data.v1.leagueapi.example/?a=calendario&thumbsize=100&d=1&idg=%s&g=%s", server, groupId, matchdayID), 0);
        this.task = task;

    }
}
