/*
 * A TimerTask that holds a messaging service and a wake lock, and releases the lock when the timer
 * runs it, so the time at which it is scheduled decides how long the lock stays held.
 */
package com.dorlatra.stocktracker;

import android.os.PowerManager;

import java.util.TimerTask;

class WakeLockReleaseTask extends TimerTask {
    final MyFirebaseMessagingService service;
    final PowerManager.WakeLock mWakelock;
    WakeLockReleaseTask(MyFirebaseMessagingService service, PowerManager.WakeLock mWakelock)
    {
        this.service = service;
        this.mWakelock = mWakelock;
    }

    @Override
    public void run() {
        mWakelock.release();
    }

}
