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
     * Checked at the end of each partita and each documento. When null, the parse cannot be
     * cancelled.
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
        // listeners, then copied and cleared by the parent's end listener. ta1 collects the home
        // team and ta2 the away team.
        final GroupStage group = new GroupStage();
        final Matchday matchday = new Matchday();
        final Match match = new Match();
        final DocumentItem document = new DocumentItem();
        final EventInfo event = new EventInfo();
        final TeamAccumulator ta1 = new TeamAccumulator();
        final TeamAccumulator ta2 = new TeamAccumulator();

        // si inizina l'elaborazione del file XML
        final RootElement r = new RootElement("tmw");
        Element torneo = r.getChild("torneo");
            Element gruppi = torneo.getChild("gruppi");
            Element gruppo = gruppi.getChild("gruppo");
                Element gironi = gruppo.getChild("gironi");
                    Element girone = gironi.getChild("girone");
                        Element giornate = girone.getChild("giornate");
                            Element giornate0 = giornate.getChild("giornata");
                                // Calendario
                                Element partite = giornate0.getChild("partite");
                                    Element partite0 = partite.getChild("partita");
                                        Element canali = partite0.getChild("canali");
                                            Element canali0 = canali.getChild("canale");
                                        Element multiLive = partite0.getChild("multilive");
                                            Element multiLive0 = multiLive.getChild("live");
                                // Documenti della giornata
                                Element documenti = giornate0.getChild("documenti");
                                    Element documentiNews = documenti.getChild("documento");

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
        // parseInt gets the untrimmed body. Whitespace or empty text aborts the whole load.
        girone.getChild("flag_sd").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.flagSd = Integer.parseInt(body);
            }
        });
        girone.getChild("n_giornate").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.totalMatchdays = Integer.parseInt(body);
            }
        });

        // Giornata

        giornate0.setEndElementListener(new EndElementListener(){
            // The copy takes over the current match and document lists, and fresh lists are
            // assigned afterwards, so the next giornata cannot add to the stored one.
            public void end() {
                Matchday matchdayCopy = new Matchday();
                matchdayCopy.number = matchday.number;
                matchdayCopy.date = matchday.date;
                matchdayCopy.matches = matchday.matches;
                matchdayCopy.documents = matchday.documents;
                group.matchdays.add(matchdayCopy);
                // A giornata without numero is stored with number 0.
                matchday.number = 0;
                matchday.date = null;
                matchday.matches = new ArrayList<Match>();
                matchday.documents = new ArrayList<DocumentItem>();
            }
        });

        giornate0.getChild("numero").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                matchday.number = Integer.parseInt(body);
            }
        });

        giornate0.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // A blank date leaves date null. Non-blank text that does not parse aborts the
                // whole load instead of skipping this giornata.
                if (body.trim().length() > 0) {
                    try {
                        matchday.date = Matchday.DATE_FORMAT.parse(body.trim());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
            }
        }
        });

        partite0.setEndElementListener(new EndElementListener(){
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // Both teams are assigned before match.copy(), so they are part of what is added.
                // The resets come last so the next partita starts blank.
                match.homeTeam = ta1.build();
                match.awayTeam = ta2.build();
                matchday.matches.add(match.build());
                ta1.reset();
                ta2.reset();
                match.reset();
            }
        });

        partite0.getChild("idpartita").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // A blank idpartita leaves id as it is. A non-blank one is stored untrimmed.
                if (body.trim().length() > 0) 
                    match.id = body;
            }                                
        });

         partite0.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                if (body.trim().length() > 0)
                    match.setDate(body);
            }
        });

        partite0.getChild("idsquadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta1.setId(body);
            }
        });

        partite0.getChild("idsquadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta2.setId(body);
            }
        });    

        partite0.getChild("squadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta1.setName(body);
            }
        });

        partite0.getChild("squadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta2.setName(body);
            }
        });

        partite0.getChild("reti1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.setHomeGoals(body);
            }
        });

        partite0.getChild("reti2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.setAwayGoals(body);
            }           
        });

        partite0.getChild("retireg1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // Regular-time goals only fill homeScore when nothing earlier in this partita has
                // set it. A score already present is kept.
                match.homeRegularGoals = body.trim();
                if (match.homeScore == null) {
                    match.homeScore = match.homeRegularGoals;
            }
        }
        });

        partite0.getChild("retireg2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // Same rule as for the home side: an awayScore already present is kept.
                match.awayRegularGoals = body.trim();
                if (match.awayScore == null) {
                    match.awayScore = match.awayRegularGoals;
            }
        }
        });

        partite0.getChild("retisup1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.homeExtraGoals = body.trim();
            }
        });

        partite0.getChild("retisup2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.awayExtraGoals = body.trim();
            }
        });
        
        partite0.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta1.setThumb(body);
            }
        });
        
        partite0.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                ta2.setThumb(body);
            }
        });

        partite0.getChild("stato").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.status = body;
            }
        });
        
        partite0.getChild("note").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                match.notes = body;
            }
        });

        // Documenti delle partite nel calendario
        partite0.getChild("documenti").getChild("documento").setEndElementListener(new EndElementListener(){
            // Documents inside a partita are added to the matchday list, not to the match. They
            // share the document accumulator with day-level documents.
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

        partite0.getChild("documenti").getChild("documento").getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.title = body;
            }
        });

        partite0.getChild("documenti").getChild("documento").getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.altTitle = body;
            }
        });

        partite0.getChild("documenti").getChild("documento").getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.url = body;
            }
        });

        // Canali e multi-live

        canali0.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // The list is created on the first canale, so channels stays null for a partita
                // without any.
                if (match.channels == null)
                    match.channels = new ArrayList<String>();
                match.channels.add(body);
            }
        });

        multiLive0.setEndElementListener(new EndElementListener(){
            // Each live is appended to match.lives, then event is cleared so the next live starts
            // from an empty state.
            public void end() {
                match.events.add(event.copy());
                event.reset();
            }
        });

        multiLive0.getChild("idlive").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                event.id = body;
            }
        });

        // Documenti della giornata

        documentiNews.setEndElementListener(new EndElementListener(){
            // Day-level documents go into the same matchday list as documents nested in a partita.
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

        documentiNews.getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.title = body;
            }
        });

        documentiNews.getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.altTitle = body;
            }
        });

        documentiNews.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                document.url = body;
            }
        });

        // Any exception, including a cancellation thrown from a listener, comes out wrapped in a
        // new RuntimeException. No partial group is returned.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, r.getContentHandler());
            return group;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public CalendarLoader(final UrlTask<GroupStage> task, String server, String grouID) {
        super(String.format("https://%s.data.v1.leagueapi.example/?a=calendario&thumbsize=100&idg=%s", server, grouID), 0);  
        this.task = task;
    }

    /**
     * Same request as the constructor above, with d=1 added and matchdayID passed as g.
     */
    public CalendarLoader(final UrlTask<GroupStage> task, String server, String grouID, String matchdayID) {
        super(String.format("https://%s.data.v1.leagueapi.example/?a=calendario&thumbsize=100&d=1&idg=%s&g=%s", server, grouID, matchdayID), 0);
        this.task = task;

    }
}
