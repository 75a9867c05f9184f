/*
 * Turns a flat list of matchday items into RecyclerView rows. Matches get a result row, documents
 * get a title row, and any other item falls back to the base adapter's view types. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching layout and registers the adapter itself
 * as click listener, and onBindViewHolder fills the holder for the item at that position. A click
 * opens the live view for a match's first event, or hands a document's URL to whatever app handles
 * it.
 */
package app.tournament;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.torinogranata.R;

import java.util.List;

import model.EventInfo;
import app.holders.ResultViewBinder;
import app.holders.TitleHolder;
import items.HeaderItem3;
import items.ListItem;
import model.DocumentItem;
import model.Match;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public class MatchdayAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {


    public MatchdayAdapter() {
    }


    public MatchdayAdapter(List< ListItem > items) {
        super(items);
    }


    @Override
    public void onItemClick(View view, int position) {
        // A match without events or a document with a null url ignores the click, and any other
        // item type does nothing here.
        ListItem item = items.get(position);
        if (item instanceof Match) {
            Match           m = (Match)item;
            List< EventInfo > events = m.events;
            // Only the first event is used, so its id alone selects the live feed; an empty list
            // skips the launch.
            if (events.size() > 0) {
                EventInfo e = events.get(0);
                Intent i = new Intent(view.getContext(), LiveActivity.class);
                i.putExtra("idlive", e.id);
                i.putExtra("title", m.getTitle());
                // avvia l'activity che visualizza la progressione
                view.getContext().startActivity(i);
            }
        }
        if (item instanceof DocumentItem) {
            DocumentItem di = (DocumentItem)item;
            String       url = di.url;
            if (url != null) {
                // The URL goes to whichever app resolves ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(browserIntent);
            }
        }
    }
    
    
    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // Types 1 and 2 must stay in step with the switch in onCreateViewHolder and the casts in
        // onBindViewHolder, or a bind hits a ClassCastException.
        if (item instanceof Match)
            return 1;
        if (item instanceof DocumentItem)
            return 2;
        return super.getItemViewType(position);
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every row before the match and document cases below.
        super.onBindViewHolder(holder, position);
        ListItem item = items.get(position);
        if (item instanceof Match) {
            Match match = (Match)item;
            ResultViewBinder.bindNote((ResultViewBinder.ResultNoteHolder) holder, match);
        }
        if (item instanceof DocumentItem) {
            TitleHolder  h        = (TitleHolder)holder;
            DocumentItem document = (DocumentItem)item;
            // Each view is set either visible or gone on every bind, because a recycled holder
            // keeps the visibility left by the item it showed before.
            if (document.altTitle != null) {
                h.altTitle.setText(document.altTitle);
                h.altTitle.setVisibility(View.VISIBLE);
            }
            else
                h.altTitle.setVisibility(View.GONE);
            if (document.title != null) {
                h.title.setText(document.title);
                h.title.setVisibility(View.VISIBLE);
            }
            else
                h.title.setVisibility(View.GONE);
        }
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater i = LayoutInflater.from(parent.getContext());
        // The base holder is built for every view type but kept only when the type is neither 1
        // nor 2.
        RecyclerView.ViewHolder holder = createViewHolder(i, parent, viewType);
        switch (viewType) {
            case 1: {
                View v = i.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false);
                ResultViewBinder.ResultNoteHolder h = new ResultViewBinder.ResultNoteHolder(v);
                h.bindClickListener(this);
                holder = h;
                break;
            }
            case 2: {
                View v = i.inflate(R.layout.tccdb_girone_giornata_row_documento, parent, false);
                TitleHolder h = new TitleHolder(v);
                h.bindClickListener(this);
                holder = h;
                break;
            }
            default:
                break;
        }
        return holder;
    }
    
    
    @Override
    public int getItemKind(int position) {
        // Position 0 always gets kind 0. After that, a HeaderItem3 right after a Match gets 3, and
        // the last position gets 7, which wins over 3; with 6 items, position 5 returns 7.
        int kind           = 0;
        if (position > 0) {
            ListItem prevItem = getItem(position-1);
            ListItem item     = getItem(position);
            if (prevItem instanceof Match && item instanceof HeaderItem3)
                kind = 3;
            if (position+1 == getItemCount())
                kind = 7;
        }
        return kind;
    }

    
}
