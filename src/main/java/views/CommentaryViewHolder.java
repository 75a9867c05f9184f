/*
 * Finds the five views of a commentary row once, so binding reads these fields instead of
 * searching the layout each time.
 */
package views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

/**
 * The views of a commentary row (cronaca_row).
 */
public class CommentaryViewHolder extends BaseViewHolder {
    public final ImageView icon;
    public final TextView text;
    public final TextView minute;
    public final TextView time;
    public final TextView points;

    public CommentaryViewHolder(View view, BaseItemAdapter adapter) {
        super(view);
        // Each lookup returns null when the row has no child with that id.
        icon = view.findViewById(R.id.icon);
        text = view.findViewById(R.id.text);
        minute = view.findViewById(R.id.minute);
        time = view.findViewById(R.id.time);
        points = view.findViewById(R.id.points);
    }
}
