package app.radio;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

/**
 * This class extends {@link BaseViewHolder} and is used for every single row
 * item each time a new item view is created inside the RecyclerView.
 */
public final class RadioRowHolder extends BaseViewHolder {

    public final RelativeLayout rowLayout;
    public final TextView   titleView;
    public final TextView   descriptionView;
    public final TextView   hourView;
    public final ImageView  thumbView;
    public final ImageView  podcastIcon;

    public RadioRowHolder(View v, ItemClickListener listener) {
        super(v);
        // Views are looked up once per holder. radio_row must provide row, title, description,
        // hour, thumb and podcast, and row must be a RelativeLayout or this cast fails.
        this.rowLayout       = (RelativeLayout) v.findViewById(R.id.row);
        this.titleView       = (TextView)  v.findViewById(R.id.title);
        this.descriptionView = (TextView)  v.findViewById(R.id.description);
        this.hourView        = (TextView)  v.findViewById(R.id.hour);
        this.thumbView       = (ImageView) v.findViewById(R.id.thumb);
        this.podcastIcon     = (ImageView) v.findViewById(R.id.podcast);
    }
}
