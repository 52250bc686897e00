/*
 * Receives a broadcast, logs it to standard output, passes the intent to
 * MSGIntentService.runIntentInService, and then sets the broadcast result to OK.
 */
package com.dorlatra.stocktr.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

public class MSGBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        System.out.println("Alert received");
        MSGIntentService.runIntentInService(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }

}
