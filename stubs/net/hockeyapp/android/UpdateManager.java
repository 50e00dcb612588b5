/*
 * Stand-in for the crash reporting library's UpdateManager. The served library checks its maker's
 * server for updates at every start; this one keeps the called members and checks nothing.
 */
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {
    public static void register(Activity activity, String appIdentifier) { }

    /**
     * Empty; the library's version cancels a pending update check.
     */
    public static void unregister() { }
}
