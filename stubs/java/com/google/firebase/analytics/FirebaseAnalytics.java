// Stand-in for Firebase Analytics (the registry serves no firebase-analytics): it keeps the events,
// user id and user properties it is handed, in order, instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** An event as logged: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params != null ? new Bundle(params) : new Bundle();
        }
    }

    private static FirebaseAnalytics instance;

    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }
}
