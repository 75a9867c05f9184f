/*
 * Fills a reusable match row from a MatchData and its two TeamInfo sides: names, round cropped
 * photos loaded by Picasso, a shirt-number badge coloured by a code, and a strip of small event
 * icons. Both sides go through the same steps independently. Every branch also resets the views
 * when data is missing, so a reused row never keeps the previous match's name, photo, number or
 * icons. A null team hides its photo and number, blanks its name and leaves its icon strip empty.
 */
package app.holders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import model.MatchData;
import model.TeamInfo;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;
import app.ui.CircleCropTransformation;

public class MatchViewBinder {
	
	/**
	 * Caches the per-side views of a match row; the second constructor argument is not kept.
	 */
	public final static class MatchHolder extends BaseViewHolder {
        public final LinearLayout icon1Layout;
        public final LinearLayout icon2Layout;
        public final TextView team1Name;
        public final TextView team2Name;
        public final TextView score1;
        public final TextView score2;
        public final ImageView photo1;
        public final ImageView photo2;

        public MatchHolder(View view) {
            this(view, null);
        }

        public MatchHolder(View view, BaseItemAdapter access) {
            super(view);

            this.team1Name = view.findViewById(R.id.name1);
            this.team2Name = view.findViewById(R.id.name2);
            this.score1 = view.findViewById(R.id.numero1);
            this.score2 = view.findViewById(R.id.numero2);
            this.photo1 = view.findViewById(R.id.foto1);
            this.photo2 = view.findViewById(R.id.foto2);
            this.icon1Layout = view.findViewById(R.id.icon1);
            this.icon2Layout = view.findViewById(R.id.icon2);
        }
    }
	
