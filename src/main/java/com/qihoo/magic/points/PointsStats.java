/*
 * Sends points events to StatsReporter. Counts, exchanges and plain events go as bare event keys;
 * flags go as an event whose value is the boolean's string form, "true" or "false".
 */
package com.qihoo.magic.points;

import magic.StatsReporter;

/**
 * Points events, handed to the app's stats.
 */
final class PointsStats {

    private PointsStats() {
    }

    static void recordCount(String key) {
        StatsReporter.onEvent(key);
    }

    static void recordFlag(String key, boolean value) {
        StatsReporter.onEventValue(key, String.valueOf(value));
    }

    static void recordExchange(String key) {
        StatsReporter.onEvent(key);
    }

    static void recordEvent(String key) {
        StatsReporter.onEvent(key);
    }
}
