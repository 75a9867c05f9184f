/*
 * Keeps references to the data, album, description and thumb views of a single item layout, found
 * once at construction.
 */
package app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

public final class AlbumItemHolder extends BaseViewHolder {
    public TextView dataView;
    public TextView albumView;
    public TextView descriptionView;
    public ImageView thumbView;

    /**
     * The layout passed in needs all four ids; any absent one leaves its matching field null,
     * since findViewById returns null.
     */
    public AlbumItemHolder(View itemView) {
        super(itemView );
        dataView = (TextView) itemView.findViewById(R.id.data);
        albumView = (TextView) itemView.findViewById(R.id.album);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbView = (ImageView) itemView.findViewById(R.id.thumb);
    }
}
