// Stand-in for Firebase Analytics: logged events and user properties are recorded in memory, one instance per app.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    private static FirebaseAnalytics instance;
    private static Context app;

    // Logged event names, their parameters at the same index, and the user properties.
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || app != context.getApplicationContext()) {
            instance = new FirebaseAnalytics();
            app = context.getApplicationContext();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
