/*
 * Tests two quote list screens fed by the stub server. Market movers shows named groups; tapping
 * one starts StockListActivity with the group passed as JSON in the "po" extra. The crypto screen
 * lists its symbols with their last prices. text builds a row from the adapter rather than from a
 * visible child, so it works before layout. Both tests poll because the adapters are set only
 * after the data arrives.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** Market movers and the crypto list. */
@RunWith(RobolectricTestRunner.class)
public class MarketMoverActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    static String text(ListView list, int position, int id) {
        // With a null convertView the adapter inflates a fresh row for that position, whether or
        // not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gainersOpenTheListScreenOnTheirSymbols() {
        // With the stub server quoting KO at 1000, KO is expected to be the first stock of the Top
        // Gainers group.
        StubServer.setPrice("KO", 1000);
        MarketMoverActivity a = Robolectric.buildActivity(MarketMoverActivity.class).setup().get();
        ListView list = a.findViewById(R.id.marketMover);
        // The adapter is null until the data arrives, so the null check guards the count. Two
        // groups are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Top Gainers", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), next.getComponent().getClassName());
        // The "po" extra is the group as a list: a name and a "stocks" array of objects with a
        // "symbol".
        JSONObject po = new JSONObject(next.getStringExtra("po"));
        assertEquals("Top Gainers", po.getString("name"));
        assertEquals("KO", po.getJSONArray("stocks").getJSONObject(0).getString("symbol"));
    }

    @Test
    public void bitCoinListShowsTheCryptoQuotes() {
        StubServer.setPrice("ETH-USD", 3500);
        BitCoinActivity a = Robolectric.buildActivity(BitCoinActivity.class).setup().get();
        ListView list = a.findViewById(R.id.cryptoList);

        // The wait also covers the price, because the quote may arrive after the rows. It must
        // show with two decimals.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && "3500.00".equals(text(list, 1, R.id.lastPrice)));
        // BTC-USD is row 0 and ETH-USD is row 1.
        assertEquals("ETH-USD", text(list, 1, R.id.tick));
        assertEquals("BTC-USD", text(list, 0, R.id.tick));
    }
}
