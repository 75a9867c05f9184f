package sync.calendar;

import a4.d_2;
import a4.i_2;

/**
 * Completion listener for the topic unsubscribe task started in updateCalendarPreferences.
 */
public class UnsubscribeCallback implements d_2<Void>
{

	public UnsubscribeCallback(CalendarSyncAdapter loader){
	}

	@Override
	public void f(i_2<Void> task){
		task.n();
	}
}
