/*
 * Tests ticker search. pick types a term, waits until the stub server's matches fill the result
 * list, and clicks the first one. Without a srcView extra, the pick is appended to the current
 * list and the screen finishes. With srcView set to "trade", the symbol goes back in the result
 * intent under "tick" and the list is left as it was. Each test starts from a reset environment
 * and a freshly initialised model whose current list is SPY, AAPL and IBM.
 */
package com.dorlatra.stocktracker;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import data.DataModel;
import data.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TickSearchActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /** Types the term and picks the first match the server lists. */
    static TickSearchActivity pick(Intent intent, String term) {
        TickSearchActivity search = Robolectric.buildActivity(TickSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchBox)).setText(term);
        ListView results = search.findViewById(R.id.resultView);
        waitFor(() -> results.getAdapter().getCount() > 0);
        // performItemClick needs a row view, so getView builds the first row from the adapter and
        // the click reaches the item listener with position 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        return search;
    }

    @Test
    public void pickedStockIsAddedToTheCurrentList() {
        // A partial, lower-case name is enough: "nvid" finds NVDA, which is appended after IBM.
        TickSearchActivity search = pick(new Intent(RuntimeEnvironment.getApplication(), TickSearchActivity.class), "nvid");

        assertTrue(search.isFinishing());
        assertEquals(Arrays.asList("SPY", "AAPL", "IBM", "NVDA"), DataModel.getDataModel().getCurList().getStockList());
    }

    @Test
    public void pickIsHandedBackToTheTradeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TickSearchActivity.class).putExtra("srcView", "trade");
        TickSearchActivity search = pick(intent, "MSFT");

        assertEquals("MSFT", shadowOf(search).getResultIntent().getStringExtra("tick"));
        assertEquals(Arrays.asList("SPY", "AAPL", "IBM"), DataModel.getDataModel().getCurList().getStockList());
    }

    @Test
    public void nameWithAmpersandAndSpaceIsSearchedWhole() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TickSearchActivity.class).putExtra("srcView", "trade");
        // The term contains & and a space, which a query string must escape; getting ^GSPC back
        // shows the whole name was searched, not a part cut at the &.
        TickSearchActivity search = pick(intent, "S&P 500");

        assertEquals("^GSPC", shadowOf(search).getResultIntent().getStringExtra("tick"));
    }
}
