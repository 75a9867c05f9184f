/*
 * Holds the data, titolo, sottotitolo and thumb views of one item layout, resolved once in the
 * constructor.
 */
package app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

public final class TitleItemHolder extends BaseViewHolder {
    /**
     * Being final, these fields keep pointing at the views found in the itemView passed to the
     * constructor.
     */
    public final TextView dataView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView thumbView;

    public TitleItemHolder(View itemView) {
        super(itemView);
        dataView = (TextView) itemView.findViewById(R.id.data);
        titleView = (TextView) itemView.findViewById(R.id.titolo);
        subtitleView = (TextView) itemView.findViewById(R.id.sottotitolo);
        // The cast throws ClassCastException if the thumb id names a view that is not an
        // ImageView.
        thumbView = (ImageView) itemView.findViewById(R.id.thumb);
    }
}
