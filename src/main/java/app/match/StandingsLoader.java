/*
 * Downloads a group's standings XML and returns a GroupStage carrying the group name, matchday
 * counts and a StandingsInfo with the legend, the penalty notes and one StandingRow per squadra.
 * loadStandings attaches SAX listeners to the tmw/torneo/gruppi/gruppo/gironi/girone/classifica
 * tree. Child text listeners fill the shared objects row, standings and holder, and end listeners
 * turn them into stored items. Each squadra end also numbers any penalty and builds the HTML
 * display name, and the classifica end bundles rows and legend into group.standingsInfo. Parsing
 * is synchronous and every error is rethrown as a RuntimeException.
 */
package app.match;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.Html;
import android.text.SpannedString;
import android.util.Xml;

import model.GroupStage;
import model.LegendEntry;
import model.PenaltyItem;
import model.StandingRow;
import model.StandingsData;
import model.StandingsInfo;

import java.util.ArrayList;

import app.ui.RemoteResource;
import app.ui.UrlTask;

/**
 * Questa classe si occupa di ottenere e restituire
 * i dati utilizzati dall'app per costruire la classifica della squadra
 */
public class StandingsLoader extends RemoteResource {

    /**
     * Polled at the end of each squadra; a null task disables the cancellation check.
     */
    public final UrlTask<GroupStage> task;

