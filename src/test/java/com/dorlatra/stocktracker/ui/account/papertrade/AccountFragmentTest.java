/*
 * Tests the paper-trade account screen inside the launcher. Before each test a user whose name is
 * unique per run signs in, IBM is priced at 100, and Paper Trade is opened and waited on until
 * cash reads 100000.0. order fills in and submits the trade screen, and refresh reopens the
 * account so it loads again. Results are read from the cash and total-value fields and from the
 * positions list, whose adapter items are compared with symbol strings.
 */
package com.dorlatra.stocktracker.ui.account.papertrade;

import static data.TestEnv.view;
import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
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

import data.DataModel;
import data.TestEnv;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * The launcher built before each test; text, row and refresh read it and drive it.
     */
    MainActivity main;

    @Before
    public void signedInOnPaperTrade() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        TestEnv.signIn("trader" + System.nanoTime());
        StubServer.setPrice("IBM", 100);
        main = MainActivityTest.launch();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_papertrade));
        waitFor(() -> "100000.0".equals(text(R.id.txtCash)));
    }

    String text(int id) {
        TextView v = main.findViewById(id);
        // A view missing from the current layout reads as "", so a waitFor condition keeps polling
        // instead of failing on null.
        return v == null ? "" : v.getText().toString();
    }

    /** The row of the positions list whose symbol is the given text, or -1. */
    int row(String symbol) {
        ListView list = main.findViewById(R.id.positionsList);
        // Returns -1 while the list or its adapter does not yet exist, and also when no item
        // equals the symbol.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (symbol.equals(list.getAdapter().getItem(i)))
                return i;
        return -1;
    }

    /** Sends an order from the trade screen; price null is a market order. */
    TradeActivity order(String symbol, String action, String quantity, String price) {
        Intent intent = new Intent(main, TradeActivity.class).putExtra("ticker", symbol).putExtra("action", action);
        TradeActivity trade = Robolectric.buildActivity(TradeActivity.class, intent).setup().get();
        ((EditText) trade.findViewById(R.id.txtQuantity)).setText(quantity);
        // Spinner selection 1 is the order type that takes a price; the price box is filled only
        // in that case.
        if (price != null) {
            ((Spinner) trade.findViewById(R.id.tradeType)).setSelection(1);
            ((EditText) trade.findViewById(R.id.txtPrice)).setText(price);
        }
        // Menu item id 1 submits the order.
        shadowOf(trade).clickMenuItem(1);
        return trade;
    }

    /** Reopens the account, as coming back from the trade screen does. */
    void refresh() {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_papertrade));
    }

    @Test
    public void marketBuyChangesCashAndPositions() {
        // the stored user has a profile image, which the account reply does not carry
        DataModel.getUserinfo().put("img", "1");
        TradeActivity trade = order("IBM", "BUY", "10", null);
        waitFor(trade::isFinishing);
        refresh();

        // 10 shares at 100 take 1,000 from 100,000, which leaves 99000.0.
        waitFor(() -> "99000.0".equals(text(R.id.txtCash)) && row("IBM") > 0);
        // Total Value: the cash plus the 10 shares at 100
        waitFor(() -> "100000.00".equals(text(R.id.txtTotalValue)));
    }

    @Test
    public void fabOpensTheTradeScreen() {
        // a list that is not editable hides the FAB; Paper Trade shows it again
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_index));
        waitFor(() -> main.findViewById(R.id.fab).getVisibility() == View.GONE);
        refresh();
        waitFor(() -> "Paper Trade".equals(main.getTitle().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        main.findViewById(R.id.fab).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("ticker"));
    }

    @Test
    public void unaffordableOrderLeavesTheScreenOpen() {
        // 5000 shares at 100 would cost 500,000, more than the 100,000 cash.
        TradeActivity trade = order("IBM", "BUY", "5000", null);

        // Once the trade screen's dialog closes, the reply has come back, and the screen must
        // still be open.
        waitFor(() -> !trade.dialog.isShowing());
        assertFalse(trade.isFinishing());
    }

    @Test
    public void cancellingAnOpenOrderRemovesIt() {
        // A buy limit of 90.5 is below the price of 100, so the order stays open and is listed
        // under IBM.
        waitFor(order("IBM", "BUY", "3", "90.5")::isFinishing);
        refresh();
        waitFor(() -> row("IBM") > 0);

        SwipeMenuListView list = main.findViewById(R.id.positionsList);
        // The Cancel button appears only once the row's menu has slid open, hence the wait.
        list.smoothOpenMenu(row("IBM"));
        waitFor(() -> find(list, "Cancel"));
        click(list, "Cancel");

        waitFor(() -> row("IBM") < 0);
        // After the cancel, cash reads the starting 100000.0.
        assertEquals("100000.0", text(R.id.txtCash));
    }

    static boolean find(View v, String text) {
        // view returns the descendant showing the text, or null, as both helpers here rely on.
        return view(v, text) != null;
    }

    static void click(View v, String text) {
        view(v, text).performClick();
    }
}
