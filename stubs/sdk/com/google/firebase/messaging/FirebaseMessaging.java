/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the FCM service can't be had): the
 * token is made on this device once per process, and topic subscriptions are kept here.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import a4.i_2;
import a4.j_2;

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

    public i_2<String> getToken() {
        j_2<String> source = new j_2<>();
        source.setResult(token);
        return source.a;
    }

    public i_2<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        j_2<Void> source = new j_2<>();
        source.setResult(null);
        return source.a;
    }

    public i_2<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        j_2<Void> source = new j_2<>();
        source.setResult(null);
        return source.a;
    }
}
