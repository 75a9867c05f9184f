/*
 * Row holder that only caches the image view with id thumb, for items showing a single picture.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class ThumbHolder extends BaseViewHolder {
    public final ImageView thumb;

    public ThumbHolder(View view) {
        this(view, null);
    }

    public ThumbHolder(View view, BaseItemAdapter adapter) {
        super(view);

        this.thumb = view.findViewById(R.id.thumb);
    }
}
