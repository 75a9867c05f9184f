/*
 * Adapter for a mixed list of match rows, championship rows and the base class's own item types.
 * getItemViewType maps Match to 1 and Championship to 2 and passes anything else to the base
 * class, and onCreateViewHolder and onBindViewHolder switch on the same codes. Clicking a match
 * row opens LiveActivity for that match's first event, and getItemKind gives each row a kind code
 * that depends on the row before it.
 */
package app.tournament;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.torinogranata.R;

import model.Championship;
import model.Match;

import app.holders.ResultViewBinder;
import app.holders.ThumbHolder;

import com.squareup.picasso.Picasso;

import items.HeaderItem3;
import items.ListItem;

import model.EventInfo;

import java.util.List;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public class MatchListAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {

    public MatchListAdapter(List<ListItem> items) {
        super(items);
    }

    public MatchListAdapter() {
        super();
    }


    @Override
    public void onItemClick(View view, int position) {
        // position indexes the items list directly, so it must be an adapter position of a current
        // row.
        ListItem match = items.get(position);
        if (match instanceof Match) {
            List<EventInfo> events = ((Match)match).events;
            // A match with no events does nothing on click.
            if (events.size() > 0) {
                EventInfo event = events.get(0);
                // Lancio l'activity
                Intent intent = new Intent(view.getContext(), LiveActivity.class);

                // Only the first event's id is passed, along with the match title.
                intent.putExtra("idlive", event.id);
                intent.putExtra("title", ((Match)match).getTitle());
                view.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        if (item instanceof Match) {
            // These codes must match the cases in onCreateViewHolder.
            return 1;
        }
        if (item instanceof Championship) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item instanceof Match) {
            ResultViewBinder.bindNote((ResultViewBinder.ResultNoteHolder)holder, (Match)item);
        } else if (item instanceof Championship) {
            ThumbHolder th = (ThumbHolder)holder;
            Championship championship = (Championship)item;
            Context context = th.itemView.getContext();
            // A championship without a logo clears the recycled thumbnail.
            if (championship.thumb != null)
                Picasso.with(context).load(championship.thumb).into(th.thumb, null);
            else {
                // Cancels any pending load and clears the image, so a recycled view shows neither
                // a late-arriving nor a leftover logo.
                Picasso.with(context).cancelRequest(th.thumb);
                th.thumb.setImageDrawable(null);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(viewType)    {
            case 1:
                // Only the match row holder gets this adapter as its click listener.
                viewHolder = new ResultViewBinder.ResultNoteHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false), null);
                ((ResultViewBinder.ResultNoteHolder)viewHolder).bindClickListener(this);
                break;
            case 2:
                viewHolder = new ThumbHolder(inflater
                        .inflate(R.layout.tccdb_torneo_row_light, parent, false), null);
                break;
            default:
                // Any other code is handled by the base class's factory.
                viewHolder = createViewHolder(inflater, parent, viewType);
        }
        return viewHolder;
    }


    @Override
    public int getItemKind(int position) {
        // The first row is always 0. A Championship right after a Match gives 5, a HeaderItem3
        // right after a Match gives 3, and every other pair stays 0.
        int res = 0;
        if (position > 0) {
            ListItem prevItem = getItem(position - 1);
            ListItem item = getItem(position);
            boolean afterMatch = false;

            if (prevItem instanceof Match)
                afterMatch = true;
            if (afterMatch && item instanceof Championship)
                res = 5;
            boolean followsMatch = false;
            if (prevItem instanceof Match) {
                followsMatch = true;
            }
            boolean isHeader = false;
            if (item instanceof HeaderItem3)
                isHeader = true;
            if (followsMatch && isHeader)
                res = 3;
        }
        return res;
    }

}
