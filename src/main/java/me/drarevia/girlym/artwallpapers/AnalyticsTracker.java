/*
 * Joins category, action and label with " / " into one info log line; a null label prints as
 * "null", as AndromoActivity's screen event shows.
 */
package me.drarevia.girlym.artwallpapers;

import android.util.Log;

/**
 * Stand-in for an analytics service: no service is contacted, each event is written to the log.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("AnalyticsTracker", category + " / " + action + " / " + label);
    }
}
