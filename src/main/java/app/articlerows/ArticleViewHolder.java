/*
 * Finds the thumb, date and title views of one article row by id once, when the holder is built,
 * so binding can set them without further lookups.
 */
package app.articlerows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

/**
 * An article row of the news list (articles_row): thumb, date line and title.
 */
public final class ArticleViewHolder extends BaseViewHolder {
    public final ImageView thumbnail;
    public final TextView dateView;
    public final TextView titleView;

    public ArticleViewHolder(View view, BaseItemAdapter adapter) {
        super(view);
        this.thumbnail = view.findViewById(R.id.thumb);
        this.dateView = view.findViewById(R.id.date);
        this.titleView = view.findViewById(R.id.title);
    }
}
