// Stand-in for the TradeIt SDK's entry point (a broker sign-in service, not served).
package it.trade.android.sdk;

import it.trade.android.sdk.manager.TradeItLinkedBrokerManager;

/** Hands out the one linked-broker manager of the app. */
public final class TradeItSDK {
    private static final TradeItLinkedBrokerManager linkedBrokerManager = new TradeItLinkedBrokerManager();

    private TradeItSDK() {
    }

    public static TradeItLinkedBrokerManager getLinkedBrokerManager() {
        return linkedBrokerManager;
    }
}
