/*
 * Stand-in for the analytics service's EasyTracker, which is not served. It keeps the members
 * that Main calls and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    private EasyTracker() { }

    public static EasyTracker getInstance() {
        return instance;
    }

    /**
     * Empty here; the library's version begins tracking this activity.
     */
    public void activityStart(Activity activity) { }

    public void activityStop(Activity activity) { }
}
