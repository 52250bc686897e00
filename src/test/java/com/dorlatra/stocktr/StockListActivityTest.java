/*
 * Tests the list screen over a SwipeMenuListView. It checks that live prices appear, that the
 * swipe menu's Delete removes the right stock, that sort orders rows and reverses on a second
 * pick, and that a refresh rebuilds rows only on the UI thread. Rows are found through the Stock
 * tag on each SwipeMenuLayout's content view. Everything waits through polling, because rows and
 * prices change after calls return. The default list is SPY, AAPL, IBM, and the tests compare
 * against that order.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.view;
import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataModel;
import data.Portfolio;
import data.Stock;
import data.TestEnv;
import stubserver.StubServer;

/** The list screen: live quotes, and the swipe menu's Delete. */
@RunWith(RobolectricTestRunner.class)
public class StockListActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        // no first-visit demo opening a row's swipe menu
        DataModel.getDataModel().setAttr("HELP_PLAYED", "true");
    }

    @Test
    public void showsQuotesAndDeletesTheSwipedStock() {
        // AAPL is quoted at 200, and its row must show "200.00".
        StubServer.setPrice("AAPL", 200);
        StockListActivity screen = Robolectric.buildActivity(StockListActivity.class).setup().get();
        SwipeMenuListView list = screen.findViewById(R.id.stocklist);
        assertEquals("My Stocks", screen.getTitle().toString());
        waitFor(() -> row(list, "AAPL") != null && text(row(list, "AAPL"), R.id.lastPrice).contains("200.00"));

        // The menu opens by the adapter position of AAPL's row. It is animated, so the test waits
        // for Delete to appear before tapping it.
        list.smoothOpenMenu(list.getPositionForView(row(list, "AAPL")));
        waitFor(() -> view(row(list, "AAPL"), "Delete") != null);
        view(row(list, "AAPL"), "Delete").performClick();

        // Only AAPL leaves the current list, and the order of the rest is kept.
        assertEquals(Arrays.asList("SPY", "IBM"), DataModel.getDataModel().getCurList().getStockList());
    }

    @Test
    public void sortOrdersTheRowsPickingAgainReversesAndDeleteTakesTheShownRow() {
        StockListActivity screen = Robolectric.buildActivity(StockListActivity.class).setup().get();
        SwipeMenuListView list = screen.findViewById(R.id.stocklist);
        // Rows start in the list's saved order.
        waitFor(() -> Arrays.asList("SPY", "AAPL", "IBM").equals(symbols(list)));

        shadowOf(screen).clickMenuItem(R.id.menuSort);
        // Picking the first sort option once gives SPY, IBM, AAPL. Picking it again gives the
        // exact reverse, AAPL, IBM, SPY.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> Arrays.asList("SPY", "IBM", "AAPL").equals(symbols(list)));
        shadowOf(screen).clickMenuItem(R.id.menuSort);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> Arrays.asList("AAPL", "IBM", "SPY").equals(symbols(list)));
        // the swipe menu's delete removes the row as shown
        screen.delete(0);
        // Position 0 was AAPL in the sorted view, not SPY, the first entry in saved order, so AAPL
        // is the row removed.
        waitFor(() -> Arrays.asList("IBM", "SPY").equals(symbols(list)));
    }

    @Test
    public void deleteTakesTheSwipedRowFromTheListShownThoughThePopupHomePickedAnother() {
        // The screen shows a list passed as JSON in "po", so it is not the model's current list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockListActivity.class)
                .putExtra("po", new Portfolio("Scan").addStock("MSFT").addStock("IBM").toJSONO().toString());
        StockListActivity screen = Robolectric.buildActivity(StockListActivity.class, intent).setup().get();
        SwipeMenuListView list = screen.findViewById(R.id.stocklist);
        waitFor(() -> Arrays.asList("MSFT", "IBM").equals(symbols(list)));
        // the popup home, opened over the list, makes My Stocks the current list
        MainActivity popup = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isPopup", true)).setup().get();
        ((ListView) popup.findViewById(R.id.watchlist)).performItemClick(null, 0, 0);

        // The popup has just made My Stocks current, so this delete must still act on the list
        // shown, Scan.
        list.smoothOpenMenu(list.getPositionForView(row(list, "MSFT")));
        waitFor(() -> view(row(list, "MSFT"), "Delete") != null);
        view(row(list, "MSFT"), "Delete").performClick();

        // MSFT leaves the shown list, and My Stocks stays whole, as the next line checks.
        waitFor(() -> Arrays.asList("IBM").equals(symbols(list)));
        assertEquals(Arrays.asList("SPY", "AAPL", "IBM"), DataModel.getDataModel().getCurList().getStockList());
    }

    @Test
    public void futuresRefreshRebuildsTheRowsOnTheUiThread() throws Exception {
        // The futures list becomes current, so the screen opens on it.
        DataModel.getDataModel().setCurList(DataModel.getDataModel().future);
        StockListActivity screen = Robolectric.buildActivity(StockListActivity.class).setup().get();
        SwipeMenuListView list = screen.findViewById(R.id.stocklist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The first row's Stock is kept to tell, by identity, whether the list has been rebuilt.
        Stock firstRow = DataModel.getDataModel().future.stocks.get(0);

        list.onRefreshing();
        // the fetch ends meanwhile; the rows, read on the UI thread, keep their list
        Thread.sleep(3000);
        // The UI thread has not run during the sleep, so the entry must still be the old object.
        assertSame(firstRow, DataModel.getDataModel().future.stocks.get(0));
        waitFor(() -> !list.refreshing());
        // After the refresh ends, the entry is a new Stock, which proves the rebuild happened.
        assertNotSame(firstRow, DataModel.getDataModel().future.stocks.get(0));
        // ListView keeps its own item count, so a match shows the adapter's change was reported to
        // the list.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    /** The symbols of the list's rows, top to bottom. */
    static List<String> symbols(ListView list) {
        // Only children that are a SwipeMenuLayout with a Stock tag count, and any other child is
        // skipped.
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object tag = child instanceof SwipeMenuLayout ? ((SwipeMenuLayout) child).getContentView().getTag() : null;
            if (tag instanceof Stock)
                symbols.add(((Stock) tag).symbol);
        }
        return symbols;
    }

    /** The row of the list showing the symbol, or null. */
    static View row(ListView list, String symbol) {
        // Checks the visible children only, so a symbol scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object tag = child instanceof SwipeMenuLayout ? ((SwipeMenuLayout) child).getContentView().getTag() : null;
            if (tag instanceof Stock && symbol.equals(((Stock) tag).symbol))
                return child;
        }
        return null;
    }

    static String text(View row, int id) {
        // Returns "" when the row has no such view, so a poll can call contains on it without a
        // null check.
        TextView v = row.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** The first view under v of the class, or null. */
    public static View viewOf(View v, Class<?> cls) {
        // v itself is tested before its children, then the search goes depth-first and returns the
        // first match.
        if (cls.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewOf(((ViewGroup) v).getChildAt(i), cls);
                if (found != null)
                    return found;
            }
        return null;
    }
}
