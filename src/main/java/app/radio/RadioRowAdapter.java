/*
 * Shows RadioProgramme items as radio rows and hands any other item to BaseItemAdapter.
 * getItemViewType maps programmes to view type 1, onCreateViewHolder builds a RadioRowHolder for
 * that type, and onBindViewHolder fills its views from the programme: highlight, title,
 * description, time range, podcast icon and thumbnail.
 */
package app.radio;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import com.squareup.picasso.Picasso;
import items.ListItem;

import java.util.List;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public class RadioRowAdapter extends BaseItemAdapter {

    public RadioRowAdapter() {
        super();
    }

    public RadioRowAdapter(List<ListItem> items) {
        super(items);
    }

    @Override
    public int getItemKind(int position) {
        // Reports kind 1 for every position, whatever item it holds.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = this.items.get(position);
        if (item instanceof RadioProgramme) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The base holder is created first for every view type and is replaced only for type 1.
        BaseViewHolder holder = createViewHolder(inflater, parent, viewType);

        if (viewType == 1) {
            holder = new RadioRowHolder(inflater.inflate(R.layout.radio_row, parent, false), null);
            // The click listener is attached only if the adapter already has one when the holder
            // is created, so it has to be set before the rows are laid out.
            if (hasClickListener()) holder.bindClickListener(this.clickListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first; the code below then fills in the programme rows.
        super.onBindViewHolder(holder, position);

        ListItem item = this.items.get(position);
        if (item instanceof RadioProgramme) {
            RadioRowHolder myItemViewHolder = (RadioRowHolder) holder;
            RadioProgramme programme = (RadioProgramme) item;

            Context context = myItemViewHolder.itemView.getContext();

            // Selected rows get a fixed gray background; other rows get the theme's
            // selectableItemBackground, which also clears the gray from a recycled row that was
            // selected before.
            if (programme.selected) {
                myItemViewHolder.rowLayout.setSelected(true);
                myItemViewHolder.itemView.setBackgroundResource(R.color.tccGrayLight);
            }
            else {
                myItemViewHolder.rowLayout.setSelected(false);
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                myItemViewHolder.itemView.setBackgroundResource(outValue.resourceId);
            }

            // Titolo
            if (programme.title != null) myItemViewHolder.titleView.setText(programme.title);
            else myItemViewHolder.titleView.setText("");
            // Sottotitolo
            if (programme.description != null) myItemViewHolder.descriptionView.setText(programme.description);
            else myItemViewHolder.descriptionView.setText("");
            // Ora di trasmissione
            String hour = programme.startTime + "-" + programme.endTime;
            // With start "10:00", end "11:00" and replica set, the text is "10:00-11:00 REPLICA";
            // it is shown only when both times are set.
            if (programme.replica) hour = hour + " REPLICA";
            if (programme.startTime != null && programme.endTime != null) {
                myItemViewHolder.hourView.setText(hour);
            } else {
                myItemViewHolder.hourView.setText("");
            }
            // Podcast
            if (programme.podcastCount > 0) {
                myItemViewHolder.podcastIcon.setVisibility(View.VISIBLE);
            }
            else {
                myItemViewHolder.podcastIcon.setVisibility(View.GONE);
            }
            // Immagine
            if (programme.thumbUrl != null) {
                Picasso.with(context).load(programme.thumbUrl).into(myItemViewHolder.thumbView, null);
            } else {
                // Without a URL, any pending load for this recycled view is cancelled before the
                // image is cleared, so an earlier row's picture cannot arrive later.
                Picasso.with(context).cancelRequest(myItemViewHolder.thumbView);
                myItemViewHolder.thumbView.setImageDrawable(null);
            }
        }
    }
}
