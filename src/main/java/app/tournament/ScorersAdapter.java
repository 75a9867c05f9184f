/*
 * Shows a list of top scorers, one row per Scorer with rank, name, team with goal count and a
 * round photo; other items use the base adapter's view types. Rows take no clicks, and getItemKind
 * reports kind 0 for every position.
 */
package app.tournament;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import java.util.List;

import app.holders.PlayerHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import items.ListItem;
import model.Scorer;
import app.ui.BaseItemAdapter;
import app.ui.CircleCropTransformation;

public class ScorersAdapter extends BaseItemAdapter {
    
    public ScorersAdapter() {
    }

    
    public ScorersAdapter(List< ListItem > items) {
        super(items);
    }

    
    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        if (item instanceof Scorer)
            return 1;
        return super.getItemViewType(position);
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ListItem item = items.get(position);
        if (item instanceof Scorer) {
            PlayerHolder h       = (PlayerHolder)holder;
            Scorer       scorer  = (Scorer)item;
            Context      ctx     = h.itemView.getContext();
            // A hidden position stays laid out but is drawn at 20% opacity, so the row's alignment
            // does not change.
            if (scorer.showPosition)
                h.position.setAlpha(1.0f);
            else
                h.position.setAlpha(0.2f);
            h.position.setText(scorer.position);
            h.subject.setText(scorer.name);
            // Reads like "TeamA - 12 Gol" for a scorer with 12 goals.
            h.team.setText(scorer.team + " - " + scorer.goals + " Gol");
            // Picasso loads the thumbnail asynchronously and crops it to a circle; with a null
            // callback, load failures are not reported here.
            RequestCreator request = Picasso.with(ctx)
                                           .load(scorer.thumb);
            request.transform(new CircleCropTransformation());
            request.into(h.thumb, null);
        }
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater          i = LayoutInflater.from(parent.getContext());
        // The base holder is kept only for view types other than 1.
        RecyclerView.ViewHolder holder = createViewHolder(i, parent, viewType);
        switch (viewType) {
            case 1: {
                View v = i.inflate(R.layout.tccdb_girone_classifica_marcatore_row, parent, false);
                holder = new PlayerHolder(v);
                break;
            }
            default:
                break;
        }
        return holder;
    }

    
    @Override
    public int getItemKind(int position) {
        return 0;
    }
    
    
}
