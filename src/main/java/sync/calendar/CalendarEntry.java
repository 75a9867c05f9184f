/*
 * Holds a calendar's provider row id and NAME, as built by getCalendars.
 */
package sync.calendar;

public class CalendarEntry {
	public String calendarId;
	public String name;

	public CalendarEntry(String calendarId, String name, String displayName, String visible) {
		this.calendarId = calendarId;
		this.name=name;
	}
}
