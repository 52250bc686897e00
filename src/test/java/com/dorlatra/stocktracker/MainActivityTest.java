/*
 * Drives the launcher, MainActivity, against the stub server. The tests cover the current list
 * with live quotes and a totals header, switching lists from the drawer, what the floating button
 * opens, swipe-to-delete, and a recycled row. launch, text and swipeLeft are public static, so
 * other screens' tests use them to open the launcher, read a row and remove one. Adapter position
 * 0 is the header row; in the default list SPY, AAPL and IBM follow at 1 to 3. Tests that change
 * the saved model call DataModel.init first and DataModel.save before launching.
 */
package com.dorlatra.stocktracker;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.ui.AlertsAddActivity;
import com.dorlatra.stocktracker.ui.widget.swipeview.SwipeLeftRightCallback;
import com.dorlatra.stocktracker.ui.widget.swipeview.SwipeableRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import data.DataModel;
import data.Stock;
import data.TestEnv;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Text of a view in the list row at the RecyclerView position (0 is the header), or "". */
    public static String text(MainActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // A row that is not laid out, for example one scrolled off, has no holder and reads as "",
        // so callers of waitFor simply keep polling.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(position);
        if (row == null)
            return "";
        TextView v = row.itemView.findViewById(id);
        // A hidden view also reads as "", which is how the company-name check at the end tells
        // that a row shows no name.
        return v != null && v.isShown() ? v.getText().toString() : "";
    }

    /** Swipes the row at the RecyclerView position to the left, as a finger would; a row that does not swipe left stays. */
    public static void swipeLeft(MainActivity a, int position) throws Exception {
        SwipeableRecyclerView rv = a.findViewById(R.id.recyclerView);
        // The callback field is private, so reflection fetches the view's SwipeLeftRightCallback;
        // calling onSwiped directly replaces touch events that the test does not send.
        Field callback = SwipeableRecyclerView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        SwipeLeftRightCallback swipe = (SwipeLeftRightCallback) callback.get(rv);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(position);
        // getSwipeDirs gives the directions the row allows; without LEFT the row is left alone, as
        // the Market Indexes case below relies on.
        if ((swipe.getSwipeDirs(rv, row) & ItemTouchHelper.LEFT) != 0)
            swipe.onSwiped(row, ItemTouchHelper.LEFT);
    }

    @Test
    public void launchShowsCurrentListWithSocketQuotesAndTotals() {
        DataModel.init(RuntimeEnvironment.getApplication());
        Stock aapl = DataModel.getDataModel().getCurList().getStock("AAPL");
        // 10 shares bought at 150 cost 1,500.00; at the stub price of 200 they are worth 2,000.00,
        // a gain of 500.00. These are the three header totals asserted below.
        aapl.quantity = 10.0;
        aapl.avgPrice = 150.0;
        DataModel.save();

        MainActivity a = launch();
        assertEquals("My Stocks", a.getTitle().toString());
        // A first quote must be shown before setPrice, so that 200 is seen as a later update.
        waitFor(() -> Stock.getStock("AAPL").last.length() > 0);
        StubServer.setPrice("AAPL", 200);

        waitFor(() -> text(a, 2, R.id.lastPrice).contains("200.00"));
        assertEquals("AAPL", text(a, 2, R.id.tick));
        assertEquals("1,500.00", text(a, 0, R.id.valCostTotal));
        assertEquals("2,000.00", text(a, 0, R.id.valMktValueTotal));
        assertEquals("500.00", text(a, 0, R.id.valPLTotal));
    }

    @Test
    public void drawerEntrySwitchesTheList() {
        MainActivity a = launch();
        // Passing the drawer's menu item straight to onNavigationItemSelected replaces a tap in
        // the drawer.
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_futures));

        // In Futures, position 1 is the Energy section label and the first contract follows at 2;
        // the label is trimmed before it is compared.
        waitFor(() -> "Futures".equals(a.getTitle().toString()) && "Energy".equals(text(a, 1, R.id.section_label).trim()));
        assertEquals("Crude Oil", text(a, 2, R.id.tick));
    }

    @Test
    public void fabOpensTickerSearchOrOnAlertsTheAlertScreen() {
        MainActivity a = launch();
        a.findViewById(R.id.fab).performClick();

        // On the default list the button opens ticker search; the same button on Alerts opens the
        // add-alert screen.
        assertEquals(TickSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_alert));
        waitFor(() -> "Alerts".equals(a.getTitle().toString()));
        a.findViewById(R.id.fab).performClick();
        assertEquals(AlertsAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeLeftRemovesTheSwipedStock() throws Exception {
        MainActivity a = launch();
        waitFor(() -> "AAPL".equals(text(a, 2, R.id.tick)));

        swipeLeft(a, 2);

        // Swiping AAPL at position 2 removes it from the saved list, leaving SPY and IBM in their
        // order.
        assertEquals(Arrays.asList("SPY", "IBM"), DataModel.getDataModel().getCurList().getStockList());
        // a list that can't be edited keeps its rows
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_index));
        waitFor(() -> "Market Indexes".equals(a.getTitle().toString()) && text(a, 2, R.id.tick).length() > 0);
        swipeLeft(a, 2);
        // Market Indexes cannot be edited, so its first two entries are unchanged after the same
        // swipe.
        assertEquals(Arrays.asList("-Us Stocks", "^DJI"), DataModel.getDataModel().getCurList().getStockList().subList(0, 2));
    }

    @Test
    public void afterSortingIsTurnedOffASwipeRemovesTheShownStock() throws Exception {
        DataModel.init(RuntimeEnvironment.getApplication());
        DataModel.getDataModel().setAttr("sortItem", "1"); // by symbol, as the list screen sets it
        DataModel.getDataModel().setAttr("sortTime", "1");
        MainActivity a = launch();
        // While sorted, position 2 holds IBM rather than AAPL; this wait confirms the sort took
        // effect before it is turned off.
        waitFor(() -> "SPY".equals(text(a, 1, R.id.tick)) && "IBM".equals(text(a, 2, R.id.tick)));

        DataModel.getDataModel().setAttr("sortItem", "0"); // sorting off: the list's own order
        // With sorting off, AAPL is back at position 2, and the swipe must remove AAPL, the shown
        // row, not the stock that sat there while sorted.
        waitFor(() -> "AAPL".equals(text(a, 2, R.id.tick)));
        swipeLeft(a, 2);

        assertEquals(Arrays.asList("SPY", "IBM"), DataModel.getDataModel().getCurList().getStockList());
    }

    @Test
    public void indexRowScrolledIntoAStockRowsHolderShowsNoCompanyName() {
        DataModel.init(RuntimeEnvironment.getApplication());
        // The ten symbols come after the three defaults, so ^DJI, added last, is the 13th entry
        // and sits at adapter position 13 behind the header.
        for (String symbol : new String[] {"MSFT", "NVDA", "GOOGL", "AMZN", "META", "TSLA", "JPM", "XOM", "KO", "^DJI"})
            DataModel.getDataModel().getCurList().addStock(symbol, "");
        DataModel.save();
        MainActivity a = launch();
        waitFor(() -> "Apple Inc.".equals(text(a, 2, R.id.companyName)));

        // scrolled down, the last row (^DJI) is bound into the holder of a row scrolled off
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Forty scrolls of 40 pixels move the list 1,600 pixels, so that position 13 gets laid
        // out.
        for (int i = 0; i < 40; i++)
            rv.scrollBy(0, 40);
        waitFor(() -> "Dow Jones Industrial Average".equals(text(a, 13, R.id.tick)));
        // The holder last showed a stock with a company name; the index row must leave that field
        // hidden or empty.
        assertEquals("", text(a, 13, R.id.companyName));
    }
}
