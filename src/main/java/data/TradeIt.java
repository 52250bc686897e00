package data;

import android.content.Context;
import android.os.Handler;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

/**
 * Trading with a linked broker through the broker-trade service (DataModel.getBrokerTradeUrl()).
 * It works on the broker's stored link {name, userId, userToken, accounts?, defaultAccount?}, given
 * with setJSON. The calls block, so callers run them off the UI thread; a reply meant for the
 * screen goes to the observer Handler as an empty message, and getResponse() holds it: {status:
 * REVIEW_ORDER | INFORMATION_NEEDED | SUCCESS | ERROR, shortMessage, longMessages[], orderDetails}.
 */
public class TradeIt {
    Context ctx;
    JSONObject json = new JSONObject();
    Handler observer;
    JSONObject response;
    /**
     * Every post overwrites this, so read it right after the call whose outcome it should report.
     */
    int errorCode = 0;
    /**
     * The session token of the last reviewed order, which placeTrade places.
     */
    String token;

    public TradeIt(Context ctx) {
        this.ctx = ctx;
    }

    public void setJSON(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }

    public void setObserver(Handler observer) {
        this.observer = observer;
    }

    public JSONObject getResponse() {
        return response;
    }

    /**
     * 0 when the last request succeeded, 1 when the service could not be reached, 2 when it answered
     * ERROR.
     */
    public int getErrorCode() {
        return errorCode;
    }

    String getBroker() {
        return json.getString("name");
    }

    /**
     * Posts one command; a network failure comes back as an ERROR reply.
     */
    JSONObject post(String cmd, JSONObject req) {
        // The network failure reply carries status, shortMessage and longMessages like a service
        // reply, so callers read shortMessage without a null check.
        String res = UrlReader.tradeRest(DataModel.getBrokerTradeUrl() + cmd, req);
        if (res == null) {
            errorCode = 1;
            return new JSONObject().put("status", "ERROR").put("shortMessage", "Network error")
                    .put("longMessages", new JSONArray());
        }
        JSONObject jo = new JSONObject(res);
        // REVIEW_ORDER, INFORMATION_NEEDED and SUCCESS all count as 0; only an ERROR status sets
        // 2.
        errorCode = "ERROR".equals(jo.optString("status")) ? 2 : 0;
        return jo;
    }

    JSONObject request() {
        // authenticationInfo is the whole stored link, so it also carries accounts and
        // defaultAccount once they are loaded.
        return new JSONObject().put("broker", getBroker()).put("authenticationInfo", json).put("asynch", "false");
    }

    void notifyObserver() {
        if (observer != null)
            observer.sendEmptyMessage(0);
    }

    /**
     * Signs in with the stored link and keeps the broker's accounts in the JSON.
     */
    public void auth() {
        response = post("authenticate", request());
        // Only on success: an ERROR reply has no accounts, and getJSONArray would throw.
        if (errorCode == 0)
            json.put("accounts", response.getJSONArray("accounts"));
    }

    /**
     * Asks the broker to review an order in the default account (the first one when none is set);
     * the reply, REVIEW_ORDER with orderDetails or ERROR, goes to the observer.
     */
    public void reviewTrade(String action, String quantity, String symbol, String type, String limitPrice,
            String stopPrice, String expiration) {
        JSONObject price = new JSONObject().put("type", type).put("limitPrice", limitPrice).put("stopPrice", stopPrice);
        JSONObject order = new JSONObject().put("action", action).put("quantity", quantity).put("symbol", symbol)
                .put("price", price).put("expiration", expiration);
        JSONObject req = request().put("orderInfo", order).put("supportMultiAccounts", "false");
        response = post("authenticateAndTradeStocksOrEtfs", req);
        // A reply without a token clears it; put then drops the null, so placeTrade sends no token
        // rather than an older one.
        token = response.has("token") ? response.getString("token") : null;
        notifyObserver();
    }

    /**
     * Places the order last reviewed; the reply, SUCCESS or ERROR, goes to the observer.
     */
    public void placeTrade() {
        // Placing needs only the broker and the review token, not the stored link.
        JSONObject req = new JSONObject().put("broker", getBroker()).put("token", token).put("asynch", "false");
        // Cleared before posting, so a reviewed order is placed at most once, even when the post
        // fails.
        token = null;
        response = post("placeTrade", req);
        notifyObserver();
    }

    /**
     * Loads the default account (the first one when none is set, signing in first when the accounts
     * are not known yet) with its cash, positions and orders, stores it as the broker's
     * defaultAccount and tells the observer. A failure is shown as a message.
     */
    public void loadPosition() {
        if (!json.has("accounts")) {
            auth();
            if (errorCode != 0) {
                Utils.showMsg(response.getString("shortMessage"));
                return;
            }
        }
        // With an empty accounts array, getJSONObject(0) throws JSONException.
        JSONObject act = json.has("defaultAccount") ? json.getJSONObject("defaultAccount")
                : json.getJSONArray("accounts").getJSONObject(0);
        response = post("getPositions", request().put("accountNumber", act.getString("accountNumber")));
        if (errorCode != 0) {
            Utils.showMsg(response.getString("shortMessage"));
            return;
        }
        // Storing the link under the broker's name keeps the accounts and the account's positions
        // for the next start.
        json.put("defaultAccount", response.getJSONObject("account"));
        DataModel.getDataModel().setAttr(getBroker(), json.toString());
        notifyObserver();
    }

    /**
     * Cancels the open order of the row, then reloads the account.
     */
    public void cancelOrder(Stock stk) {
        // Throws JSONException when no loadPosition has succeeded yet, since defaultAccount is
        // then missing.
        JSONObject act = json.getJSONObject("defaultAccount");
        response = post("cancelOrder", request().put("accountNumber", act.getString("accountNumber"))
                .put("orderNumber", stk.orderNumber));
        // The message is shown on success and on failure alike.
        Utils.showMsg(response.getString("shortMessage"));
        if (errorCode == 0)
            loadPosition();
    }
}