    /**
     * Viene effettuata una request http ed ottiene 
     * il contenuto dell'elemento classifica
     * 
     * @return dati della classifica 
     */
    public GroupStage loadStandings() {

        final GroupStage group = new GroupStage();
        // holder gathers the rows and the finished StandingsData, standings gathers legend
        // entries, penalties and the current legend colour and description, and row gathers a
        // single squadra.
        final StandingsInfo holder = new StandingsInfo();
        final StandingsData standings = new StandingsData();
        final StandingRow row = new StandingRow();

        // si inizina l'elaborazione del file XML
        final RootElement r = new RootElement("tmw");
        Element torneo = r.getChild("torneo");
            Element gruppi = torneo.getChild("gruppi");
            Element gruppo = gruppi.getChild("gruppo");
                Element gironi = gruppo.getChild("gironi");
                    Element girone = gironi.getChild("girone");
                        // Below the girone only the classifica subtree is followed; legenda and
                        // squadre are siblings inside it.
                        Element standingsNode = girone.getChild("classifica");
                            Element legendNode = standingsNode.getChild("legenda");
                                Element posizioniLegenda = legendNode.getChild("posizioni");
                            Element squadre = standingsNode.getChild("squadre");
                                Element squadra = squadre.getChild("squadra");

        // The name and the matchday counts go straight onto group with no copy step.
        girone.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.setName(body);
            }
        });
        // tot and giocate are parsed from the untrimmed body, so whitespace or non-numeric text
        // aborts the whole load.
        girone.getChild("giornate").getChild("tot").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.totalMatchdays = Integer.parseInt(body);
            }
        });
        girone.getChild("giornate").getChild("giocate").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                group.playedMatchdays = Integer.parseInt(body);
            }
        });

        // Classifica
        
        standingsNode.setEndElementListener(new EndElementListener(){

            public void end() {
                // The copies take over the list references, then the shared objects receive fresh
                // lists instead of being cleared, so the stored standings keep their contents; a
                // further classifica in the same document would replace group.standingsInfo.
                StandingsData standingsCopy = new StandingsData();
                standingsCopy.legend = standings.legend;
                standingsCopy.penalties = standings.penalties;
                standingsCopy.legendColor = standings.legendColor;
                standingsCopy.legendDescription = standings.legendDescription;
                holder.data = standingsCopy;
                StandingsInfo holderCopy = new StandingsInfo();
                holderCopy.data = holder.data;
                holderCopy.rows = holder.rows;
                group.standingsInfo = holderCopy;
                holder.data = new StandingsData();
                holder.rows = new ArrayList<StandingRow>();
                standings.legend = new ArrayList<LegendEntry>();
                standings.penalties = new ArrayList<PenaltyItem>();
                standings.legendColor = null;
                standings.legendDescription = null;
            }
        });

        // Fires once per posizione, after its colore and descrizione have been read.
        posizioniLegenda.getChild("posizione").setEndElementListener(new EndElementListener(){
            public void end() {
                // legendColor and legendDescription are not reset between posizione elements, so a
                // posizione missing one of them repeats the previous entry's value.
                standings.legend.add(new LegendEntry(standings.legendColor, standings.legendDescription));
            }
        });

        posizioniLegenda.getChild("posizione").getChild("colore").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                standings.legendColor = body.trim();
            }
        });

        posizioniLegenda.getChild("posizione").getChild("descrizione").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                standings.legendDescription = body.trim();
            }
        });

        squadra.setEndElementListener(new EndElementListener(){
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // equals is called on penalty, so each squadra is expected to carry
                // penalizzazione; "0" means no penalty. Example: penalty "2" on the first
                // penalised team adds PenaltyItem("1", "-2 punti", description) and sets
                // penaltyIndex "1", and a later penalty "1" adds ("2", "-1 punto", ...), numbering
                // across the whole table from 1.
                if (!row.penalty.equals("0")) {
                    String penaltyLabel = "-" + row.penalty + " punt" + ((row.penalty.equals("1")) ? "o" : "i");
                    standings.penalties.add(new PenaltyItem(String.valueOf(standings.penalties.size() + 1), penaltyLabel, row.penaltyDescription));
                    row.penaltyIndex = String.valueOf(standings.penalties.size()).trim();
                }
                // A non-empty diffpartite is appended in dark red after two non-breaking spaces,
                // e.g. "3" becomes "&nbsp;&nbsp;<font color='#990000'>3</font>". An empty one adds
                // nothing.
                String ranking = (row.matchDifference.length() > 0 ? "&nbsp;&nbsp;<font color='#990000'>" + row.matchDifference + "</font>" : "");
                // penaltyIndex is non-null only when the block above ran for this row, because it
                // is reset to null after every squadra.
                if (row.penaltyIndex != null) {
                    // The footnote number appears as a small superscript after the name, e.g.
                    // name, two spaces and "(1)", followed by the diffpartite suffix;
                    // matchDifference must be non-null for the length check above.
                    row.displayName = Html.fromHtml(row.name + "&nbsp;&nbsp;<small><sup>(" + row.penaltyIndex + ")</sup></small>" + ranking);
                } else {
                    // The unpenalised branch wraps the parsed HTML in a SpannedString, an
                    // immutable copy of the text.
                    row.displayName = new SpannedString(Html.fromHtml(row.name + ranking));
                }
                // se tutto procede come dovrebbe, si aggiunge la riga nella List<StandingRow>
                StandingRow rowCopy = new StandingRow();
                // Every field is copied by hand, so a new StandingRow field needs both a copy line
                // here and a reset line below.
                rowCopy.name = row.name;
                rowCopy.displayName = row.displayName;
                rowCopy.position = row.position;
                rowCopy.points = row.points;
                rowCopy.played = row.played;
                rowCopy.wins = row.wins;
                rowCopy.draws = row.draws;
                rowCopy.losses = row.losses;
                rowCopy.goalsFor = row.goalsFor;
                rowCopy.goalsAgainst = row.goalsAgainst;
                rowCopy.goalDifference = row.goalDifference;
                rowCopy.matchDifference = row.matchDifference;
                rowCopy.penalty = row.penalty;
                rowCopy.penaltyIndex = row.penaltyIndex;
                rowCopy.penaltyDescription = row.penaltyDescription;
                rowCopy.color = row.color;
                rowCopy.thumb = row.thumb;
                rowCopy.teamId = row.teamId;
                holder.rows.add(rowCopy);
                row.name = null;
                row.displayName = null;
                row.position = null;
                row.points = null;
                // Counters go back to 0 and text fields to null, so played, wins, draws and losses
                // read 0 for a squadra that lacks those elements.
                row.played = 0;
                row.wins = 0;
                row.draws = 0;
                row.losses = 0;
                row.goalsFor = null;
                row.goalsAgainst = null;
                row.goalDifference = null;
                row.matchDifference = null;
                row.penalty = null;
                row.penaltyIndex = null;
                row.penaltyDescription = null;
                row.color = null;
                row.thumb = null;
                row.teamId = null;
            }
        });

        squadra.getChild("nome").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.name = body.trim();
            }
        });

        squadra.getChild("posizione").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.position = body.trim();
            }
        });

        squadra.getChild("punti").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.points = body.trim();
            }
        });

        squadra.getChild("partite").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                // The integer counters are parsed from the raw body, while points and goal figures
                // are kept as trimmed strings.
                row.played = Integer.parseInt(body);
            }
        });

        squadra.getChild("vittorie").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.wins = Integer.parseInt(body);
            }
        });

        squadra.getChild("pareggi").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.draws = Integer.parseInt(body);
            }
        });

        squadra.getChild("sconfitte").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.losses = Integer.parseInt(body);
            }
        });

        squadra.getChild("golfatti").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.goalsFor = body.trim();
            }
        });

        squadra.getChild("golsubiti").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.goalsAgainst = body.trim();
            }
        });

        squadra.getChild("diffreti").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.goalDifference = body.trim();
            }
        });

        squadra.getChild("diffpartite").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.matchDifference = body.trim();
            }
        });

        squadra.getChild("colore").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.color = body.trim();
            }
        });

        squadra.getChild("thumb").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.thumb = body.trim();
            }
        });

        squadra.getChild("penalizzazione").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                // Stored trimmed and compared with "0" at squadra end, so a padded " 0 " still
                // means no penalty.
                row.penalty = body.trim();
            }
        });

        squadra.getChild("penalizzazione_desc").setEndTextElementListener(new EndTextElementListener(){
            public void end(final String body) {
                row.penaltyDescription = body.trim();
            }
        });

        // Runs synchronously; cancellation, IO, XML and number errors all leave loadStandings as a
        // RuntimeException wrapping the cause, and group is returned only after a full parse.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, r.getContentHandler());
            return group;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public StandingsLoader(final UrlTask<GroupStage> task, String server,
            String groupID) {
        // server sets the host prefix and groupID the idg parameter, with thumbsize=100 fixed;
        // values are inserted without URL encoding.
        super(String.format("https://%s.data.v1.leagueapi.example/?a=classifica&thumbsize=100&idg=%s", server, groupID), 0);
        this.task = task;
    }
}
