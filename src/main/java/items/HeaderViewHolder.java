package items;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;

/**
 * Holds the header row's title TextView, found once when the holder is created, so binding needn't
 * search the layout again.
 */
public class HeaderViewHolder extends BaseViewHolder {
    public final TextView textView;

    public HeaderViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.title);
    }
}
