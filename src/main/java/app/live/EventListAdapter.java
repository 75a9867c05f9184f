/*
 * Adapts a list of matches, headers, match data and lineup headers for a RecyclerView, and hands
 * any other item to BaseItemAdapter. Matches and match data are bound through shared binder
 * helpers, while headers and lineup headers are filled in directly.
 */
package app.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holders.MatchViewBinder;
import app.holders.ResultViewBinder;
import app.ui.BaseItemAdapter;

import com.tcc.android.torinogranata.R;

import model.Match;
import model.MatchData;

import banners.LoadingRowFactory;

import items.HeaderItem2;
import items.HeaderItem3;
import items.HeaderViewHolder;
import items.ListItem;

import model.LineupHeader;

import views.PairViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * Chooses a row layout for each item type of the event list. The type codes here must match the
 * ones handled in onCreateViewHolder.
 */
public class EventListAdapter extends BaseItemAdapter {
    public EventListAdapter(List<ListItem> list) {
        super(list);
    }

    @Override // app.ui.BaseItemAdapter
    public int getItemViewType(int i) {
        // The checks run in order, so an item that is an instance of more than one of these
        // classes gets the first type that matches.
        ListItem listItem = this.items.get(i);
        if (listItem instanceof Match) {
            return 2;
        }
        if (listItem instanceof HeaderItem2) {
            return 3;
        }
        if (listItem instanceof MatchData) {
            return 1;
        }
        return listItem instanceof LineupHeader ? 4 : super.getItemViewType(i);
    }

    @Override // app.ui.BaseItemAdapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ListItem listItem = this.items.get(i);
        if (listItem instanceof Match) {
            // Match rows use result style 2, as in CommentaryAdapter. The HeaderItem2 branch below
            // upper-cases its text with the device's default locale, so the result can vary with
            // the locale.
            ResultViewBinder.bindResult((ResultViewBinder.ResultHolder) viewHolder, (Match) listItem, 2);
        } else if (listItem instanceof HeaderItem2) {
            ((HeaderViewHolder) viewHolder).textView.setText(((HeaderItem2) listItem).text.toUpperCase(Locale.getDefault()));
        } else if (listItem instanceof MatchData) {
            MatchViewBinder.bindMatch((MatchViewBinder.MatchHolder) viewHolder, (MatchData) listItem);
        } else if (listItem instanceof LineupHeader) {
            PairViewHolder pairViewHolder = (PairViewHolder) viewHolder;
            LineupHeader lineupHeader = (LineupHeader) listItem;
            // Title and subtitle are each set only when non-null; a null one leaves the recycled
            // view's previous text in place.
            if (lineupHeader.title != null) {
                pairViewHolder.first.setText(lineupHeader.title);
            }
            if (lineupHeader.subtitle != null) {
                pairViewHolder.second.setText(lineupHeader.subtitle);
            }
        } else {
            super.onBindViewHolder(viewHolder, i);
        }
    }

    @Override // app.ui.BaseItemAdapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Codes 1 to 4 must match what getItemViewType returns. The holders for codes 1 and 4 get
        // null as their second argument.
        if (i == 1) {
            return new MatchViewBinder.MatchHolder(from.inflate(R.layout.player_row, viewGroup, false), null);
        } else if (i == 2) {
            return new ResultViewBinder.ResultHolder(from.inflate(R.layout.tccdb_girone_giornata_row_normal, viewGroup, false));
        } else {
            if (i == 3) {
                return new HeaderViewHolder(from.inflate(R.layout.common_separator_mini, viewGroup, false));
            }
            if (i == 4) {
                return new PairViewHolder(from.inflate(R.layout.modulo_row, viewGroup, false), null);
            }
            // Type 994 gets a banner row. Any other unknown code goes to the base
            // createViewHolder.
            return i != 994 ? createViewHolder(from, viewGroup, i) : LoadingRowFactory.createHolder(from, viewGroup);
        }
    }

    @Override // app.ui.BaseItemAdapter
    public int getItemKind(int i) {
        // Position 0 returns 0 even when it is the only row, so it never gets the last-row bits.
        if (i <= 0) {
            return 0;
        }
        ListItem item = getItem(i - 1);
        ListItem item2 = getItem(i);
        // Kind 3 marks a HeaderItem3 that directly follows a MatchData row. The last row ORs in 7
        // and so gives 7 either way: with 5 items, position 4 gives 7 and position 2 gives 3 or 0.
        int kind = ((item instanceof MatchData) && (item2 instanceof HeaderItem3)) ? 3 : 0;
        return i + 1 == getItemCount() ? kind | 7 : kind;
    }
}
