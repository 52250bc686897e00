package com.dorlatra.stocktr;

/**
 * Opened from a list's trade and sell buttons to link a broker account to trade with: the broker
 * list of BrokerListActivity, where a tap links that broker.
 */
public class AccountLinkActivity extends BrokerListActivity {
}
