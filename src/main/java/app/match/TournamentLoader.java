/*
 * Requests tournaments with their "gruppi" extra and parses the XML reply into Championship
 * objects, each holding Rounds built from "gruppo" elements, which hold GroupStages built from
 * "girone" elements. Three shared accumulators (championship, round, groupStage) are filled by
 * text listeners. When an element closes, its accumulator is copied into its parent's list and
 * reset, innermost first: a girone into round.groups, a gruppo into championship.rounds, a torneo
 * into the result. Winners of each girone are also gathered on its championship. Cancellation is
 * checked only when a torneo closes.
 */
package app.match;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import model.Championship;
import model.GroupStage;
import model.Round;

import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TournamentLoader extends RemoteResource {

    /**
     * Polled for cancellation while parsing; when null, no cancellation check is made.
     */
    public final AsyncLoadTask<List<Championship>> callback;

    /**
     * Blank filters are left out of the query. The team ids are sent as "&ids=". startWith
     * goes into "&start=" and to the base class.
     */
    public TournamentLoader(
            AsyncLoadTask<List<Championship>> callback,
            String cdn,
            String country,
            String competitionId,
            String teamIds,
            int startWith
    ) {
        // Example: country "it", competitionId blank, teamIds "5,7" and startWith 0 give
        // "...&extra=gruppi&naz=it&ids=5,7&start=0".
        super(String.format(
                "https://%s.api.example/?a=tornei&thumbsize=100&extra=gruppi%s%s%s&start=%s",
                cdn,
                country.trim()
                        .length() > 0 ?
                        StringUtils.concat("&naz=", country) :
                        "",
                competitionId.trim()
                        .length() > 0 ?
                        StringUtils.concat("&idc=", competitionId) :
                        "",
                teamIds.trim()
                        .length() > 0 ?
                        StringUtils.concat("&ids=", teamIds) :
                        "",
                startWith
        ), startWith);
        this.callback = callback;
    }

    /**
     * Runs the whole parse on the calling thread and returns one Championship for each torneo, in
     * document order. The result is empty when there are none.
     */
    public List<Championship> parseTournaments() {
        final List<Championship> tournaments = new ArrayList<>();
        // These three objects are reused for every element of their level. Each is copied out and
        // reset when its element closes, so nested elements must close before their parent.
        final Championship championship = new Championship();
        final Round round = new Round();
        final GroupStage groupStage = new GroupStage();

        // The "nome" children of torneo, gruppo, girone and vincitore are different paths, so each
        // listener only sees its own level's name.
        RootElement root = new RootElement("tmw");
        Element tournamentList = root.getChild("tornei");
        Element tournamentElement = tournamentList.getChild("torneo");
        Element groupList = tournamentElement.getChild("gruppi");
        Element groupElement = groupList.getChild("gruppo");
        Element stageList = groupElement.getChild("gironi");
        Element stageElement = stageList.getChild("girone");
        Element winnerList = stageElement.getChild("vincitori");
        Element winnerElement = winnerList.getChild("vincitore");

        tournamentElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                //cancel task
                if (callback != null && callback.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }

                // store a copy, then clear the shared accumulator for the next tournament
                Championship copy = new Championship();
                copy.id = championship.id;
                copy.competitionId = championship.competitionId;
                copy.name = championship.name;
                copy.color = championship.color;
                copy.season = championship.season;
                copy.thumb = championship.thumb;
                copy.archived = championship.archived;
                copy.groupsCounted = championship.groupsCounted;
                copy.groupCount = championship.groupCount;
                // The copy takes the current rounds and winners lists by reference. The reset
                // below gives the accumulator new lists rather than clearing them, which is why
                // the stored copy keeps its contents.
                copy.rounds = championship.rounds;
                copy.winners = championship.winners;
                copy.selected = championship.selected;
                tournaments.add(copy);

                championship.id = null;
                championship.competitionId = null;
                championship.name = null;
                championship.color = null;
                championship.season = null;
                championship.thumb = null;
                championship.archived = false;
                championship.groupsCounted = 0;
                championship.groupCount = 0;
                championship.rounds = new ArrayList<>();
                championship.winners = new ArrayList<>();
                championship.selected = false;
            }
        });

        tournamentElement.getChild("idtorneo")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Text values here are trimmed, except thumb, which is trimmed only when
                        // it is passed on to a group stage.
                        championship.id = body.trim();
                    }
                });

        tournamentElement.getChild("idcompetizione")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        championship.competitionId = body.trim();
                    }
                });

        tournamentElement.getChild("nome")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        championship.name = body.trim();
                    }
                });

        tournamentElement.getChild("stagione")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        championship.season = body.trim();
                    }
                });

        tournamentElement.getChild("colore")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        championship.color = body.trim();
                    }
                });

        tournamentElement.getChild("thumb")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        championship.thumb = body;
                    }
                });

        tournamentElement.getChild("archivio")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Only the exact text "1" counts as archived.
                        championship.archived = body.equals("1");
                    }
                });

        tournamentElement.getChild("ngruppi")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Uses Integer.parseInt without a catch, so a non-numeric count stops the
                        // whole parse through the wrapping below.
                        championship.groupCount = Integer.parseInt(body);
                    }
                });

        groupElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Every girone inside this gruppo has already closed and been added, so
                // round.groups is complete when it is copied.
                Round copy = new Round();
                copy.id = round.id;
                copy.name = round.name;
                copy.qualified = round.qualified;
                copy.groups = round.groups;
                championship.rounds.add(copy);

                round.id = null;
                round.name = null;
                round.qualified = false;
                // Assigning a new list instead of clearing it keeps the copied Round's groups
                // intact.
                round.groups = new ArrayList<>();
            }
        });

        groupElement.getChild("idgruppo")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        round.id = body.trim();
                    }
                });

        groupElement.getChild("nome")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        round.name = body.trim();
                    }
                });

        groupElement.getChild("flag_qualificazione")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Only the exact text "1" sets the flag; the reset value stays otherwise.
                        if (body.equals("1")) {
                            round.qualified = true;
                        }
                    }
                });

        stageElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Counts girone elements across all gruppi of the current torneo. The count is
                // reset only when the torneo closes.
                championship.groupsCounted++;
                // The names are copied one by one into the championship's list, so
                // championship.winners gathers the winners of every girone in the tournament.
                for (String winner : groupStage.winners) {
                    championship.winners.add(winner);
                }
                final String thumb = championship.thumb;
                // Without a thumb so far, the stage keeps its reset null thumb.
                if (thumb != null) {
                    groupStage.thumb = thumb.trim();
                }
                // The torneo's "idtorneo", "nome" and "stagione" must have closed before its first
                // girone closes, because listeners fire at closing tags; until then these fields
                // are still null.
                groupStage.championshipId = championship.id.trim();
                groupStage.archived = championship.archived;
                groupStage.title = championship.name.trim();
                groupStage.season = championship.season.trim();

                // A shallow copy: items, teams, winners and details are shared by reference. The
                // reset below assigns new lists, so the stored copy keeps its own.
                GroupStage copy = new GroupStage();
                copy.championshipId = groupStage.championshipId;
                copy.title = groupStage.title;
                copy.season = groupStage.season;
                copy.id = groupStage.id;
                copy.name = groupStage.name;
                copy.code = groupStage.code;
                copy.phase = groupStage.phase;
                copy.thumb = groupStage.thumb;
                copy.archived = groupStage.archived;
                copy.flagSd = groupStage.flagSd;
                copy.flagAr = groupStage.flagAr;
                copy.totalMatchdays = groupStage.totalMatchdays;
                copy.currentMatchday = groupStage.currentMatchday;
                copy.flagClassifica = groupStage.flagClassifica;
                copy.details = groupStage.details;
                copy.items = groupStage.items;
                copy.teams = groupStage.teams;
                copy.winners = groupStage.winners;
                round.groups.add(copy);

                groupStage.championshipId = null;
                groupStage.title = null;
                groupStage.season = null;
                groupStage.id = null;
                groupStage.name = null;
                groupStage.code = null;
                groupStage.phase = null;
                groupStage.thumb = null;
                groupStage.archived = false;
                groupStage.flagSd = 0;
                groupStage.flagAr = 0;
                groupStage.totalMatchdays = 0;
                groupStage.currentMatchday = 0;
                groupStage.flagClassifica = 0;
                groupStage.details = null;
                groupStage.items = new ArrayList<>();
                groupStage.teams = new ArrayList<>();
                groupStage.winners = new ArrayList<>();
            }
        });

        stageElement.getChild("idgirone")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.id = body.trim();
                    }
                });

        stageElement.getChild("nome")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.setName(body);
                    }
                });

        stageElement.getChild("codice")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.setCode(body);
                    }
                });

        stageElement.getChild("fase")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.phase = body.trim();
                    }
                });

        stageElement.getChild("squadre")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Splits on commas without trimming into a fixed-size list. Example:
                        // "12,34" gives ["12", "34"], and an empty body gives one empty string.
                        groupStage.teams = Arrays.asList(body.split(","));
                    }
                });

        stageElement.getChild("giornate")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // These flag and matchday fields use Integer.parseInt without a catch, so
                        // non-numeric text stops the parse.
                        groupStage.totalMatchdays = Integer.parseInt(body);
                    }
                });

        stageElement.getChild("giornata_attuale")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.currentMatchday = Integer.parseInt(body);
                    }
                });

        stageElement.getChild("flag_classifica")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.flagClassifica = Integer.parseInt(body);
                    }
                });

        stageElement.getChild("flag_sd")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.flagSd = Integer.parseInt(body);
                    }
                });

        stageElement.getChild("flag_ar")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        groupStage.flagAr = Integer.parseInt(body);
                    }
                });

        winnerElement.getChild("nome")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Names are added untrimmed, and only while their girone is open, so they
                        // belong to that girone.
                        groupStage.winners.add(body);
                    }
                });

        // Failures while opening or parsing, including cancellation, reach the caller wrapped, and
        // tournaments parsed so far are not returned.
        try {
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return tournaments;
    }

    /**
     * Asks for one tournament by id, with tournamentId inserted as given and the offset fixed at
     * 0.
     */
    public TournamentLoader(AsyncLoadTask<List<Championship>> callback, String cdn, String tournamentId) {
        super(String.format("https://%s.api.example/?a=tornei&thumbsize=100&idt=%s&extra=gruppi", cdn, tournamentId), 0);
        this.callback = callback;
    }
}
