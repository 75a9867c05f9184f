/*
 * Downloads a tournament's scorers XML and returns it as a ScorersResult holding one Scorer per
 * marcatore element, in document order. loadScorers registers text listeners on each marcatore's
 * children that fill a single shared Scorer, and the marcatore end listener copies it into
 * result.scorers and clears it. Whether a position is shown depends on lastPos, which is kept on
 * the loader between calls.
 */
package app.match;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import model.Scorer;
import model.ScorersResult;

import app.ui.RemoteResource;
import app.ui.UrlTask;

/**
 * Questa classe si occupa di ottenere e restituire
 * i dati utilizzati dall'app per costruire la classifica marcatori
 */
public class ScorersLoader extends RemoteResource {
    /**
     * Polled at the end of each marcatore; a cancelled task stops the parse, and a null task
     * disables the check.
     */
    public final UrlTask<ScorersResult> task;

    /**
     * Holds the last position text that was shown. It starts at "0" and loadScorers never resets
     * it, so a second call on the same loader continues from the previous run's last value.
     */
    public String lastPos="0";

    /**
     * Viene effettuata una request http
     *
     * @return la classifica marcatori
     */
    public ScorersResult loadScorers() {

        final ScorersResult result = new ScorersResult();
        final Scorer scorer = new Scorer();

        // si inizina l'elaborazione del file XML
        final RootElement r = new RootElement("tmw");
        Element marcatori = r.getChild("marcatori");
            Element marcatore = marcatori.getChild("marcatore");

        marcatore.getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                // la posizione si mostra solo quando cambia rispetto al marcatore precedente
                if (lastPos.equals(body)) {
                    scorer.showPosition = false;
                } else {
                    scorer.showPosition = true;
                    lastPos = body;
                }
                scorer.position = body.trim();
            }
        });

        marcatore.getChild("soggetto").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                scorer.name = body.trim();
            }
        });

        marcatore.getChild("gol").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                scorer.goals = body.trim();
            }
        });

        marcatore.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                scorer.team = body.trim();
            }
        });

        marcatore.getChild("maglietta").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                scorer.shirt = body.trim();
            }
        });

        // thumb is read from the nested giocatore element, not from directly under marcatore.
        marcatore.getChild("giocatore").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
            public void end(final String body) {
                scorer.thumb = body.trim();
            }
        });

        marcatore.setEndElementListener(new EndElementListener(){
            public void end() {
                // se il task risulta cancellato, l'elaborazione del file XML viene interrotto (evitiamo ad esempio metodi inutili)
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // Fields are copied one by one into a new Scorer; a field added to Scorer needs a
                // line here and a reset below, or it is lost or leaks into the next scorer.
                Scorer scorerCopy = new Scorer();
                scorerCopy.goals = scorer.goals;
                scorerCopy.position = scorer.position;
                scorerCopy.name = scorer.name;
                scorerCopy.team = scorer.team;
                scorerCopy.thumb = scorer.thumb;
                scorerCopy.shirt = scorer.shirt;
                scorerCopy.showPosition = scorer.showPosition;
                result.scorers.add(scorerCopy);
                scorer.goals = null;
                scorer.position = null;
                scorer.name = null;
                scorer.team = null;
                scorer.thumb = null;
                scorer.shirt = null;
                // showPosition goes back to true, which is what a marcatore without a posizione
                // element keeps.
                scorer.showPosition = true;
            }
        });

        // Any failure, cancellation included, reaches the caller as a RuntimeException wrapping
        // the cause.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, r.getContentHandler());
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * server sets the host prefix and tournamentId the idt parameter of the classifica_marcatori
     * request.
     */
    public ScorersLoader(final UrlTask<ScorersResult> task, String server, String tournamentId) {
        super(String.format("https://%s.data.v1.leagueapi.example/?a=classifica&t=classifica_marcatori&thumbsize=100&idt=%s", server, tournamentId), 0);
        this.task = task;
    }
}
