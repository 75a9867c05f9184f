/*
 * Carries one match as a calendar event: its match id, title, description and a start time with an
 * end derived from it. syncCalendarEvents builds one per match, compares it with stored events and
 * writes its times as milliseconds.
 */
package sync.calendar;

import java.util.Calendar;
import java.util.Date;

public class EventData {
	public String originalId = "";
	public String title = "";
	public String description = "";
	public Calendar startTime = null;
	public Calendar endTime = null;

	public EventData(Date date, String originalId,String title,String description) {
		startTime = Calendar.getInstance();
		startTime.setTime(date);
		// events get a fixed length of 105 minutes
		endTime =  Calendar.getInstance();
		endTime.setTime(date);
		endTime.add(Calendar.MINUTE,105);

		this.originalId=originalId;
		this.title=title;
		this.description=description;
	}

}
