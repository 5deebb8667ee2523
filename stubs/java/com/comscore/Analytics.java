// Stand-in for comScore's analytics SDK (not served by the registry): it keeps the events it is
// handed, in order, instead of sending them.
package com.comscore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    /** Records an event: its name and labels. */
    public static void notifyHiddenEvent(Map<String, String> labels) {
        events.add(new HashMap<>(labels));
    }

    /** The events handed over so far. */
    public static List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
