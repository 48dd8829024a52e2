// Stand-in for Firebase Analytics (an analytics service, not rebuilt; not served); written from the project's calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the logged events (name and parameters, oldest first) and user properties in memory. */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** The events logged in this process, oldest first. */
    public static List<Pair<String, Bundle>> loggedEvents() {
        return EVENTS;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(Pair.create(name, params));
    }
}
