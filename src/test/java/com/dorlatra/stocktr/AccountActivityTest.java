/*
 * Robolectric tests cover the paper-trading account screen and the trade screen it opens, running
 * against the stub server. Setup signs in a new user, whose name gets a nanoTime suffix so it
 * differs on each run, and fixes IBM at 100. It then waits until the cash field shows 100000.0, so
 * every test starts after the first account load. The buy helper follows the user's path: account
 * menu, trade screen, ticker search result, send. It then cycles the account activity through its
 * lifecycle so the screen reloads. The text and row helpers read the screen as drawn.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.view;
import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import data.DataModel;
import data.TestEnv;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * The controller is kept, not just the activity, so tests can drive pause, stop and restart on
     * the same instance.
     */
    ActivityController<AccountActivity> account;

    @Before
    public void signedInOnTheAccount() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        TestEnv.signIn("oldtrader" + System.nanoTime());
        StubServer.setPrice("IBM", 100);
        account = Robolectric.buildActivity(AccountActivity.class).setup();
        waitFor(() -> "100000.0".equals(text(R.id.txtCash)));
    }

    String text(int id) {
        TextView v = account.get().findViewById(id);
        // A missing view reads as "", so waitFor predicates can compare without a null check.
        return v == null ? "" : v.getText().toString();
    }

    /** The list position of the row whose symbol is the given text, or -1. */
    int row(String symbol) {
        ListView list = account.get().findViewById(R.id.positionsList);
        // The null-adapter check in the loop condition makes the result -1 before the list is
        // bound, rather than throwing. Adapter items are compared directly with the symbol string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (symbol.equals(list.getAdapter().getItem(i)))
                return i;
        return -1;
    }

    /** Buys shares through the trade screen of the account's menu, picking the symbol as ticker search hands it back. */
    void buy(String symbol, String quantity) {
        shadowOf(account.get()).clickMenuItem(R.id.act_trade);
        Intent next = shadowOf(account.get()).getNextStartedActivity();
        TradeActivity trade = Robolectric.buildActivity(TradeActivity.class, next).setup().get();
        trade.findViewById(R.id.ticker).performClick();
        Intent search = shadowOf(trade).getNextStartedActivity();
        assertEquals(TickSearchActivity.class.getName(), search.getComponent().getClassName());
        // Hands the trade screen the result ticker search would return, with the symbol in the
        // "tick" extra.
        shadowOf(trade).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("tick", symbol));
        ((EditText) trade.findViewById(R.id.txtQuantity)).setText(quantity);
        shadowOf(trade).clickMenuItem(R.id.action_send);
        // Sending is asynchronous, so the helper waits until the trade screen finishes before
        // returning to the account.
        waitFor(trade::isFinishing);
        // back on the account, which reloads when it shows again
        account.pause().stop().restart().start().resume();
    }

    @Test
    public void marketOrderChangesCashAndPositions() {
        // the stored user has a profile image, which the account reply does not carry
        DataModel.getUserinfo().put("img", "1");
        buy("IBM", "10");

        // Ten shares at 100 cost 1000, so cash goes from 100000.0 to 99000.0, and an IBM row must
        // appear.
        waitFor(() -> "99000.0".equals(text(R.id.txtCash)) && row("IBM") > 0);
    }

    @Test
    public void swipeMenuOfAPositionTradesThatPosition() {
        buy("IBM", "10");
        waitFor(() -> row("IBM") > 0);

        SwipeMenuListView list = account.get().findViewById(R.id.positionsList);
        // The swipe menu's buttons are created as the menu opens, so the SELL view is awaited
        // before it is clicked.
        list.smoothOpenMenu(row("IBM"));
        waitFor(() -> view(list, "SELL") != null);
        view(list, "SELL").performClick();

        Intent next = shadowOf(account.get()).getNextStartedActivity();
        assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
        // The SELL button must start the trade screen with the row's symbol and the action already
        // filled in.
        assertEquals("IBM", next.getStringExtra("ticker"));
        assertEquals("SELL", next.getStringExtra("action"));
    }

    @Test
    public void failedRefreshStopsTheSpinner() {
        SwipeMenuListView list = account.get().findViewById(R.id.positionsList);
        DataModel.getUserinfo().remove("userId"); // the server answers "not signed in"
        // The elapsed-time check shows the spinner was stopped by the failed reply, not by the
        // 30000 ms timeout. Cash stays at its loaded value.
        long start = SystemClock.uptimeMillis();
        list.onRefreshing();

        waitFor(() -> !list.refreshing());
        assertTrue("stopped by its 30 s timeout", SystemClock.uptimeMillis() - start < 30000);
        assertEquals("100000.0", text(R.id.txtCash));
    }

    @Test
    public void rankThatDroppedShowsTheDownArrow() {
        buy("IBM", "10");
        waitFor(() -> row("IBM") > 0);
        // the account fell from third to fifth; the next streamed quote redraws the summary
        DataModel.actInfo.put("rank", 5).put("prevRank", 3);

        // The rank text must carry a down arrow followed by the drop, 5 - 3 = 2.
        waitFor(() -> text(R.id.userRank).contains("\u21932"));
    }

    @Test
    public void tradeScreenKeepsTheUsersChoiceAfterThePicker() {
        // closing a position of 10 shares prefills SELL 10; the user makes it BUY 4, then picks another symbol
        Intent close = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class)
                .putExtra("ticker", "IBM").putExtra("action", "SELL").putExtra("quantity", "10");
        ActivityController<TradeActivity> trade = Robolectric.buildActivity(TradeActivity.class, close).setup();
        Spinner action = trade.get().findViewById(R.id.tradeAction);
        EditText quantity = trade.get().findViewById(R.id.txtQuantity);
        // Position 0 differs from the SELL that the intent prefilled, so the test can tell whether
        // the user's pick survives.
        action.setSelection(0);
        quantity.setText("4");
        trade.get().findViewById(R.id.ticker).performClick();
        Intent search = shadowOf(trade.get()).getNextStartedActivity();
        // The result is delivered after restart and start but before resume, the order in which
        // Android hands a picker's result back to an activity. The user's action and quantity must
        // outlast both the restart and the new ticker.
        trade.pause().stop().restart().start();
        shadowOf(trade.get()).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("tick", "MSFT"));
        trade.resume();

        assertEquals(0, action.getSelectedItemPosition());
        assertEquals("4", quantity.getText().toString());
    }
}
