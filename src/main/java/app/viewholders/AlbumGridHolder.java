/*
 * Holds the data, album, description and thumbnail views of one inflated item layout, each looked
 * up once when the holder is built.
 */
package app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

public final class AlbumGridHolder extends BaseViewHolder {
    public TextView dataView;
    public TextView albumView;
    public TextView descriptionView;
    public ImageView thumbView;

    public AlbumGridHolder(View itemView) {
        super(itemView );
        // A missing id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        dataView = (TextView) itemView.findViewById(R.id.data);
        albumView = (TextView) itemView.findViewById(R.id.album);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbView = (ImageView) itemView.findViewById(R.id.thumb);
    }
}
