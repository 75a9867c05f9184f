/*
 * Renders a league table: team rows, a column-label row, and note rows for the legend and for
 * penalties, plus any base items the list holds. getItemViewType maps StandingRow to type 1 and
 * both note kinds to type 2, and onCreateViewHolder inflates a table-row or a note-row layout for
 * them. onBindViewHolder then fills each holder. Holders are recycled between team rows and the
 * label row, so every bind sets visibility, text style and background again instead of relying on
 * earlier state.
 */
package app.tournament;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import com.squareup.picasso.Picasso;

import items.ListItem;
import model.LegendEntry;
import model.PenaltyItem;
import model.StandingRow;
import app.holders.DescriptionHolder;
import app.holders.StandingsHolder;
import app.ui.BaseItemAdapter;

import java.util.List;

public class StandingsAdapter extends BaseItemAdapter {

    
    public StandingsAdapter() {
    }

    
    public StandingsAdapter(List< ListItem > items) {
        super(items);
    }

    
    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        if (item instanceof StandingRow)
            return 1;
        // Legend entries and penalty notes share one layout and holder; the bind tells them apart
        // by item class.
        if (item instanceof LegendEntry || item instanceof PenaltyItem)
            return 2;
        return super.getItemViewType(position);
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ListItem item = items.get(position);
        if (item instanceof StandingRow) {
            StandingsHolder h      = (StandingsHolder)holder;
            StandingRow     row    = (StandingRow)item;
            Context         ctx    = h.itemView.getContext();
            // A resource boolean, so it can differ by device configuration. All seven statistic
            // columns follow it together, while points are always shown.
            boolean         extendedColumns = ctx.getResources().getBoolean(R.bool.tccdb_ext);
            boolean showPlayed  = extendedColumns;
            boolean showWins  = extendedColumns;
            boolean showDraws  = extendedColumns;
            boolean showLosses  = extendedColumns;
            boolean showGoalsFor = extendedColumns;
            boolean showGoalsAgainst = extendedColumns;
            boolean showGoalDifference = extendedColumns;
            // A null position marks the column-header row that getAdapter puts before the teams.
            // That row hides position, crest and team and shows localized column labels instead.
            if (row.position != null) {
                h.position.setText(row.position);
                h.position.setVisibility(View.VISIBLE);
                // Clearing the background when the row has no colour removes a swatch left by a
                // recycled holder.
                if (row.background != null)
                    h.position.setBackground(row.background);
                else
                    h.position.setBackgroundResource(0);
                // Loads into the crest view asynchronously, with no callback for failures.
                Picasso.with(ctx)
                           .load(row.thumb)
                           .into(h.thumb, null);
                h.thumb.setVisibility(View.VISIBLE);
                h.description.setText(row.displayName);
                h.description.setVisibility(View.VISIBLE);
                h.points.setText(row.points);
                // Points use the header style even on team rows, while the other numbers use the
                // plain style.
                h.points.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.played.setText(String.valueOf(row.played));
                h.played.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.wins.setText(String.valueOf(row.wins));
                h.wins.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.draws.setText(String.valueOf(row.draws));
                h.draws.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.losses.setText(String.valueOf(row.losses));
                h.losses.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.goalsFor.setText(String.valueOf(row.goalsFor));
                h.goalsFor.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.goalsAgainst.setText(String.valueOf(row.goalsAgainst));
                h.goalsAgainst.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
                h.goalDifference.setText(String.valueOf(row.goalDifference));
                h.goalDifference.setTextAppearance(ctx, R.style.TCCTextViewClassificaPunti);
            } else {
                // These views are hidden here and set visible again in the branch above, so a
                // holder reused between this row and a team row shows the right views.
                h.position.setVisibility(View.GONE);
                h.thumb.setVisibility(View.GONE);
                h.description.setVisibility(View.GONE);
                h.points.setText(ctx.getResources().getText(R.string.i18n_standings_pt));
                h.points.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.played.setText(ctx.getResources().getText(R.string.i18n_standings_p));
                h.played.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.wins.setText(ctx.getResources().getText(R.string.i18n_standings_w));
                h.wins.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.draws.setText(ctx.getResources().getText(R.string.i18n_standings_d));
                h.draws.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.losses.setText(ctx.getResources().getText(R.string.i18n_standings_l));
                h.losses.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.goalsFor.setText(ctx.getResources().getText(R.string.i18n_standings_gf));
                h.goalsFor.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.goalsAgainst.setText(ctx.getResources().getText(R.string.i18n_standings_ga));
                h.goalsAgainst.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
                h.goalDifference.setText(ctx.getResources().getText(R.string.i18n_standings_gd));
                h.goalDifference.setTextAppearance(ctx, R.style.TCCTextViewClassificaPuntiHeader);
            }
            // These two columns get a left border on both row kinds.
            h.played.setBackgroundResource(R.drawable.background_border_left);
            h.goalsFor.setBackgroundResource(R.drawable.background_border_left);
            // Visibility is set on every bind, either visible or gone, so a holder keeps nothing
            // from its last row.
            if (showPlayed)
                h.played.setVisibility(View.VISIBLE);
            else
                h.played.setVisibility(View.GONE);
            if (showWins)
                h.wins.setVisibility(View.VISIBLE);
            else
                h.wins.setVisibility(View.GONE);
            if (showDraws)
                h.draws.setVisibility(View.VISIBLE);
            else
                h.draws.setVisibility(View.GONE);
            if (showLosses)
                h.losses.setVisibility(View.VISIBLE);
            else
                h.losses.setVisibility(View.GONE);
            if (showGoalsFor)
                h.goalsFor.setVisibility(View.VISIBLE);
            else
                h.goalsFor.setVisibility(View.GONE);
            if (showGoalsAgainst)
                h.goalsAgainst.setVisibility(View.VISIBLE);
            else
                h.goalsAgainst.setVisibility(View.GONE);
            if (showGoalDifference)
                h.goalDifference.setVisibility(View.VISIBLE);
            else
                h.goalDifference.setVisibility(View.GONE);
        }
        if (item instanceof LegendEntry) {
            DescriptionHolder h      = (DescriptionHolder)holder;
            LegendEntry       legend = (LegendEntry)item;
            // The label is cleared so that only the coloured background marks the legend entry.
            h.position.setText("");
            h.position.setBackground(legend.background);
            h.description.setText(legend.label);
        }
        if (item instanceof PenaltyItem) {
            DescriptionHolder h      = (DescriptionHolder)holder;
            PenaltyItem       note   = (PenaltyItem)item;
            // Penalty number 2 shows as "(2)". The background is cleared because a reused holder
            // may still carry a legend colour.
            String            label  = "("+note.number+")";
            h.position.setText(label);
            h.position.setBackgroundResource(0);
            // The team is bold and separated from the reason by three non-breaking spaces; both
            // values go through the HTML parser, so any markup in them is interpreted.
            h.description.setText(Html.fromHtml("<b>"+note.team+"</b>&nbsp;&nbsp;&nbsp;"+note.reason+""));
        }
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater          i = LayoutInflater.from(parent.getContext());
        // The base holder is built for every type but kept only for types other than 1 and 2.
        RecyclerView.ViewHolder holder = createViewHolder(i, parent, viewType);
        switch (viewType) {
            case 1: {
                View v = i.inflate(R.layout.tccdb_girone_classifica_squadra_row, parent, false);
                holder = new StandingsHolder(v);
                break;
            }
            case 2: {
                View v = i.inflate(R.layout.tccdb_girone_classifica_nota_row, parent, false);
                holder = new DescriptionHolder(v);
                break;
            }
            default:
                break;
        }
        return holder;
    }
    
    
    @Override
    public int getItemKind(int position) {
        // The last position gets kind 7 when the list holds more than one item; every other
        // position, including a lone item, gets 0. With 12 items, position 11 returns 7.
        int kind = 0;
        if (position > 0) {
            if (position+1 == getItemCount())
                kind = 7;
        }
        return kind;
    }


}
