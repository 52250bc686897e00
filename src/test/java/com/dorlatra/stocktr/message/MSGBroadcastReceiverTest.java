/*
 * Checks that a push broadcast carrying an alert's id, symbol and text ends as one system
 * notification. The broadcast is sent ordered and the main looper is idled so the receiver runs.
 * The service it started is then built and run by hand. Afterwards the notification manager holds
 * a single notification titled with the symbol, and the latest wake lock is no longer held.
 */
package com.dorlatra.stocktr.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MSGBroadcastReceiverTest {

    @Test
    public void alertPushIsShownAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The tick extra becomes the notification title and the text extra its body, as the
        // asserts below check.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("id", "7").putExtra("tick", "AAPL").putExtra("text", "AAPL is above 200.00");
        app.sendOrderedBroadcast(push, null);
        // Idling the main looper delivers the broadcast; until then the receiver has not run and
        // no started service is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // the receiver starts the service under a wake lock; the service shows the alert and lets the lock go
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MSGIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so it is built from the recorded intent and
        // handleIntent is called directly.
        Robolectric.buildIntentService(MSGIntentService.class, started).create().handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("AAPL", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("AAPL is above 200.00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
