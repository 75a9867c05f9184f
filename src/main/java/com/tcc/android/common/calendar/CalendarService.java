/*
 * Bound service whose clients all get the binder of one CalendarSyncAdapter held in a static field
 * and shared process-wide.
 */
package com.tcc.android.common.calendar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.calendar.CalendarSyncAdapter;

public class CalendarService extends Service {

    public static final Object lock = new Object();

    public static CalendarSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static lock makes creation happen once even if instances start together; application
        // context is used because the static adapter outlives the service.
        synchronized(lock) {
            if(syncAdapter == null) {
                syncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
