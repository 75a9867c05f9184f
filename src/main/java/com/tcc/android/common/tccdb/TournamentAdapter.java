/*
 * Lists tournaments and their group stages in a RecyclerView. Tapping a row opens a detail screen,
 * and each row has two icons that toggle a selection and a calendar sync. Both choices are stored
 * in the default SharedPreferences as comma-joined id strings. loadPreferences rebuilds the
 * in-memory lists from those strings and runs again on every preference change, because the
 * adapter listens to its own writes. A calendar toggle first passes through
 * requestCalendarPermission, which parks the action in pendingRequest for setActive to replay.
 * updateCalendarSelection then marks it pending and asks CalendarSyncAdapter to sync, and
 * onBindViewHolder turns the lists into icon states.
 */
package com.tcc.android.common.tccdb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.torinogranata.R;

import app.holders.EventHolder;
import items.HeaderItem;
import items.HeaderItem3;
import items.ListItem;
import app.ui.AppUtils;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

import model.Championship;
import model.GroupStage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sync.calendar.CalendarSyncAdapter;

public class TournamentAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener, TorneiActivity.LiveStateListener {
	public Context context;
	/**
	 * An empty filter and a non-empty one pick different header rules in getItemKind.
	 */
	public String filter = "";
	// Pending calendar action as "option-position-calendarId", replayed once permissions are granted
	public String pendingRequest = "";
	
	/**
	 * Ids of selected groups, persisted under "tccPreferenceGironi". When the stored string is
	 * empty, the split leaves one empty entry in the list.
	 */
	public List<String> groupSelected;
	public List<String> tournamentSelected;
	
	/**
	 * Calendar ids chosen for sync, written as "c<tournament>" for a whole tournament or
	 * "c<tournament>-g<group>" for one group.
	 */
	public List<String> calendarSelected;
	/**
	 * Ids whose sync was requested, whether adding or removing. Both options of
	 * updateCalendarSelection add to this list without duplicates.
	 */
	public List<String> calendarPending;
	/**
	 * Ids that drive the highlighted calendar icon. The code here only reads this list from
	 * "tccPreferenceCalendarSynced" and never writes it.
	 */
	public List<String> calendarSynced;
	
	public SharedPreferences preferences;
	
	/**
	 * Calls the superclass without items, then loads the stored selections.
	 */
	public TournamentAdapter(Context context) {
		initialize(context);
	}

	public TournamentAdapter(Context context, List<ListItem> items, String filter) {
		super(items);
		initialize(context);
		
		this.filter = filter;
	}

