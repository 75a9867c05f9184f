/*
 * Row holder for a league table item. It looks up the position, points, matches played, wins,
 * draws, losses, goals for, goals against, goal difference and description labels plus a team
 * thumbnail, using layout ids such as punti, vittorie and diffreti. Every lookup is done once in
 * the constructor, so a binder fills all eleven views without searching the row again each time it
 * is reused.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class StandingsHolder extends BaseViewHolder {
    public final TextView position;
	public final TextView points;
	public final TextView played;	
	public final TextView wins;
	public final TextView draws;
	public final TextView losses;
	public final TextView goalsFor;
	public final TextView goalsAgainst;
	public final TextView goalDifference;
	public final TextView description;
	public final ImageView thumb;

    public StandingsHolder(View view) {
        this(view, null);
    }

    public StandingsHolder(View view, BaseItemAdapter adapter) {
        super(view);

        position = view.findViewById(R.id.posizione);
        points = view.findViewById(R.id.punti);
        played = view.findViewById(R.id.partite);
        wins = view.findViewById(R.id.vittorie);
        draws = view.findViewById(R.id.pareggi);
        losses = view.findViewById(R.id.sconfitte);
        goalsFor = view.findViewById(R.id.golfatti);
        goalsAgainst = view.findViewById(R.id.golsubiti);
        goalDifference = view.findViewById(R.id.diffreti);
        description = view.findViewById(R.id.descrizione);
        thumb = view.findViewById(R.id.thumb);
    }
}
