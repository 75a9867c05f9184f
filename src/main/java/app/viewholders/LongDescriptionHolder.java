/*
 * Holds the long description, description and thumbnail views of one item layout, resolved once in
 * the constructor.
 */
package app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

public final class LongDescriptionHolder extends BaseViewHolder {
    public TextView longDescriptionView;
    public TextView descriptionView;
    public ImageView thumbView;

    /**
     * The fields are not final, so callers may reassign them; each starts as whatever findViewById
     * returned for the given itemView.
     */
    public LongDescriptionHolder(View itemView) {
        super(itemView);
        longDescriptionView = (TextView) itemView.findViewById(R.id.long_description);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbView = (ImageView) itemView.findViewById(R.id.thumb);
    }
}
