/*
 * Row holder for a list item that looks up a position label and a description text once, by the
 * layout ids posizione and descrizione, so binders can reuse them.
 */
package app.holders;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class DescriptionHolder extends BaseViewHolder {
	public final TextView position;
	public final TextView description;

    public DescriptionHolder(View view) {
        this(view, null);
    }

    public DescriptionHolder(View view, BaseItemAdapter adapter) {
        super(view);

        position = view.findViewById(R.id.posizione);
        description = view.findViewById(R.id.descrizione);
    }
}
