/*
 * Subclass of MarketMoverActivity; MainActivity's popup market mover row opens it.
 */
package com.dorlatra.stocktr;

public class PopupMarketMoverActivity extends MarketMoverActivity {
}
