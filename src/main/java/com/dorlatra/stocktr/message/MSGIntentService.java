package com.dorlatra.stocktr.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dorlatra.stocktracker.R;

/**
 * Shows a pushed alert as a notification. The push carries the triggered alert's fields as
 * extras (id, tick, text); MSGBroadcastReceiver hands it over through runIntentInService, which
 * starts this service under a wake lock, released once the alert is shown.
 */
public class MSGIntentService extends IntentService {
    static final String CHANNEL = "alerts";

    public MSGIntentService() {
        super("MSGIntentService");
    }

    /**
     * Starts the service with the push's extras, holding a wake lock until it is done.
     */
    public static void runIntentInService(Context context, Intent intent) {
        Intent service = new Intent(context, MSGIntentService.class).putExtras(intent);
        WakefulBroadcastReceiver.startWakefulService(context, service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String text = intent.getStringExtra("text");
            if (text != null) {
                String tick = intent.getStringExtra("tick");
                String id = intent.getStringExtra("id");
                NotificationManagerCompat nm = NotificationManagerCompat.from(this);
                nm.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
                        NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Stock alerts").build());
                NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL)
                        .setSmallIcon(R.mipmap.icon_tr)
                        .setContentTitle(tick != null ? tick : getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true);
                nm.notify((id != null ? id : text).hashCode(), b.build());
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
