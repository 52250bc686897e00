/*
 * Follows the scan path across two screens. ScanLists shows markets, and its first item starts
 * ScansActivity with "mkt" set to US. ScansActivity shows scans, and its first bullish scan starts
 * StockListActivity with the results as JSON in "po". Each next screen is built from the intent
 * Robolectric recorded, and the stub server's XOM price decides the expected symbol.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.TestEnv;
import stubserver.StubServer;
import util.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class ScanListsTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void marketThenBullScanOpensTheListOnItsSymbols() {
        // At 5000, XOM is expected to be the first symbol of the Rising stocks scan.
        StubServer.setPrice("XOM", 5000);
        ScanLists lists = Robolectric.buildActivity(ScanLists.class).setup().get();
        ListView markets = lists.findViewById(R.id.listMarket);
        // The market list gets its adapter only after loading, so it is polled before it is read.
        waitFor(() -> markets.getAdapter() != null);
        assertEquals("US markets", markets.getAdapter().getItem(0));

        markets.performItemClick(null, 0, 0);
        Intent next = shadowOf(lists).getNextStartedActivity();
        assertEquals("US", next.getStringExtra("mkt"));

        // The scans screen is built from the recorded intent, so it sees the "mkt" value checked
        // above.
        ScansActivity scans = Robolectric.buildActivity(ScansActivity.class, next).setup().get();
        ListView bulls = scans.findViewById(R.id.listBullish);
        waitFor(() -> bulls.getAdapter() != null);
        assertEquals("Rising stocks", bulls.getAdapter().getItem(0));

        bulls.performItemClick(null, 0, 0);
        Intent list = shadowOf(scans).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), list.getComponent().getClassName());
        // The first stock of the "po" list must be XOM.
        assertEquals("XOM", new JSONObject(list.getStringExtra("po")).getJSONArray("stocks").getJSONObject(0).getString("symbol"));
    }
}
