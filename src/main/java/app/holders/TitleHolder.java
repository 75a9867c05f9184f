/*
 * Row holder that looks up a main title and an alternate title label once, by the ids titolo and
 * titoloAlt, for header-style list rows.
 */
package app.holders;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class TitleHolder extends BaseViewHolder {
    public final TextView title;
	public final TextView altTitle;

    public TitleHolder(View view) {
        this(view, null);
    }

    public TitleHolder(View view, BaseItemAdapter adapter) {
        super(view);

        this.title = view.findViewById(R.id.titolo);
        this.altTitle = view.findViewById(R.id.titoloAlt);
    }
}
