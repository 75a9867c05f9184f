/*
 * Keeps device calendars owned by this app's account in step with tournament match schedules
 * fetched through the loaders. requestCalendarSync makes sure the account exists and asks the
 * system for an expedited sync whose extras carry an action type, a list position and a calendar
 * name; onPerformSync then creates, deletes or refreshes calendars to match. Refreshing compares
 * the stored events with freshly built EventData keyed by match id, and queues updates, deletes
 * and inserts in batches of at most 500. The selection, pending and subscription lists are
 * comma-separated strings in the default shared preferences and are rewritten after each calendar
 * change, which also subscribes or unsubscribes a messaging topic. A broadcast goes out with
 * status 1 before the work, 2 after it and 3 when an exception is caught.
 */
package sync.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tcc.android.torinogranata.R;

import app.match.CalendarLoader;
import app.match.TournamentLoader;
import app.ui.AppUtils;

import model.Championship;
import model.GroupStage;
import model.Match;
import model.Matchday;
import model.Round;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter
{

	/**
	 * Loaded once from resources in the constructor; accountName filters getCalendars and is the
	 * calendar owner, while accountType scopes deleteCalendarByName.
	 */
	public String accountName;
	public String accountType;

	/**
	 * Captured once in the constructor and shared by every provider and preference method below.
	 */
	public ContentResolver resolver;
	public SharedPreferences prefs;


	public CalendarSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);

		resolver = context.getContentResolver();

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// These are the same two resources getOrCreateAccount uses, so calendars filtered by
		// ACCOUNT_NAME belong to the account that sync requests are made for.
		accountName = context.getResources().getString(R.string.title);
		accountType = context.getResources().getString(R.string.package_name);
	}



	/**
	 * Returns the app's single account, registering it with an empty password when AccountManager
	 * reports none; returns null only when registering fails.
	 */
	public static Account getOrCreateAccount(Context context)
	{

		// A container class for the account.
		Account newAccount = null;

		// Create an account manager
		AccountManager accountManager =
				(AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

		// Create a new dummy account
		Account dummy =
				new Account(
						context.getString(R.string.title),
						context.getString(R.string.package_name));

		// Check if the account already exists or not
		String password = accountManager.getPassword(dummy);

		// A null password is taken to mean the account has not been added yet.
		if (password == null) {
			// Add the account and account type, no password or user data
			// If successful, return the Account object, otherwise report an error.
			if (accountManager.addAccountExplicitly(dummy, "", null)) {
				newAccount = dummy;
			} else {
				// The account could not be added.
				newAccount = null;
			}
		} else {
			// The account already exists.
			newAccount = dummy;
		}

		return newAccount;
	}

	/**
	 * The action goes into "type" (2 adds or refreshes one calendar, 1 removes one, anything else
	 * is a full resync in onPerformSync), and position and cal_id ride along so sendSyncBroadcast
	 * can echo them back.
	 */
	public static void requestCalendarSync(Context context, int action, int position, String cal_id) {

		Account dummy = getOrCreateAccount(context);

		Bundle settings = new Bundle();

		// Expedited and manual flags ask the sync framework to run this request promptly instead
		// of waiting for a scheduled sync.
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

		// onPerformSync reads these keys back, and sendSyncBroadcast copies them into each status
		// broadcast.
		settings.putInt("position",position);
		settings.putInt("type",action);
		settings.putString("id",cal_id);


		// Turning on automatic sync matters because onPerformSync's full-resync branch returns
		// early when it is off for the account.
		ContentResolver.setIsSyncable(dummy, CalendarContract.AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(dummy, CalendarContract.AUTHORITY, true);
		ContentResolver.requestSync(dummy, CalendarContract.AUTHORITY, settings);
	}




	/**
	 * Stored events are matched to matches through ORIGINAL_ID: an unchanged event is skipped, a
	 * changed one is updated, one with no current match is deleted, and matches left over are
	 * inserted. Every change is counted in syncResult, and provider errors propagate to
	 * onPerformSync.
	 */
	public final void syncCalendarEvents(SyncResult syncResult, String calendar_id, String calendar_name) throws  OperationApplicationException, RemoteException {

		// teams to filter events on; empty means no filter
		String teamIds = getContext().getResources().getString(R.string.idteam).trim();
		// An empty resource leaves arr empty and teamIds blank, which turns the team filter off in
		// the match check below.
		String[] arr = new String[0];
		if (!teamIds.equals("")) {
			arr = teamIds.split(",");
		}
		List<String> team_list = Arrays.asList(arr);

		// The calendar name encodes the tournament and an optional group: "c12-g7" gives
		// tournament code "12" and group filter "7", while "c12" has no group filter. replace
		// removes every 'c' or 'g', not only a leading one.
		String[] ctypes = calendar_name.split("-");

		if (ctypes.length>0) {
			TournamentLoader mapper = new TournamentLoader(null, getContext().getResources().getString(R.string.url_code),ctypes[0].replace("c",""));
			List<Championship> tournaments = mapper.parseTournaments();
			String i18n = getContext().getResources().getString(R.string.i18n_calendar_liveon);

			// entryMap and the event query are rebuilt per tournament, and any stored event in the
			// calendar whose ORIGINAL_ID is not in the current tournament's map is queued for
			// deletion.
			for (Championship tournament : tournaments) {
				// Build hash table of incoming entries
				HashMap<String, EventData> entryMap = new HashMap<String, EventData>();
				for(Round round : tournament.rounds)
				{
					for(GroupStage grp : round.groups)
					{
						// Each group's matchdays come from its own calendar load by group id.
						CalendarLoader loader = new CalendarLoader(null, getContext().getResources().getString(R.string.url_code), grp.id);
						GroupStage group = loader.loadCalendar();

						// filter group, if required
						String group_id = "";
						if (ctypes.length>1) {
							group_id = ctypes[1].replace("g", "");
						}
						// An empty group_id accepts every group; otherwise only the group with
						// that exact id is kept.
						if (group_id.equals("") || (group_id.equals(grp.id))) {

							for (Matchday giornata : group.matchdays) {

								for (Match match : giornata.matches) {
									// filter team, if required
									if  (teamIds.equals("") || (team_list.contains(match.homeTeam.id) || team_list.contains(match.awayTeam.id))) {

										// Worked example: "A-B"; a match with status "2" becomes
										// "A-B 2-1", and a subtitle "X" makes it "A-B 2-1 (X)".
										String title = match.homeTeam.name + "-" + match.awayTeam.name;

										if (match.status.equals("2")) {
											title += " " + match.getHomeScore() + "-" + match.getAwayScore() + "";
										}

										if (match.getSubtitle().length() > 0) {
											title += " (" + match.getSubtitle() + ")";
										}

										// Channels are listed after the localized prefix, and
										// notes follow on a new line only when channels were
										// written first.
										String description = "";
										if (match.channels != null && match.channels.size() > 0) {
											description += i18n + " " + TextUtils.join(", ", match.channels);
										}
										if (match.notes != null && match.notes.length() > 0) {
											if (description.length() > 0)
												description += "\n";
											description += match.notes;
										}

										// Keyed by match id, so a match id seen again in another
										// group replaces the earlier entry.
										entryMap.put(match.id, new EventData(match.date, match.id, title, description));
									}

								}

							}
						}
					}
				}

				// Get the events already stored in calendar "calendar_id"
				ArrayList<ArrayList<ContentProviderOperation>> opsBatches = new ArrayList<ArrayList<ContentProviderOperation>>();
				// opsBatch grows to at most 500 operations before flushBatch moves a copy into
				// opsBatches.
				ArrayList<ContentProviderOperation> opsBatch = new ArrayList<ContentProviderOperation>();

				final String[] SELECTION_ARGS = new String[]{calendar_id};
				final String[] SELECTION_PROJECTION = new String[]{
						CalendarContract.Events._ID,
						CalendarContract.Events.DTSTART,
						CalendarContract.Events.DTEND,
						CalendarContract.Events.ORIGINAL_ID,
						CalendarContract.Events.TITLE,
						CalendarContract.Events.DESCRIPTION
				};

				// Selects every event in the calendar, not only those of the current tournament.
				Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, SELECTION_PROJECTION,
						CalendarContract.Events.CALENDAR_ID +  " = ?", SELECTION_ARGS, null);

				c.moveToFirst();

				String original_id;
				String event_id;
				String title;
				String description;
				long dtstart;
				// The loop runs exactly getCount times, advancing the cursor at the end of each
				// pass after the first row was positioned by moveToFirst.
				for (int i = 0; i < c.getCount(); i++) {

					event_id = c.getString(c.getColumnIndex(CalendarContract.Events._ID));

					original_id = c.getString(c.getColumnIndex(CalendarContract.Events.ORIGINAL_ID));
					title = c.getString(c.getColumnIndex(CalendarContract.Events.TITLE));
					description = c.getString(c.getColumnIndex(CalendarContract.Events.DESCRIPTION));
					dtstart = c.getLong(c.getColumnIndex(CalendarContract.Events.DTSTART));

					// ORIGINAL_ID holds the match id written at insert time, which links a stored
					// event back to entryMap.
					EventData tmp_data = entryMap.get(original_id);
					if (tmp_data!=null) {
						// entry exists, if different update your local data
						entryMap.remove(original_id);
						// End time is not compared because EventData always sets it 105 minutes
						// after the start, so a matching start implies a matching end.
						if (title.equals(tmp_data.title) && description.equals(tmp_data.description) && dtstart == tmp_data.startTime.getTimeInMillis()) {
							syncResult.stats.numSkippedEntries++;
						} else {
							// event has changed, update details
							if (opsBatch.size() >= 500) {
								// Flushing before the add keeps each applied batch at 500
								// operations or fewer, e.g. the 501st operation starts a new
								// batch.
								flushBatch(opsBatches, opsBatch);
							}

							// The update targets the single stored row by its _ID and rewrites
							// both times, title and description.
							opsBatch.add(
									ContentProviderOperation.newUpdate(CalendarContract.Events.CONTENT_URI)
											.withSelection(CalendarContract.Events._ID + "='" + event_id + "'", null)
											.withValue(CalendarContract.Events.DTSTART, tmp_data.startTime.getTimeInMillis())
											.withValue(CalendarContract.Events.DTEND, tmp_data.endTime.getTimeInMillis())
											.withValue(CalendarContract.Events.TITLE, tmp_data.title)
											.withValue(CalendarContract.Events.DESCRIPTION, tmp_data.description)
											.build());

							// numEntries counts every queued change, alongside the specific
							// insert, update or delete counter.
							syncResult.stats.numUpdates++;
							syncResult.stats.numEntries++;

						}


					} else {
						// entry doesn't exist, recommend delete it
						if (opsBatch.size() >= 500) {
							flushBatch(opsBatches, opsBatch);
						}
						// Stored events whose match id is absent from this tournament's map are
						// removed.
						opsBatch.add(
								ContentProviderOperation.newDelete(CalendarContract.Events.CONTENT_URI)
										.withSelection(CalendarContract.Events._ID + "='" + event_id + "'", null).build());
						syncResult.stats.numDeletes++;
						syncResult.stats.numEntries++;
					}

					c.moveToNext();
				}


				c.close();

				// the remaining entries are new events
				for (EventData entry : entryMap.values()) {

					if (opsBatch.size() >= 500) {
						flushBatch(opsBatches, opsBatch);
					}

					// ORIGINAL_ID is set to the match id so the next sync can pair this event
					// again; the time zone is fixed to Europe/Rome.
					opsBatch.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
							.withValue(CalendarContract.Events.ORIGINAL_ID, entry.originalId)
							.withValue(CalendarContract.Events.DTSTART, entry.startTime.getTimeInMillis())
							.withValue(CalendarContract.Events.DTEND, entry.endTime.getTimeInMillis())
							.withValue(CalendarContract.Events.TITLE, entry.title)
							.withValue(CalendarContract.Events.DESCRIPTION, entry.description)
							.withValue(CalendarContract.Events.CALENDAR_ID, calendar_id)
							.withValue(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Rome")
							.build());

					syncResult.stats.numInserts++;
					syncResult.stats.numEntries++;
				}

				// The final flush pushes the remainder, which can be empty, so the last batch in
				// opsBatches may hold no operations.
				flushBatch(opsBatches,opsBatch);


				// Batches are applied one after another, so if a later batch throws, earlier ones
				// stay applied.
				for (ArrayList<ContentProviderOperation> batch : opsBatches)
					resolver.applyBatch(CalendarContract.AUTHORITY, batch);

				resolver.notifyChange(
						CalendarContract.Events.CONTENT_URI,  /* URI */
						null,                       				/* No local observer */
						false);
			}
		}
	}

	/**
	 * The batch is copied before clearing because the caller keeps reusing the same list; storing
	 * it directly would leave opsBatches holding emptied lists.
	 */
	public final void flushBatch(List<ArrayList<ContentProviderOperation>> bigList, ArrayList<ContentProviderOperation> batch) {
		ArrayList<ContentProviderOperation> lastOperations = new ArrayList<ContentProviderOperation>();
		lastOperations.addAll( batch);
		bigList.add(lastOperations);
		batch.clear();
	}

	// Create a local calendar
	public final void createCalendar(String calendar_name) {

		// Creates one calendar per tournament. The display name is "name season", plus " - group
		// name" when a group is given.
		String[] ctypes = calendar_name.split("-");

		if (ctypes.length>0) {
			// Same name decoding as syncCalendarEvents: the first dash part minus every 'c' is the
			// tournament code.
			TournamentLoader mapper = new TournamentLoader(null, getContext().getResources().getString(R.string.url_code),ctypes[0].replace("c",""));
			List<Championship> tournaments = mapper.parseTournaments();

			for (Championship tournament : tournaments) {

				// Create calendar
				StringBuilder sb = new StringBuilder();
				// Display name is the tournament name and season, with " - " and the group name
				// added for each group whose id equals the group filter.
				sb.append(tournament.name);
				sb.append(" ");
				sb.append(tournament.season);

				if (ctypes.length>1) {

					for (Round round : tournament.rounds) {
						for (GroupStage grp : round.groups) {
							// If several groups in different rounds share the filtered id, each of
							// their names is appended.
							String group_id = ctypes[1].replace("g", "");
							if (group_id.equals(grp.id)) {
								sb.append(" - ");
								sb.append(grp.name);
							}
						}

					}
				}


				Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
				// Marking the caller as sync adapter and naming the account in the URI is how the
				// provider accepts a calendar insert; the URI uses the local account type while
				// the values carry accountType.
				builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
				builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
				builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
						CalendarContract.ACCOUNT_TYPE_LOCAL);

				Uri uri = builder.build();

				ContentValues values = new ContentValues();
				values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
				values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
				// NAME keeps the encoded calendar name, which findCalendar, getCalendars results
				// and deleteCalendarByName all match on.
				values.put(CalendarContract.Calendars.NAME, calendar_name);
				values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, sb.toString());

				// tournament.color is hex without the leading '#'; a malformed value makes
				// parseColor throw, which onPerformSync catches as a RuntimeException.
				values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#"+tournament.color));
				// Calendars are created read-only, so only this adapter changes their events.
				values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
				values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
				values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
				values.put(CalendarContract.Calendars.VISIBLE, 1);

				// Every tournament gets its own row but all share the same NAME, so findCalendar
				// later returns just the last one listed.
				resolver.insert(uri, values);
			}

			resolver.notifyChange(
					CalendarContract.Calendars.CONTENT_URI,  /* URI */
					null,                       				/* No local observer */
					false);

		}
	}


	// Delete a local calendar
	public final void deleteCalendar(String cal_id) throws  OperationApplicationException, RemoteException {

		// Removes one calendar row selected by its provider _ID.
		ArrayList<ContentProviderOperation> opsBatch = new ArrayList<ContentProviderOperation>();

		opsBatch.add(
				ContentProviderOperation.newDelete(CalendarContract.Calendars.CONTENT_URI)
						.withSelection(CalendarContract.Calendars._ID + "='" + cal_id + "'", null).build());


		resolver.applyBatch(CalendarContract.AUTHORITY, opsBatch);

		resolver.notifyChange(
				CalendarContract.Calendars.CONTENT_URI,  /* URI */
				null,                       				/* No local observer */
				false);

	}

	// Delete a local calendar by its name
	public final void deleteCalendarByName(String cal_name) throws  OperationApplicationException, RemoteException {

		// Removes every calendar with this NAME under the app's account type, including several
		// rows created for one name.
		ArrayList<ContentProviderOperation> opsBatch = new ArrayList<ContentProviderOperation>();

		opsBatch.add(
				ContentProviderOperation.newDelete(CalendarContract.Calendars.CONTENT_URI)
						.withSelection(CalendarContract.Calendars.NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?", new String[]{cal_name, accountType}).build());


		resolver.applyBatch(CalendarContract.AUTHORITY, opsBatch);

		resolver.notifyChange(
				CalendarContract.Calendars.CONTENT_URI,  /* URI */
				null,                       				/* No local observer */
				false);

	}


	// Return a calendar entry
	public final CalendarEntry findCalendar(String calendar_name) {

		// Stays null when no calendar has the name; with duplicates the last in query order wins.
		CalendarEntry ret = null;

		List<CalendarEntry> mCalendars = getCalendars();

		for(CalendarEntry element : mCalendars) {
			if(element.name.equals(calendar_name)) {
				// the last matching entry is returned
				ret=element;
			}
		}

		return ret;
	}


	// List calendars associated to this app (account)
	public final List<CalendarEntry> getCalendars() {

		// Only ACCOUNT_NAME is filtered, not the account type.
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		String   selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ? ";
		String[] selectionArgs = new String[] {accountName};

		String[] projection = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.VISIBLE };

		List<CalendarEntry> calendarEntries = new ArrayList<CalendarEntry>();

		Cursor c = resolver.query(uri, projection, selection, selectionArgs, null);

		// A null cursor yields an empty list rather than an error.
		if (c != null) {
			while (c.moveToNext()) {
				// Display name and visibility are read but CalendarEntry keeps only id and name.
				CalendarEntry entry = new CalendarEntry(c.getString(c.getColumnIndex(CalendarContract.Calendars._ID))
						, c.getString(c.getColumnIndex(CalendarContract.Calendars.NAME))
						, c.getString(c.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
						, c.getString(c.getColumnIndex(CalendarContract.Calendars.VISIBLE)));
				calendarEntries.add(entry);
			}

			c.close();
		}
		return calendarEntries;
	}

	public final List<String> getSelectedCalendars() {

		// An empty preference gives an empty list; "c1,c2" gives ["c1", "c2"]. The key must be
		// spelled exactly as in the other preference reads and writes or they would use different
		// entries.
		final String settings_cal_selection = prefs.getString("tccPreferenceCalendarSelelected", "") ;
		List<String> calendarSelected;

		if (settings_cal_selection != null && settings_cal_selection.equals("")) {
			calendarSelected = new ArrayList<String>();
		} else {
			calendarSelected = new ArrayList<String>(Arrays.asList(settings_cal_selection.split(",")));
		}
		return calendarSelected;
	}

	/**
	 * Position, type and id are copied only when present in the sync extras, so receivers get back
	 * what requestCalendarSync sent; "action" carries the status.
	 */
	public final void sendSyncBroadcast(Bundle settings, int sync_status) {
		Intent intent = new Intent("SyncBroadCast");

		if (settings.containsKey("position")) {
			intent.putExtra("position", settings.getInt("position"));
		}

		if (settings.containsKey("type")) {
			intent.putExtra("type", settings.getInt("type"));
		}

		if (settings.containsKey("id")) {
			intent.putExtra("id", settings.getString("id"));
		}

		intent.putExtra("action", sync_status);

		getContext().sendBroadcast(intent);
	}

	/**
	 * Action 2 adds cal_id to the subscriptions and subscribes its topic; action 1 drops it from
	 * subscriptions and selection and unsubscribes; every action removes it from pending, then all
	 * three lists are written back.
	 */
	public final void updateCalendarPreferences(int action, String cal_id) {
		// update list
		String settings_cal_selection = prefs.getString("tccPreferenceCalendarSelelected", "");
		String settings_cal_pending = prefs.getString("tccPreferenceCalendarPending", "");
		String settings_cal_subscription = prefs.getString("tccPreferenceCalendarSynced", "");

		List<String> calendarSelected = new ArrayList<String>();
		List<String> calendarPending = new ArrayList<String>();
		List<String> calendarSubscription = new ArrayList<String>();

		// Blank strings become empty lists instead of a list holding one empty name.
		if (settings_cal_selection.trim().length() > 0) {
			calendarSelected = new ArrayList<String>(Arrays.asList(settings_cal_selection.split(",")));
		}

		if (settings_cal_pending.trim().length() > 0) {
			calendarPending = new ArrayList<String>(Arrays.asList(settings_cal_pending.split(",")));
		}

		if (settings_cal_subscription.trim().length() > 0) {
			calendarSubscription  = new ArrayList<String>(Arrays.asList(settings_cal_subscription .split(",")));
		}

		if (action==2) {

			// store cal_id into subscriptions
			if (!calendarSubscription.contains(cal_id)) {
				calendarSubscription.add(cal_id);
				AppUtils.trackEvent(getContext(),"calendar","subscribe",cal_id);

				// Topic example: "c12" becomes "calendar-c12-", while "c12-g7" becomes
				// "calendar-c12-g7".
				String topic = "calendar-" + cal_id;
				if (!cal_id.contains("-")) {
					topic +="-";
				}

				// subscribe to the matching FCM topic
				FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new SubscribeCallback(CalendarSyncAdapter.this));


			}

		} else if (action==1) {

			// remove cal_id from subscriptions
			calendarSubscription.remove(cal_id);
			// List.remove(Object) drops only the first occurrence of the name.
			calendarSelected.remove(cal_id);
			AppUtils.trackEvent(getContext(),"calendar","unsubscribe",cal_id);

			String topic = "calendar-" + cal_id;
			if (!cal_id.contains("-")) {
				topic +="-";
			}
			// unsubscribe from the matching FCM topic
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new UnsubscribeCallback(CalendarSyncAdapter.this));

		}

		// remove cal_id from pending
		calendarPending.remove(cal_id);

		// store data to permanent preferences
		String new_cal_selection = "";
		// Rejoins each list with commas in the same format getSelectedCalendars and the reads
		// above split.
		for (String cal : calendarSelected) {
			if (!new_cal_selection.equals("")) new_cal_selection += ",";
			new_cal_selection += cal;
		}

		String new_cal_subscription = "";
		for (String cal : calendarSubscription) {
			if (!new_cal_subscription.equals("")) new_cal_subscription += ",";
			new_cal_subscription += cal;
		}

		String new_cal_pending = "";
		for (String cal : calendarPending) {
			if (!new_cal_pending.equals("")) new_cal_pending += ",";
			new_cal_pending += cal;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("tccPreferenceCalendarSelelected", new_cal_selection);
		editor.putString("tccPreferenceCalendarSynced", new_cal_subscription);
		editor.putString("tccPreferenceCalendarPending", new_cal_pending);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getSelectedCalendars already sees the new value.
		editor.apply();

	}

	@Override
	public void onPerformSync(Account account, Bundle settings, String authority, ContentProviderClient provider, SyncResult syncResult) {

		// Without both calendar permissions the sync returns at once, sending no broadcast.
		if (getContext().checkPermission(Manifest.permission.WRITE_CALENDAR, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED &&
				getContext().checkPermission(Manifest.permission.READ_CALENDAR, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED ) {



			// Missing extras default to 0, which takes the full-resync branch.
			int calendar_sync_action_arg = (settings!=null && settings.containsKey("type")) ? settings.getInt("type") : 0 ;

			try {

				// Status 1 is sent before any work so the UI knows a sync has begun.
				sendSyncBroadcast(settings,1);

				// Action 2 creates the named calendar if absent, then fills it and marks it
				// subscribed.
				if (calendar_sync_action_arg == 2 && settings.containsKey("id")) {

					String calendar_id = settings.getString("id");
					CalendarEntry cal = findCalendar(calendar_id);
					if(cal == null) {
						createCalendar(calendar_id);
					}

					// Looked up again because createCalendar does not return the new row's id.
					cal = findCalendar(calendar_id);
					if (cal!=null) {
						syncCalendarEvents(syncResult, cal.calendarId, cal.name);
						// update shared preferences
						updateCalendarPreferences(2,calendar_id);
					}

				} else if (calendar_sync_action_arg == 1 && settings.containsKey("id")) {
					// Action 1 removes every calendar with this name and marks it unsubscribed.
					String calendar_id = settings.getString("id");
					// remove local calendar
					deleteCalendarByName(calendar_id);
					// update shared preferences
					updateCalendarPreferences(1,calendar_id);
				} else {

					// only sync when automatic sync is enabled for the account
					if( ContentResolver.getSyncAutomatically(account, CalendarContract.AUTHORITY) == false) {
						// Full resyncs run only while automatic sync is enabled for the account,
						// which requestCalendarSync turns on.
						return;
					}

					// get list from current settings (could be changed during syncs)
					List<String> calendar_selection_list = getSelectedCalendars();

					// without multiple calendars, keep only the first selected one
					if (!AppUtils.isMultiCalendarEnabled(getContext()) && calendar_selection_list.size() > 1) {

						// Without multi-calendar support only the first selected name is kept and
						// stored back.
						String new_calendar_selection = calendar_selection_list.get(0);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("tccPreferenceCalendarSelelected", new_calendar_selection);
						editor.apply();

						// re-load new user preference on option
						calendar_selection_list = getSelectedCalendars();
					}

					// calendars currently present for this account
					List<CalendarEntry> mCalendars = getCalendars();

					// remove old calendars not anymore in the list
					List<String> mTempCalendars = new ArrayList<String>();
					// Calendars that are no longer selected are deleted and marked unsubscribed;
					// kept names are collected in mTempCalendars.
					for(CalendarEntry cal : mCalendars) {
						if(calendar_selection_list.contains(cal.name)) {
							// leave cal
							mTempCalendars.add(cal.name);
						} else {
							deleteCalendar(cal.calendarId);
							updateCalendarPreferences(1,cal.name);
						}
					}

					// create selected calendars that are not present yet
					for(String cal_name : calendar_selection_list) {
						// Selected names with no calendar yet are created and marked subscribed.
						if(!mTempCalendars.contains(cal_name)) {
							createCalendar(cal_name);
							updateCalendarPreferences(2,cal_name);
						}
					}

					// sync calendar events
					mCalendars = getCalendars();
					for(CalendarEntry cal : mCalendars) {
						AppUtils.trackEvent(getContext(),"calendar","update",cal.name);
						syncCalendarEvents(syncResult, cal.calendarId, cal.name);
						// update shared preferences
						updateCalendarPreferences(2,cal.name);
					}


				}


				// Status 2 is reached only when every step above finished without throwing.
				sendSyncBroadcast(settings,2);

			} catch (RuntimeException ex) {

				// When adding one calendar fails, it is removed and unsubscribed so no half-filled
				// calendar is left; errors during that cleanup are ignored.
				if (calendar_sync_action_arg == 2) {
					String calendar_id = settings.getString("id");
					try {
						deleteCalendarByName(calendar_id);
						updateCalendarPreferences(1,calendar_id);
					} catch (Exception ignore) {}
				}

				// Runtime failures, such as loading or color parsing, are counted as parse
				// exceptions and broadcast with status 3.
				syncResult.stats.numParseExceptions++;
				sendSyncBroadcast(settings,3);
			} catch (OperationApplicationException|RemoteException ex) {

				if (calendar_sync_action_arg == 2) {
					String calendar_id = settings.getString("id");
					try {
						deleteCalendarByName(calendar_id);
						updateCalendarPreferences(1,calendar_id);
					} catch (Exception ignore) {}
				}

				// Provider failures from applyBatch are counted as auth exceptions and also
				// broadcast with status 3.
				syncResult.stats.numAuthExceptions++;
				sendSyncBroadcast(settings,3);
			}
		}
	}

}
