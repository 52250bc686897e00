// Stand-in for the AppRate rate-prompt library (not served): a plain prompt, with no store behind it.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Counts the app's launches and, once both the launch count and the days since the first launch
 * reach their minimums, asks the user to rate the app. An answer other than "Later" ends the
 * asking; there is no store to open, so "Rate" only records it.
 */
public class AppRate {
    private static final String PREFS = "apprate_prefs";
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final Activity activity;
    private long minDays;
    private long minLaunches;

    /** The flag tells which store the app comes from; the stand-in has none to open. */
    public AppRate(Activity activity, Boolean amazonStore) {
        this.activity = activity;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunches = launches;
        return this;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void init() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("done", false))
            return;
        long now = System.currentTimeMillis();
        long first = prefs.getLong("first_launch", now);
        long launches = prefs.getLong("launches", 0) + 1;
        prefs.edit().putLong("first_launch", first).putLong("launches", launches).apply();
        if (launches < minLaunches || now - first < minDays * DAY_MS)
            return;

        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("done", true).apply();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate", finish)
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", finish)
                .show();
    }
}
