// Stand-in for Firebase Cloud Messaging: the subscribed topics are kept in a set, one per app.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private static Application app;

    public final Set<String> topics = new HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || app != ActivityThread.currentApplication()) {
            instance = new FirebaseMessaging();
            app = ActivityThread.currentApplication();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Unlike the library, which subscribes through the server in the background, this only
        // records the topic locally and completes at once.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
