/*
 * Stand-in for the crash reporting library's CrashManager. The served library rejects the app's
 * placeholder id and talks to its maker's server; this one keeps the called member and does
 * nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {
    /**
     * Empty; the library looks for stored crash reports here.
     */
    public static void register(Context context, String appIdentifier) { }
}
