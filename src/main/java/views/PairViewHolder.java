/*
 * Finds the two text views of a line-ups header row once and keeps them for the binder.
 */
package views;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

/**
 * The two labels of a line-ups header row (modulo_row).
 */
public class PairViewHolder extends BaseViewHolder {
    public final TextView first;
    public final TextView second;

    public PairViewHolder(View view, BaseItemAdapter adapter) {
        super(view);
        // Each lookup returns null when the inflated view lacks the id.
        first = view.findViewById(R.id.first);
        second = view.findViewById(R.id.second);
    }
}
