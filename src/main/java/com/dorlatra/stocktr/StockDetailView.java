/*
 * Declares an activity subclass that adds nothing to BaseActivity.
 */
package com.dorlatra.stocktr;

public class StockDetailView extends BaseActivity {
	
}
