/*
 * Fills result rows from a Match. bindResult bolds the winning side and loads shirts or photos
 * depending on a type code. It then shows either the kick-off time or the score, styled by match
 * status and by whether the match has events. bindNote runs bindResult with type 2 and then adds a
 * note line built from the subtitle and the notes. ResultNoteHolder and NoteHolder both extend
 * ResultHolder's view lookups with one note field; bindNote takes only ResultNoteHolder.
 */
package app.holders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.torinogranata.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import model.Match;
import model.TeamAccumulator;
import util.StringUtils;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

public class ResultViewBinder {
	
	/**
	 * Caches both team labels, both image slots and the score label; the second constructor
	 * argument is not kept.
	 */
	public static class ResultHolder extends BaseViewHolder {
		public final TextView team1, team2, score;
		public final ImageView shirt1, shirt2;

        public ResultHolder(View view) {
            this(view, null);
        }

        public ResultHolder(View view, BaseItemAdapter access) {
            super(view);

            this.team1 = view.findViewById(R.id.squadra1);
            this.team2 = view.findViewById(R.id.squadra2);
            this.shirt1 = view.findViewById(R.id.thumb1);
            this.shirt2 = view.findViewById(R.id.thumb2);
            this.score = view.findViewById(R.id.reti);
        }
    }

    public static class ResultNoteHolder extends ResultHolder {
        public final TextView note;

        public ResultNoteHolder(View view) {
            this(view, null);
        }

        public ResultNoteHolder(View view, BaseItemAdapter access) {
            super(view, null);

            this.note = view.findViewById(R.id.note);
        }
    }
	
	/**
	 * Looks up the same views as ResultNoteHolder but offers only the one-argument constructor.
	 */
	public static class NoteHolder extends ResultHolder {
		public final TextView note;
		
		public NoteHolder(View view) {
			super(view, null);	

			this.note = view.findViewById(R.id.note);
		}
	}
	
