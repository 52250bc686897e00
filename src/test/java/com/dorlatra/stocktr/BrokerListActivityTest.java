/*
 * Robolectric tests link a broker and trade through it against the stub server. Setup also removes
 * every stored broker, so only the links a test makes count. The first test taps Schwab in the
 * broker list, follows the login's VIEW intent and relaunches the list with the returned callback
 * URI. It checks the stored link and the checkmark, places a reviewed order and checks the broker
 * account's IBM row and cash. The second test stores a link directly, routes an order to the
 * second account picked from the menu, and asks the stub for that account's cash.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import data.DataModel;
import data.TestEnv;
import data.UrlReader;
import stubserver.StubServer;
import util.json.JSONArray;
import util.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class BrokerListActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        DataModel.getDataModel().removeAllBrokers();
    }

    /**
     * The broker is found by name in DataModel's list, so the test does not depend on list order.
     * An absent name fails the test.
     */
    static int position(JSONArray brokers, String name) {
        for (int i = 0; i < brokers.length(); i++)
            if (name.equals(brokers.getJSONObject(i).getString("name")))
                return i;
        throw new AssertionError("no broker " + name);
    }

    @Test
    public void linkedBrokerIsListedAndItsAccountShowsPositions() {
        BrokerListActivity setup = Robolectric.buildActivity(BrokerListActivity.class).setup().get();
        ListView brokers = setup.findViewById(R.id.listBrokers);
        int schwab = position(DataModel.getBrokerList(), "Schwab");
        // Passes the row view and the same value as position and id, as a real tap on the Schwab
        // row would.
        brokers.performItemClick(brokers.getAdapter().getView(schwab, null, brokers), schwab, schwab);

        // the sign-in page of the stand-in sends the browser straight back to the app's callback address
        Intent login = shadowOf(setup).getNextStartedActivity();
        // Linking must start a browser-style VIEW intent toward the broker's sign-in page.
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        // Relaunching with the login's data URI stands for the browser returning to the app, which
        // completes the link.
        BrokerListActivity back = Robolectric.buildActivity(BrokerListActivity.class, new Intent(Intent.ACTION_VIEW, login.getData()))
                .setup().get();
        assertEquals(1, DataModel.getLinkedBrokerList().length());
        assertEquals("Schwab", DataModel.getLinkedBrokerList().getJSONObject(0).getString("name"));
        ListView relisted = back.findViewById(R.id.listBrokers);
        ImageView mark = relisted.getAdapter().getView(schwab, null, relisted).findViewById(R.id.ImageView01);
        // getCreatedFromResId shows which drawable resource the row's mark was made from, here the
        // checkmark of a linked broker.
        assertEquals(R.drawable.checkmark, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // a reviewed, then placed order gives the account a position
        StubServer.setPrice("IBM", 100);
        Intent order = new Intent(RuntimeEnvironment.getApplication(), BrokerTradeActivity.class)
                .putExtra("ticker", "IBM").putExtra("broker", "Schwab");
        BrokerTradeActivity trade = Robolectric.buildActivity(BrokerTradeActivity.class, order).setup().get();
        // The trade screen fetches the broker's accounts in the background and stores them in the
        // broker's attribute JSON; the test waits for them before ordering.
        waitFor(() -> new JSONObject(DataModel.getDataModel().getAttr("Schwab")).has("accounts"));
        ((EditText) trade.findViewById(R.id.txtQuantity)).setText("5");
        shadowOf(trade).clickMenuItem(R.id.action_send);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the order shown in the review dialog.
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(trade::isFinishing);
        // Passing the toast text as the message shows what was toasted if it lacks "filled".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("filled"));

        BrokerAccountActivity account = Robolectric.buildActivity(BrokerAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrokerAccountActivity.class).putExtra("broker", "Schwab")).setup().get();
        ListView positions = account.findViewById(R.id.positionsList);
        // Rows load asynchronously; the count guard keeps getItem(2) from running before the row
        // exists.
        waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getCount() > 2
                && "IBM".equals(positions.getAdapter().getItem(2)));
        // Five shares at 100 cost 500, so the expected 99500 is 100000 less the order.
        assertEquals(99500, Double.parseDouble(((TextView) account.findViewById(R.id.txtCash)).getText().toString()), 0.001);
    }

    @Test
    public void orderGoesToTheAccountPickedFromTheAccountMenu() {
        // a linked broker, as linking stores it
        DataModel.getDataModel().setAttr("Schwab",
                new JSONObject().put("name", "Schwab").put("userId", "u" + System.nanoTime()).put("userToken", "t").toString());
        StubServer.setPrice("IBM", 100);
        Intent order = new Intent(RuntimeEnvironment.getApplication(), BrokerTradeActivity.class)
                .putExtra("ticker", "IBM").putExtra("broker", "Schwab");
        BrokerTradeActivity trade = Robolectric.buildActivity(BrokerTradeActivity.class, order).setup().get();
        waitFor(() -> new JSONObject(DataModel.getDataModel().getAttr("Schwab")).has("accounts"));
        // The account menu lists the link's accounts; item 1 is the second one.
        shadowOf(trade).clickMenuItem(R.id.action_account);
        PopupMenu accounts = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(accounts).getOnMenuItemClickListener().onMenuItemClick(accounts.getMenu().getItem(1));
        ((EditText) trade.findViewById(R.id.txtQuantity)).setText("5");
        shadowOf(trade).clickMenuItem(R.id.action_send);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(trade::isFinishing);

        // The link is read again after the trade, since the accounts fetched by the trade screen
        // were stored into it.
        JSONObject link = new JSONObject(DataModel.getDataModel().getAttr("Schwab"));
        JSONObject retirement = link.getJSONArray("accounts").getJSONObject(1);
        // Asks the stub directly for the positions of the chosen account's number, with the stored
        // link as authentication.
        JSONObject reply = new JSONObject(UrlReader.tradeRest(DataModel.getBrokerTradeUrl() + "getPositions", new JSONObject()
                .put("broker", "Schwab").put("authenticationInfo", link).put("accountNumber", retirement.getString("accountNumber"))));
        assertEquals("Retirement", retirement.getString("name"));
        // The expected 49500 is 50000 less the 500 spent on five shares at 100, on the Retirement
        // account rather than the first.
        assertEquals(49500, reply.getJSONObject("account").getDouble("availableCash"), 0.001);
    }
}
