package com.qihoo360.mobilesafe.update;

import magic.StatsReporter;

/** The update screen's events, sent to the app's analytics sink. */
public class UpdateStats {

    public void report(int eventId) {
        StatsReporter.onEvent(String.valueOf(eventId));
    }
}
