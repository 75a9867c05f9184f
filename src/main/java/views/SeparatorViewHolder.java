/*
 * Keeps the title and time text views of a separator row, found once when the holder is created.
 */
package views;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

/**
 * The views of a separator row with a time (common_separator_default).
 */
public class SeparatorViewHolder extends BaseViewHolder {
    public final TextView title;
    public final TextView time;

    public SeparatorViewHolder(View view, BaseItemAdapter adapter) {
        super(view);
        // findViewById searches the row's view tree and returns null for a missing id.
        title = view.findViewById(R.id.title);
        time = view.findViewById(R.id.time);
    }
}
