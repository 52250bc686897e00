/*
 * Tests adding price alerts. saveAndList fills in the value, turns on SMS with a phone number, and
 * saves through the menu, then waits for the screen to finish. It then opens the launcher's Alerts
 * list and waits until row 1 shows the symbol from the intent. Removing an alert is checked
 * against the server's list command. A save that reaches no server must keep the screen open and
 * store no phone attribute.
 */
package com.dorlatra.stocktracker.ui;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.MainActivityTest;
import com.dorlatra.stocktracker.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import data.DataModel;
import data.TestEnv;
import data.UrlReader;

@RunWith(RobolectricTestRunner.class)
public class AlertsAddActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves a "price > value" alert, with a phone number for SMS, on the screen the intent opens;
     * then shows the launcher's alert list, once it lists the alert's symbol.
     */
    public static MainActivity saveAndList(Intent intent, String value) {
        AlertsAddActivity add = Robolectric.buildActivity(AlertsAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.alert_value)).setText(value);
        // Turning on SMS makes the number typed next the one that ends up stored as the phone
        // attribute.
        add.findViewById(R.id.chkSMS).performClick();
        ((EditText) add.findViewById(R.id.txtPhoneNumber)).setText("5550100");
        // The screen finishes only after the save reaches the server, as the failure test below
        // shows, so the next line polls instead of asserting at once.
        shadowOf(add).clickMenuItem(R.id.save_alert);
        waitFor(add::isFinishing);

        MainActivity a = MainActivityTest.launch();
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_alert));
        // Row 0 is the header, so row 1 is the first alert.
        waitFor(() -> intent.getStringExtra("tick").equals(MainActivityTest.text(a, 1, R.id.tick)));
        return a;
    }

    @Test
    public void savedAlertIsListedAndRemoved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertsAddActivity.class).putExtra("tick", "TSLA");
        MainActivity a = saveAndList(intent, "250");
        // A value of 250 with the screen's default comparison is listed as price>250.
        assertEquals("price>250", MainActivityTest.text(a, 1, R.id.lblAlertText));

        // Swiping the alert removes it on the server too, so the server's list is polled until
        // TSLA no longer appears.
        MainActivityTest.swipeLeft(a, 1);
        waitFor(() -> !UrlReader.rest(DataModel.getDataModel().getAlertUrl() + "?cmd=list").contains("TSLA"));
        // The phone number stays stored after the alert is deleted.
        assertEquals("5550100", DataModel.getDataModel().getAttr("phone"));
    }

    @Test
    public void saveThatReachesNoServerKeepsTheScreenOpen() {
        ProxySelector proxies = ProxySelector.getDefault();
        // the network is down: every connection goes through a proxy that is not there
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertsAddActivity.class).putExtra("tick", "TSLA");
            AlertsAddActivity add = Robolectric.buildActivity(AlertsAddActivity.class, intent).setup().get();
            ((EditText) add.findViewById(R.id.alert_value)).setText("250");
            add.findViewById(R.id.chkSMS).performClick();
            ((EditText) add.findViewById(R.id.txtPhoneNumber)).setText("5550100");
            shadowOf(add).clickMenuItem(R.id.save_alert);

            // Either outcome ends the wait; the screen must not be finishing, which leaves the
            // dialog as the outcome.
            waitFor(() -> add.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(add.isFinishing());
            // A failed save writes no phone attribute.
            assertNull(DataModel.getDataModel().getAttr("phone"));
        } finally {
            // Restoring the selector in finally keeps the unreachable proxy out of later tests
            // even when an assertion fails.
            ProxySelector.setDefault(proxies);
        }
    }
}
