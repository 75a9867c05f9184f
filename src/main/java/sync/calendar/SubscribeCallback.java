/*
 * Completion listener for the messaging topic subscribe task; it reads the task's success flag and
 * does nothing else.
 */
package sync.calendar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SubscribeCallback implements OnCompleteListener<Void>
{

	public SubscribeCallback(CalendarSyncAdapter loader){
	}

	@Override
	public void onComplete(Task<Void> task){
		task.isSuccessful();
	}
}
