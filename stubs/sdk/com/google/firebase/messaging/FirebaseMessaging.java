/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the FCM service can't be had): the
 * token is made on this device once per process, and topic subscriptions are kept here.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the FCM service can't be had): the
 * token is made on this device once per process, and topic subscriptions are kept here.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
