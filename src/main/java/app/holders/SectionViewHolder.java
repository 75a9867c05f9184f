/*
 * Looks up the title and thumb views of one sections row by id when the holder is created, so a
 * binder can fill them directly afterwards.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

/**
 * A row of the sections list (sections_row): the section's name and thumb.
 */
public final class SectionViewHolder extends BaseViewHolder {
    public final TextView title;
    public final ImageView thumb;

    public SectionViewHolder(View view, BaseItemAdapter adapter) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.thumb = view.findViewById(R.id.thumb);
    }
}
