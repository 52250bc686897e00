package data;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import util.json.JSONArray;
import util.json.JSONObject;

/** Orders through TradeIt as BrokerTradeActivity makes them: review on a worker thread, the reply to the observer, then place. */
@RunWith(RobolectricTestRunner.class)
public class TradeItTest {
    TradeIt tit;
    final List<JSONObject> replies = new ArrayList<>();

    @Before
    public void linkedBroker() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        // the link as BrokerListActivity stores it after the sign-in service's callback
        DataModel.getDataModel().setAttr("Tradier", new JSONObject().put("name", "Tradier")
                .put("userId", "u" + System.nanoTime()).put("userToken", "token1").toString());
        StubServer.setPrice("IBM", 100);
        tit = new TradeIt(RuntimeEnvironment.getApplication());
        tit.setJSON(new JSONObject(DataModel.getDataModel().getAttr("Tradier")));
        tit.setObserver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(tit.getResponse());
            }
        });
    }

    /** Runs the call on a worker thread and returns the reply it hands to the observer. */
    JSONObject reply(Runnable call) {
        int n = replies.size();
        new Thread(call).start();
        waitFor(() -> replies.size() > n);
        return replies.get(n);
    }

    @Test
    public void reviewedOrderIsPlacedAndHeld() {
        JSONObject review = reply(() -> tit.reviewTrade("buy", "10", "IBM", "market", "0.0", null, "day"));
        assertEquals(review.toString(), "REVIEW_ORDER", review.getString("status"));
        JSONObject details = review.getJSONObject("orderDetails");
        assertEquals("IBM", details.getString("orderSymbol"));
        assertEquals("100.00", details.getString("orderPrice"));
        assertEquals("1000.00", details.getString("estimatedTotalValue"));

        JSONObject placed = reply(tit::placeTrade);
        assertEquals(placed.toString(), "SUCCESS", placed.getString("status"));
        assertTrue(placed.getString("shortMessage"), placed.getString("shortMessage").contains("buy 10 IBM at 100.00"));

        reply(tit::loadPosition);
        JSONObject account = new JSONObject(DataModel.getDataModel().getAttr("Tradier")).getJSONObject("defaultAccount");
        JSONArray positions = account.getJSONArray("positions");
        assertEquals(1, positions.length());
        assertEquals("IBM", positions.getJSONObject(0).getString("symbol"));
        assertEquals(10, positions.getJSONObject(0).getDouble("quantity"), 0);
        assertEquals(99000, account.getDouble("availableCash"), 0.001);
    }

    @Test
    public void unknownSymbolOrBadQuantityIsAnError() {
        JSONObject review = reply(() -> tit.reviewTrade("buy", "10", "NOSUCH", "market", "0.0", null, "day"));
        assertEquals("ERROR", review.getString("status"));
        assertEquals("Unknown symbol NOSUCH", review.getString("shortMessage"));

        review = reply(() -> tit.reviewTrade("buy", "-3", "IBM", "market", "0.0", null, "day"));
        assertEquals("ERROR", review.getString("status"));
        assertTrue(review.getString("shortMessage").startsWith("Bad quantity"));
    }
}
