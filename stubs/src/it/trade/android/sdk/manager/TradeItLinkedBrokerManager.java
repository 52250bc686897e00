// Stand-in for the TradeIt SDK's linked-broker manager (a broker sign-in service, not served).
package it.trade.android.sdk.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import it.trade.android.sdk.model.TradeItLinkedBrokerParcelable;
import it.trade.model.TradeItErrorResult;
import it.trade.model.callback.TradeItCallback;
import it.trade.model.request.TradeItLinkedLogin;

/**
 * Links broker accounts through an OAuth round trip. The stand-in sign-in service approves every
 * login at once: the "login page" it hands out is the app's own callback address carrying a fresh
 * oAuthVerifier, and that verifier links the broker it was issued for, with a new user id and
 * token. Callbacks run before the call returns.
 */
public class TradeItLinkedBrokerManager {
    private final Map<String, String> pendingBrokers = new HashMap<String, String>(); // by oAuthVerifier

    public synchronized void getOAuthLoginPopupUrl(String broker, String interAppAddressCallback,
            TradeItCallback<String> callback) {
        if (broker == null || broker.length() == 0 || interAppAddressCallback == null) {
            callback.onError(new TradeItErrorResult("No broker or callback address given"));
            return;
        }
        String verifier = UUID.randomUUID().toString();
        pendingBrokers.put(verifier, broker);
        String sep = interAppAddressCallback.indexOf('?') < 0 ? "?" : "&";
        callback.onSuccess(interAppAddressCallback + sep + "oAuthVerifier=" + verifier);
    }

    public synchronized void linkBrokerWithOauthVerifier(String accountLabel, String oAuthVerifier,
            TradeItCallback<TradeItLinkedBrokerParcelable> callback) {
        String broker = oAuthVerifier == null ? null : pendingBrokers.remove(oAuthVerifier);
        if (broker == null) {
            callback.onError(new TradeItErrorResult("Unknown oAuthVerifier"));
            return;
        }
        TradeItLinkedLogin login = new TradeItLinkedLogin(broker, accountLabel,
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
        callback.onSuccess(new TradeItLinkedBrokerParcelable(login));
    }
}
