// Stand-in for the TradeIt SDK's linked broker (a broker sign-in service, not served).
package it.trade.android.sdk.model;

import it.trade.model.request.TradeItLinkedLogin;

/** A broker account linked through the sign-in service. */
public class TradeItLinkedBrokerParcelable {
    private final TradeItLinkedLogin linkedLogin;

    public TradeItLinkedBrokerParcelable(TradeItLinkedLogin linkedLogin) {
        this.linkedLogin = linkedLogin;
    }

    public TradeItLinkedLogin getLinkedLogin() {
        return linkedLogin;
    }

    @Override
    public String toString() {
        return "TradeItLinkedBroker{broker=" + linkedLogin.broker + ", label=" + linkedLogin.label + "}";
    }
}
