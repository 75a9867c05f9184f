/*
 * Completion listener for the messaging topic unsubscribe task; it reads the task's success flag
 * and does nothing else.
 */
package sync.calendar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class UnsubscribeCallback implements OnCompleteListener<Void>
{

	public UnsubscribeCallback(CalendarSyncAdapter loader){
	}

	@Override
	public void onComplete(Task<Void> task){
		task.isSuccessful();
	}
}
