/*
 * Row holder for an event item: it caches the name, a thumbnail, two icons and a progress bar from
 * the layout. It routes taps on the selected and calendar icons to this holder as click listener,
 * and records whether the app build is premium from a boolean resource.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public final class EventHolder extends BaseViewHolder {
	public final TextView name;
	public final ImageView thumb;
	public final ImageView selectedIcon;
	public final ImageView calendarIcon;
	public ProgressBar loading;
	public boolean premium;

    public EventHolder(View view) {
        this(view, null);
    }

    public EventHolder(View view, BaseItemAdapter adapter) {
        super(view);
		
        // This false is replaced at the end of the constructor by the R.bool.premium resource
        // value.
        premium = false;
		name = view.findViewById(R.id.nome);
		thumb = view.findViewById(R.id.thumb);
		selectedIcon = view.findViewById(R.id.icon_selected);
		calendarIcon = view.findViewById(R.id.icon_calendar);
		loading = view.findViewById(R.id.loading);

		// Both icons report clicks to this holder, which the shown code uses as their
		// View.OnClickListener.
		selectedIcon.setOnClickListener(this);
		calendarIcon.setOnClickListener(this);

		premium = view.getResources().getBoolean(R.bool.premium);
    }
}
