/*
 * Bound service that creates a CalendarAuthenticator when it starts and hands that authenticator's
 * binder to any client that binds, so account requests are answered by it.
 */
package com.tcc.android.common.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.calendar.CalendarAuthenticator;

public class AuthenticatorService extends Service {

    public CalendarAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new CalendarAuthenticator(this);
        AccountManager accountManager = AccountManager.get(this);
        accountManager.removeOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                accountManager.removeOnAccountsUpdatedListener(this);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate, which the system runs before any bind, having created the
        // authenticator.
        return authenticator.getIBinder();
    }

}
