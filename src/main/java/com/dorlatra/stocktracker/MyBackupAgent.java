package com.dorlatra.stocktracker;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyBackupAgent extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    public static final String PREFS_BACKUP_KEY = "user_id";
    public static final String PREF_TOKEN = "purchaseToken";
    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        // The same preferences helper is registered under both keys, so one preferences file is
        // backed up twice under different keys.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
        addHelper(PREF_TOKEN, helper);
    }

    // The name of the SharedPreferences file
    public static final String PREFS = "user_preferences";
}
