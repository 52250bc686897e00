/*
 * Robolectric tests cover the currency screen: rows as the adapter draws them, quotes arriving
 * over the stream, taps that open a pair's chart, and trade mode recording a buy in the paper
 * account. account asks the server for a user's account info and takes the first account. held
 * returns the quantity of the first position with the symbol, or 0 if there is none.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import data.DataStreamer;
import data.Stock;
import data.TestEnv;
import data.UrlReader;
import stubserver.StubServer;
import util.json.JSONArray;
import util.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class CurrencyActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /** The row of the currency list at the position, as the screen draws it. */
    static View row(CurrencyActivity a, int position) {
        // A new row view is built on each call, so reading it after a quote shows the adapter's
        // current data.
        ListView list = a.findViewById(R.id.currency);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user's paper account as the server holds it. */
    static JSONObject account(JSONObject user) {
        // The user JSON is posted to the actInfo command, and the reply's accounts array is read.
        return new JSONObject(UrlReader.tradeRest(DataModel.getServiceUrl() + "/service?cmd=actInfo", user))
                .getJSONArray("accounts").getJSONObject(0);
    }

    static double held(JSONObject account, String symbol) {
        JSONArray positions = account.getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++)
            if (symbol.equals(positions.getJSONObject(i).getString("symbol")))
                return positions.getJSONObject(i).getDouble("quantity");
        return 0;
    }

    @Test
    public void rowShowsTheSocketQuote() {
        StubServer.setPrice("AUDJPY=X", 97.25);
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();

        // Polling stops once the bid for a price of 97.25 reads 97.24. The ask then reads 97.26,
        // and the 0.02 gap shows as "2.0".
        waitFor(() -> "97.24".equals(text(row(a, 2), R.id.bidPrice)));
        View row = row(a, 2);
        assertEquals("AUD.JPY", text(row, R.id.tick));
        assertEquals("97.26", text(row, R.id.askPrice));
        assertEquals("2.0", text(row, R.id.spread));
        // Without the "trade" extra, a row's trade controls stay hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tradeSection).getVisibility());
    }

    @Test
    public void bidAndAskBeforeAnyPriceGiveTheMidpoint() {
        Robolectric.buildActivity(CurrencyActivity.class).setup();
        // a feed's first quote for a pair may carry only the bid and ask
        DataStreamer.parseMessage("{\"s\":\"EURPLN=X\",\"askPrice\":\"4.3004\",\"bidPrice\":\"4.3002\"}");
        // With no last price yet, the midpoint of 4.3002 and 4.3004 is taken, (4.3002 + 4.3004) /
        // 2 = 4.3003, shown to four decimals.
        assertEquals("4.3003", Stock.getStock("EURPLN=X").last);
    }

    @Test
    public void tappedRowOpensItsChartAndTheFooterAdNone() {
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        ListView list = a.findViewById(R.id.currency);

        // A null view is enough; the listener needs only the position, and row 2 is AUDJPY=X.
        list.performItemClick(null, 2, 2);
        assertEquals("AUDJPY=X", shadowOf(a).getNextStartedActivity().getStringExtra("ticker"));
        // the footer ad comes after the last currency
        list.performItemClick(null, CurrencyActivity.currencies.length, 0);
        // A tap at position currencies.length must start no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buyIsRecordedInThePaperAccount() {
        JSONObject user = TestEnv.signIn("fx" + System.nanoTime());
        // The server's account is put into the model before the screen opens, so trade mode has an
        // account to trade in.
        DataModel.actInfo = account(user);
        // The "trade" extra of "YES" puts the screen in trade mode, titled "Paper account".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class).putExtra("trade", "YES");
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class, intent).setup().get();
        assertEquals("Paper account", a.getTitle().toString());

        View row = row(a, 2);
        ((EditText) row.findViewById(R.id.curQuantity)).setText("3");
        row.findViewById(R.id.btnBuy).performClick();

        // The buy is sent asynchronously, so the test polls the server until the account holds 3
        // of the pair.
        waitFor(() -> held(account(user), "AUDJPY=X") == 3);
    }
}