	/**
	 * Type 1 loads team photos; types 2 and 3 load shirts; types 1 and 2 also restyle the score.
	 * So type 3 gets shirts with the score's style left unchanged.
	 */
	public static void bindResult(final ResultHolder holder, Match match, int type) {
		int homeGoals = 0, awayGoals = 0;
		final Context context = holder.itemView.getContext();
		
		// A blank score counts as 0 for the winner check; any other text must parse as an integer,
		// otherwise Integer.parseInt throws.
		if(match.getHomeScore().trim().equals("")) {
			homeGoals = 0;
		} else {
			homeGoals = Integer.parseInt(match.getHomeScore());
		}
		if(match.getAwayScore().trim().equals("")) {
			awayGoals = 0;
		} else {
			awayGoals = Integer.parseInt(match.getAwayScore());
		}
		final TeamAccumulator team1 = match.homeTeam;
		final TeamAccumulator team2 = match.awayTeam;
		
		// Only a match that has events reacts to taps on its row.
		if(match.events.size() > 0) {
			holder.itemView.setClickable(true);
		} else {
			holder.itemView.setClickable(false);
		}
		
		// The side with more goals is bold; on a draw such as 1-1 both stay normal. With scores
		// "2" and "" team 1 is bold, because the blank score counts as 0.
		if(homeGoals > awayGoals) {
			holder.team1.setTypeface(null, Typeface.BOLD);
		} else {
			holder.team1.setTypeface(null, Typeface.NORMAL);
		}
		holder.team1.setText(team1.name);
		
		if(awayGoals > homeGoals) {
			holder.team2.setTypeface(null, Typeface.BOLD);
		} else {
			holder.team2.setTypeface(null, Typeface.NORMAL);
		}
		holder.team2.setText(team2.name);		
		
		if((type == 2) || (type == 3)) {
			// The maglia drawable is the placeholder while a shirt loads and the fixed image when
			// there is no shirt.
			if(team1.shirt != null) {
				RequestCreator request = Picasso.with(context).load(team1.shirt);
                request.placeholder(R.drawable.maglia);
				request.into(holder.shirt1, null);
			} else {
				holder.shirt1.setImageResource(R.drawable.maglia);
			}
			
			if(team2.shirt != null) {
				RequestCreator request = Picasso.with(context).load(team2.shirt);
                request.placeholder(R.drawable.maglia);
				request.into(holder.shirt2, null);
			} else {
				holder.shirt2.setImageResource(R.drawable.maglia);
			}
		}

		if(type == 1) {
			if(team1.photo != null) {
				RequestCreator request = Picasso.with(context).load(team1.photo);
				request.into(holder.shirt1, null);
			} else {
				// The pending load is cancelled so a late image from an earlier binding cannot
				// land in the cleared view.
				Picasso.with(context).cancelRequest(holder.shirt1);
				holder.shirt1.setImageDrawable(null);
			}
			
			if(team2.photo != null) {
				RequestCreator request = Picasso.with(context).load(team2.photo);
				request.into(holder.shirt2, null);
			} else {
				Picasso.with(context).cancelRequest(holder.shirt2);
				holder.shirt2.setImageDrawable(null);
			}
		}
		
		// A missing status is written back into the match as "0", which the score logic below
		// treats as not started.
		if(match.status == null) match.status = "0";
		
		// Built from the raw strings, so "2" and "1" give "2-1", while two blank scores give "-".
		final String result = String.format("%s-%s", match.getHomeScore(), match.getAwayScore());
        // Status "0" shows the kick-off time as HH:mm. Any other status shows the two scores joined
        // by a dash.
        if(match.status.equals("0")) {
        	holder.score.setText(match.formatDate("HH:mm"));
        } else {
        	holder.score.setText(result);
        }
        
        // Status "0" uses a live hour style when there are events and a plain hour style
        // otherwise. Status "1" always uses the first live result style and adds the live
        // background only with events. Any other status uses the second live style on a grey
        // rounded background with events, else the plain result style. Every path sets a
        // background, resetting reused rows.
        if((type == 2) || (type == 1))  {
	        if(match.status.equals("0")) {
        		if(match.events.size() > 0) {
        			holder.score.setTextAppearance(context, R.style.TextViewLiveHourLive);
        			holder.score.setBackgroundResource(0);
        		} else {
        			holder.score.setTextAppearance(context, R.style.TextViewLiveHour);					
            		holder.score.setBackgroundResource(0);
        		}
        	} else if(match.status.equals("1")) {
        		holder.score.setTextAppearance(context, R.style.TextViewLiveResultLive1);	        		
				if(match.events.size() > 0) {
    				holder.score.setBackgroundResource(R.drawable.live_result_live);
        		} else {
        			holder.score.setBackgroundResource(0);
        		}
			} else {
            	if(match.events.size() > 0) {
            		holder.score.setTextAppearance(context, R.style.TextViewLiveResultLive2);	        		
        			holder.score.setBackgroundResource(R.drawable.background_radius_gray);
        		} else {
        			holder.score.setTextAppearance(context, R.style.TextViewLiveResult);
            		holder.score.setBackgroundResource(0);
        		}
			}
        }
		
	}
	
	/**
	 * For a subtitle A and notes B the note reads "(A)", a newline, then "B". Either part alone
	 * appears without the newline, and an empty result hides the note view. getSubtitle must not
	 * return null.
	 */
	public static void bindNote(final ResultNoteHolder holder, Match match) {
		final boolean descVisible;
		
		bindResult(holder, match, 2);
		
		String note = "";
		if(match.getSubtitle().length() > 0) {
			note = "(" + match.getSubtitle() + ")";
		}
		if((match.notes != null) && (!match.notes.equals(""))) {
			if(!note.equals("")) note = StringUtils.concat(note, "\n");
			if(!match.notes.equals("")) note = note + match.notes;
		}
		
		if(!note.equals("")) {
			holder.note.setText(note);
			descVisible = true;
		} else {
			descVisible = false;
		}

	    // Visibility is set on every bind so a reused row that had a note hides it when the new
	    // match has none.
	    if (descVisible) {
	        holder.note.setVisibility(View.VISIBLE);
	    } else {
	        holder.note.setVisibility(View.GONE);
	    }
	}



}