	/**
	 * The match must be non-null; either team may be null. The holder's layout must contain all
	 * eight ids looked up by MatchHolder.
	 */
	public static void bindMatch(MatchHolder holder, MatchData match) {
		final Context context = holder.itemView.getContext();
		final TeamInfo team1 = match.team1;
		final TeamInfo team2 = match.team2;
		
		if(team1 == null) {
			holder.photo1.setVisibility(View.GONE);
		} else {
			holder.photo1.setVisibility(View.VISIBLE);
		}
		if(team2 == null) {
			holder.photo2.setVisibility(View.GONE);
		} else {
			holder.photo2.setVisibility(View.VISIBLE);
		}
		final Resources r = context.getResources();
		final float pixels = (float) 15;
		// Converts 15 dp to pixels, rounded to nearest: at density 2.0, 15 * 2.0 + 0.5 = 30.5,
		// truncated to 30 px; at density 1.5, 22.5 + 0.5 = 23 px.
		final int iconSize = (int) (pixels * r.getDisplayMetrics().density + 0.5f);
		
		// One LayoutParams instance is shared by every icon of both teams. Each icon writes the
		// same iconSize into it, so the sharing stays consistent. The 2 right margin is raw
		// pixels, not dp.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 2, 0);
		
		if((team1 != null) && (team1.name != null)) {
			holder.team1Name.setText(team1.name);
		} else {
			// Cleared rather than left alone so a reused row drops the earlier team's name.
			holder.team1Name.setText("");
		}
		if((team2 != null) && (team2.name != null)) {
			holder.team2Name.setText(team2.name);
		} else {
			holder.team2Name.setText("");
		}
		if((team1 != null) && (team1.thumb != null)) {
			// Both photos are sized to the player dimension on each side and cropped to a circle
			// before being put into the view; no completion callback is used.
			RequestCreator request = Picasso.with(context).load(team1.thumb);
            request.resizeDimen(R.dimen.player, R.dimen.player);
            request.transform(new CircleCropTransformation());
			request.into(holder.photo1, null);			
		} else {
			// No photo: the recycled view drops the earlier team's picture.
			Picasso.with(context).cancelRequest(holder.photo1);
			holder.photo1.setImageDrawable(null);
		}
		if((team2 != null) && (team2.thumb != null)) {
			RequestCreator request = Picasso.with(context).load(team2.thumb);
            request.resizeDimen(R.dimen.player, R.dimen.player);
            request.transform(new CircleCropTransformation());
            request.into(holder.photo2, null);			
		} else {
			Picasso.with(context).cancelRequest(holder.photo2);
			holder.photo2.setImageDrawable(null);
		}

		// A badge is shown only for a non-null number other than the literal "0", so "0" is
		// treated as no number.
		if((team1 != null) && (team1.shirtNumber != null) && (!team1.shirtNumber.equals("0"))) {
			holder.score1.setVisibility(View.VISIBLE);		
			holder.score1.setText(team1.shirtNumber);
			// Codes "1" to "4" pick the matching numbered background; null or any other value
			// falls back to number_bg. For example "3" gives number_bg_3 and "5" gives number_bg.
			if(team1.colorCode == null) {
				holder.score1.setBackgroundResource(R.drawable.number_bg);			
			} else if(team1.colorCode.equals("1")) {
				holder.score1.setBackgroundResource(R.drawable.number_bg_1);			
			} else if(team1.colorCode.equals("2")) {
				holder.score1.setBackgroundResource(R.drawable.number_bg_2);			
			} else if(team1.colorCode.equals("3")) {
				holder.score1.setBackgroundResource(R.drawable.number_bg_3);			
			} else if(team1.colorCode.equals("4")) {
				holder.score1.setBackgroundResource(R.drawable.number_bg_4);			
			} else {
				holder.score1.setBackgroundResource(R.drawable.number_bg);
			}
		} else {
			// Hiding and clearing together keeps a reused row from showing the previous number.
			holder.score1.setVisibility(View.GONE);
			holder.score1.setText("");
		}
		if((team2 != null) && (team2.shirtNumber != null) && (!team2.shirtNumber.equals("0"))) {
			holder.score2.setVisibility(View.VISIBLE);			
			holder.score2.setText(team2.shirtNumber);
			if(team2.colorCode == null) {
				holder.score2.setBackgroundResource(R.drawable.number_bg);			
			} else if(team2.colorCode.equals("1")) {
				holder.score2.setBackgroundResource(R.drawable.number_bg_1);			
			} else if(team2.colorCode.equals("2")) {
				holder.score2.setBackgroundResource(R.drawable.number_bg_2);			
			} else if(team2.colorCode.equals("3")) {
				holder.score2.setBackgroundResource(R.drawable.number_bg_3);			
			} else if(team2.colorCode.equals("4")) {
				holder.score2.setBackgroundResource(R.drawable.number_bg_4);			
			} else {
				holder.score2.setBackgroundResource(R.drawable.number_bg);
			}
		} else {
			holder.score2.setVisibility(View.GONE);
			holder.score2.setText("");
		}
		
		
		// Team 1 ICONS
		holder.icon1Layout.removeAllViewsInLayout();
		if((team1 != null) && (team1.icons != null)) {
			for(Integer icon : team1.icons) {
				// Only the exact values 1, 2, 4, 8, 16 and 128 produce an icon; any other entry is
				// skipped. Each entry is compared whole, so a combined value such as 3 shows
				// nothing. A list [1, 32, 128] yields two icons.
				if((icon == 1) || (icon == 2) || (icon == 4) || (icon == 8)  || (icon == 16) || (icon == 128)) {
					final ImageView image = new ImageView(context);
					image.setLayoutParams(lp);
					// Height and width are set after attaching the shared params, which is why
					// every icon ends up iconSize square.
					image.getLayoutParams().height = iconSize;
					image.getLayoutParams().width =  iconSize;
					if(icon == 1)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_1, null));
					if(icon == 2)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_2, null));
					if(icon == 4)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_4, null));
					if(icon == 8)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_8, null));
					if(icon == 16)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_16, null));
					if(icon == 128)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_128, null));

					// Icons are appended in list order, left to right.
					holder.icon1Layout.addView(image);
				}
			}
		}

		// Team 2 ICONS
		holder.icon2Layout.removeAllViewsInLayout();
		if((team2 != null) && (team2.icons != null)) {
			for(Integer icon : team2.icons) {
				if((icon == 1) || (icon == 2) || (icon == 4) || (icon == 8) || (icon == 16) || (icon == 128)) {
					final ImageView image = new ImageView(context);
					image.setLayoutParams(lp);
					image.getLayoutParams().height = iconSize;
					image.getLayoutParams().width =  iconSize;
					if(icon == 1)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_1, null));
					if(icon == 2)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_2, null));
					if(icon == 4)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_4, null));
					if(icon == 8)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_8, null));
					if(icon == 16)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_16, null));
					if(icon == 128)
                        image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.match_event_128, null));

					holder.icon2Layout.addView(image);
				}
			}
		}
		
	}
}
