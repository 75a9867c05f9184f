/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the app's service overrides
 * its callbacks; nothing delivers messages here but a caller of onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the app's service overrides
 * its callbacks; nothing delivers messages here but a caller of onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
