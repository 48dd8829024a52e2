// Stand-in for the LBStat statistics library (an analytics service, not rebuilt; not served); written from the
// project's calls.
package com.lbsw.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the reported events ("start", "active") in memory, oldest first. */
public class LBStat {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void start() {
        EVENTS.add("start");
    }

    public static void active() {
        EVENTS.add("active");
    }

    public static List<String> loggedEvents() {
        return EVENTS;
    }
}