	/**
	 * An ImageView tap toggles the selection or calendar icon of the row, and any other tap
	 * navigates. Both branches look up the item by adapter position.
	 */
	@Override
	public void onItemClick(View view, int position) {
		Intent activityIntent;
		String title = "";
		ListItem item = items.get(position);
		
		if (view instanceof ImageView){
			if (view.getId() == R.id.icon_selected) {
				ListItem selectedItem = items.get(position);
				
				if (selectedItem instanceof GroupStage) {
					GroupStage group = (GroupStage)selectedItem;
					
					// Toggles membership, so a second tap on the same group removes it again.
					if (groupSelected.contains(group.id)) {
						groupSelected.remove(group.id);
					} else {
						groupSelected.add(group.id);
					}
				}

				if (selectedItem instanceof Championship) {
					Championship championship = (Championship)selectedItem;
					
					if (tournamentSelected.contains(championship.id)) {
						tournamentSelected.remove(championship.id);
					} else {
						tournamentSelected.add(championship.id);
					}				
				}
				
				notifyItemChanged(position);

				// Rebuilds the whole comma list on every tap. An empty leading entry adds nothing
				// and gets no comma, so [""] plus "5" is saved as "5".
				String tournamentIds = "";
				for (String id: tournamentSelected) {
					if (!tournamentIds.equals("")) tournamentIds += ",";
					tournamentIds += id;
				}
				
				String groupIds = "";
				for (String id: groupSelected) {
					if (!groupIds.equals("")) groupIds += ",";
					groupIds += id;
				}
				
				// apply also fires onSharedPreferenceChanged on this adapter, which replaces every
				// list with a fresh copy read from the stored strings.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("tccPreferenceGironi",groupIds);
				editor.putString("tccPreferenceTornei",tournamentIds);
				editor.apply();
				if (context instanceof Activity) {
					Activity activity = (Activity)context;
					Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.pager), activity.getResources().getString(R.string.i18n_pre_next_update), Snackbar.LENGTH_LONG);
					snackbar.show();
				}
			}
			if (view.getId() == R.id.icon_calendar) {
				String calendarId = "";
				ListItem selectedItem = items.get(position);
				if (selectedItem instanceof Championship) {
					calendarId = "c" + ((Championship)selectedItem).id;
				}

				if (selectedItem instanceof GroupStage) {
					calendarId = "c" + ((GroupStage)selectedItem).championshipId + "-" +  "g" + ((GroupStage)selectedItem).id;
				}

				// Items that are neither tournament nor group leave the id empty and are ignored.
				// The prefix "1-" or "2-" is the option that setActive replays.
				if (calendarId.trim().length() > 0) {
					if (calendarSelected.contains(calendarId)) {
						if (requestCalendarPermission("1-" + position + "-" + calendarId)) {
							updateCalendarSelection(1, position, calendarId);
						}
					} else {
						// Syncing more than one calendar requires premium
						if (calendarSelected.size() > 0 && !AppUtils.isPremium(context)) {
							if (context instanceof Activity) {
								Intent intent = new Intent(context, PremiumActivity.class);
								((Activity)context).startActivityForResult(
										intent, 10001);
							}
						} else {
							// True only when both calendar permissions are already granted.
							// Otherwise the action waits in pendingRequest.
							if (requestCalendarPermission("2-" + position + "-" + calendarId)) {
								updateCalendarSelection(2, position, calendarId);
							}
						}
					}
				}
			}
		} else {
			if (item instanceof Championship) {
				Championship tournament = (Championship)item;
				// Tournaments with groups or several stages open TorneiActivity. One with exactly
				// one stage counted falls through as its first group, and one with neither does
				// nothing.
				if (tournament.groupCount > 0 || tournament.groupsCounted > 1) {
					activityIntent = new Intent(view.getContext(), TorneiActivity.class);
					activityIntent.putExtra("idt", tournament.id);
					activityIntent.putExtra("title", tournament.name);
					activityIntent.putExtra("subtitle", tournament.season);
					view.getContext().startActivity(activityIntent);						
				} else if (tournament.groupsCounted > 0) { 
					// A single-stage tournament opens its only group directly
					item = tournament.rounds.get(0).groups.get(0);
				}
			}

			if (item instanceof GroupStage) {
				GroupStage group = (GroupStage)item;
				activityIntent = new Intent(view.getContext(), GironeActivity.class);
				activityIntent.putExtra("idg", group.id);
				
				activityIntent.putExtra("idt", group.championshipId);
				
				// title is still empty here, so the result is the group title, plus the season
				// only when the title lacks it. For example, "Cup" with season "X" gives "Cup X".
				title = group.title + (group.title.contains(group.season)?title:(" " + group.season));
				activityIntent.putExtra("title", title);
				// Groups coded "unico" are opened without a subtitle.
				if (!group.code.equals("unico")) activityIntent.putExtra("subtitle", group.subtitle);
				activityIntent.putExtra("totale", group.totalMatchdays);
				activityIntent.putExtra("attuale", group.currentMatchday);
				
				activityIntent.putExtra("classifica", group.flagClassifica);
				activityIntent.putExtra("sd", group.flagSd);
				activityIntent.putExtra("ar", group.flagAr);
				view.getContext().startActivity(activityIntent);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Tournament and group rows share view type 1, which onCreateViewHolder maps to the
		// tccdb_torneo_row layout. Other items keep the base adapter's types.
		int type;
		ListItem item = items.get(position);
		if (item instanceof GroupStage) type = 1;
		else if (item instanceof Championship){
			type = 1;
		} else {
			return super.getItemViewType(position);
		}
		return type;
	}	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ListItem item = items.get(position);
		if (item instanceof GroupStage) {
			// Ids are matched as substrings of the list's text form, so "[c12]" marks every group
			// of tournament 12 as covered.
			// The tournament's own id must be a whole entry, so "[c12]" covers no group of tournament 1.
			String calendarList = calendarSelected.toString();
			// Each icon step below can override the visibility set before it, so the last hiding
			// rule wins: archived, then pending, then not premium, then sync disabled.
			GroupStage group = (GroupStage)item;
			String calendarId = "c" + group.championshipId + "-" +  "g" + group.id;

			// The whole tournament is synced, not just single groups
			boolean fullSynced = calendarSelected.contains("c" + group.championshipId) && !calendarList.contains("c" + group.championshipId + "-");
			EventHolder eventHolder = (EventHolder)holder;

			boolean selected = groupSelected.contains(group.id);
			boolean synced = calendarSelected.contains(calendarId);
			boolean pending = calendarPending.contains(calendarId);
			boolean added = calendarSynced.contains(calendarId);
			Context context = eventHolder.itemView.getContext();
			eventHolder.name.setText(group.subtitle);

			if (group.thumb != null) {
				Picasso.with(context).load(group.thumb).into(eventHolder.thumb, null);
			}
			// Group rows keep the selection icon invisible, yet its selected state and alpha are
			// still updated.
			eventHolder.selectedIcon.setVisibility(View.INVISIBLE);
			if (selected) {
				eventHolder.selectedIcon.setSelected(true);
				eventHolder.selectedIcon.setAlpha(1.0f);
			} else {
				eventHolder.selectedIcon.setSelected(false);
				eventHolder.selectedIcon.setAlpha(0.6f);
			}

			// An archived group loses its calendar icon unless it is already selected for sync, so
			// it can still be removed.
			if (group.archived && !synced) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			} else {
				eventHolder.calendarIcon.setVisibility(View.VISIBLE);
			}

			// While a sync is pending, a spinner replaces the icon.
			if (pending) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
				eventHolder.loading.setVisibility(View.VISIBLE);
			} else {
				eventHolder.calendarIcon.setVisibility(eventHolder.calendarIcon.getVisibility());
				eventHolder.loading.setVisibility(View.GONE);
			}

			if (!eventHolder.premium) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			} else {
				eventHolder.calendarIcon.setVisibility(eventHolder.calendarIcon.getVisibility());
			}

			if (added) {
				eventHolder.calendarIcon.setSelected(true);
				eventHolder.calendarIcon.setAlpha(1.0f);
			} else {
				eventHolder.calendarIcon.setSelected(false);
				eventHolder.calendarIcon.setAlpha(0.4f);
			}

			// A group covered by a whole-tournament sync shows as selected but disabled, so it
			// can't be toggled on its own.
			if (fullSynced) {
				eventHolder.calendarIcon.setEnabled(false);
				eventHolder.calendarIcon.setSelected(true);
				eventHolder.calendarIcon.setAlpha(0.4f);
			} else {
				eventHolder.calendarIcon.setEnabled(true);
			}

			if (eventHolder.calendarIcon.getVisibility() == View.VISIBLE && !AppUtils.isCalendarSyncEnabled(context)) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			}

		} else if (item instanceof Championship){
			String calendarList = calendarSelected.toString();
			Championship tournament = (Championship)item;
			String calendarId = "c" + tournament.id;

			EventHolder eventHolder = (EventHolder)holder;

			boolean selected = tournamentSelected.contains(tournament.id);
			// Some single groups of this tournament are synced
			boolean partial = calendarList.contains("c" + tournament.id + "-");
			boolean synced = calendarSelected.contains(calendarId);
			boolean pending = calendarPending.contains(calendarId);
			boolean added = calendarSynced.contains(calendarId);
			
			Context context = eventHolder.itemView.getContext();
			eventHolder.name.setText(tournament.name);
			if (tournament.thumb != null)
				Picasso.with(context).load(tournament.thumb).into(eventHolder.thumb, null);
			
			// An archived tournament hides its selection icon unless it is selected, so it can
			// still be unselected.
			if (tournament.archived && !selected) {
				eventHolder.selectedIcon.setVisibility(View.INVISIBLE);
			} else {
				eventHolder.selectedIcon.setVisibility(View.VISIBLE);
			}
			
			if (selected) {
				eventHolder.selectedIcon.setSelected(true);
				eventHolder.selectedIcon.setAlpha(1.0f);
			} else {
				eventHolder.selectedIcon.setSelected(false);
				eventHolder.selectedIcon.setAlpha(0.6f);
			}

			if (tournament.archived && !synced) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			} else {
				eventHolder.calendarIcon.setVisibility(View.VISIBLE);
			}

			if (pending) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
				eventHolder.loading.setVisibility(View.VISIBLE);
			} else {
				eventHolder.calendarIcon.setVisibility(eventHolder.calendarIcon.getVisibility());
				eventHolder.loading.setVisibility(View.GONE);
			}

			if (!eventHolder.premium) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			} else {
				eventHolder.calendarIcon.setVisibility(eventHolder.calendarIcon.getVisibility());
			}

			if (added) {
				eventHolder.calendarIcon.setSelected(true);
				eventHolder.calendarIcon.setAlpha(1.0f);
			} else {
				eventHolder.calendarIcon.setSelected(false);
				eventHolder.calendarIcon.setAlpha(0.4f);
			}

			if (partial) {
				eventHolder.calendarIcon.setEnabled(false);
				eventHolder.calendarIcon.setAlpha(0.4f);
			} else {
				eventHolder.calendarIcon.setEnabled(true);
			}

			if (eventHolder.calendarIcon.getVisibility() == View.VISIBLE && !AppUtils.isCalendarSyncEnabled(context)) {
				eventHolder.calendarIcon.setVisibility(View.GONE);
			}

		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int rowLayout) {
		RecyclerView.ViewHolder eventHolder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Only type 1 gets an EventHolder, wired to this adapter's onItemClick. The casts in
		// onBindViewHolder rely on this.
		if (rowLayout == 1) {
			eventHolder = new EventHolder(inflater.inflate(R.layout.tccdb_torneo_row, parent, false), null);
			((EventHolder) eventHolder).bindClickListener(this);

		} else {
			eventHolder = createViewHolder(inflater, parent, rowLayout);
		}
		
		return eventHolder;
	}

	@Override
	public int getItemKind(int position) {
		// Returns 3 for an item row directly followed by a header. That header is a
		// HeaderItem3 when unfiltered, or a HeaderItem after a group when filtered. Every
		// other position gives 0.
		if (position > 0) {
			ListItem prevItem, currItem;
			prevItem = getItem(position-1);
			currItem = getItem(position);
			if ((filter.equals("") && (prevItem instanceof Championship || prevItem instanceof GroupStage) && currItem instanceof HeaderItem3) ||
				(!filter.equals("") && prevItem instanceof GroupStage && currItem instanceof HeaderItem)){
				return 3;
			} 
		}
		return 0;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// The key is ignored; any preference change reloads all five lists.
		loadPreferences();
	}

	/**
	 * item is the encoded action "option-position-calendarId". It is kept until the permission
	 * result arrives and cleared when permissions are already granted.
	 */
	public final boolean requestCalendarPermission(String item) {
		pendingRequest = item;

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
				PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) !=
						PackageManager.PERMISSION_GRANTED) {
			// Casts context to Activity, so this path requires an Activity context. The result
			// comes back to that activity under request code 1.
			ActivityCompat.requestPermissions(((Activity)context), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
		} else {
			pendingRequest = "";
			return true;
		}
		return false;
	}

	/**
	 * Shared by both constructors. It registers the preference listener before the first load, so
	 * later writes from this adapter trigger reloads.
	 */
	public final void initialize(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.registerOnSharedPreferenceChangeListener(this);
		loadPreferences();

		// Inside TorneiActivity, the adapter becomes the activity's current callback, and the menu
		// is redrawn to match.
		if (this.context instanceof TorneiActivity) {
			((TorneiActivity)this.context).currentCallback = this;
			((TorneiActivity)this.context).invalidateOptionsMenu();
		}
	}

	/**
	 * result reports whether calendar permission was granted. The parked action is replayed only
	 * on true, and pendingRequest is cleared either way.
	 */
	public void setActive(boolean result) {
		if (result) {
			if (pendingRequest.trim().length() > 0) {
				// The limit of 3 keeps the hyphen in group ids: "2-5-c12-g7" splits into "2", "5"
				// and "c12-g7".
				String[] option = pendingRequest.split("-", 3);
				updateCalendarSelection(Integer.parseInt(option[0]), Integer.parseInt(option[1]), option[2]);
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.i18n_calendar_permission), Toast.LENGTH_SHORT).show();
		}
		pendingRequest = "";
	}

	// option 2 adds the calendar, option 1 removes it
	public final void updateCalendarSelection(int option, int position, String calendarId) {
		// Other option values skip both branches, yet they still rewrite the stored strings and
		// refresh the row.
		if (option == 2) {
			// No duplicate check here; onItemClick only calls option 2 when the id is not yet
			// selected.
			calendarSelected.add(calendarId);
			if (!calendarPending.contains(calendarId)) {
				calendarPending.add(calendarId);
			}
			CalendarSyncAdapter.requestCalendarSync(context, 2, position, calendarId);
		}
		if (option == 1) {
			calendarSelected.remove(calendarId);
			if (!calendarPending.contains(calendarId)) {
				calendarPending.add(calendarId);
			}
			CalendarSyncAdapter.requestCalendarSync(context, 1, position, calendarId);
		}
		String selectedIds = "";
		for (String id: calendarSelected) {
			if (!selectedIds.equals("")) selectedIds += ",";
			selectedIds += id;
		}
		
		String pendingIds = "";
		for (String id: calendarPending) {
			if (!pendingIds.equals("")) pendingIds += ",";
			pendingIds += id;
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		// The key is spelled "Selelected" here and in loadPreferences. Both must match for stored
		// selections to reload.
		editor.putString("tccPreferenceCalendarSelelected",selectedIds);
        editor.putString("tccPreferenceCalendarPending",pendingIds);
		editor.apply();
		
		// Only the tapped row is rebound, and the options menu is refreshed for Activity contexts.
		notifyItemChanged(position);
		if (context!=null && context instanceof Activity)
			((Activity)context).invalidateOptionsMenu();
	}

	public void loadPreferences() {
		// New lists are created on every call, so other code must read the fields again rather
		// than keep references to the old lists.
		calendarSelected = new ArrayList<>();
		calendarPending = new ArrayList<>();
		calendarSynced = new ArrayList<>();

		String calendarSelectedStr = preferences.getString("tccPreferenceCalendarSelelected","");
		String calendarPendingStr = preferences.getString("tccPreferenceCalendarPending","");
		String calendarSyncedStr = preferences.getString("tccPreferenceCalendarSynced","");
		
		String tournamentsStr = preferences.getString("tccPreferenceTornei", "");
		String groupStr = preferences.getString("tccPreferenceGironi", "");

		if (calendarSelectedStr.trim().length()>0)
			calendarSelected = new ArrayList<>(Arrays.asList(calendarSelectedStr.split(",")));
		if (calendarPendingStr.trim().length()>0)
			calendarPending = new ArrayList<>(Arrays.asList(calendarPendingStr.split(",")));
		if (calendarSyncedStr.trim().length()>0)
			calendarSynced = new ArrayList<>(Arrays.asList(calendarSyncedStr.split(",")));

		// These two are split unconditionally, so an empty string yields a list with one empty
		// entry instead of an empty list.
		tournamentSelected = new ArrayList<>(Arrays.asList(tournamentsStr.split(",")));
		groupSelected = new ArrayList<>(Arrays.asList(groupStr.split(",")));
	}
}
