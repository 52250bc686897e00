package com.dorlatra.stocktr;

/**
 * Broker account setup opened in place of BrokerListActivity when the server config carries
 * FIDELITY_ADS_ENABLED: the same broker list, linking and removal.
 */
public class FidelityAccountSetup extends BrokerListActivity {
}
