/*
 * Row holder for a player item that looks up position, subject and team labels plus a thumbnail
 * once, by the layout ids posizione, soggetto, squadra and thumb, so a binder can fill them.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class PlayerHolder extends BaseViewHolder {
    public final TextView position;
	public final TextView subject;
	public final TextView team;
	public final ImageView thumb;

    public PlayerHolder(View view) {
        this(view, null);
    }

    public PlayerHolder(View view, BaseItemAdapter adapter) {
        super(view);

        position = view.findViewById(R.id.posizione);
        subject = view.findViewById(R.id.soggetto);
        team = view.findViewById(R.id.squadra);
        thumb = view.findViewById(R.id.thumb);
    }
}
