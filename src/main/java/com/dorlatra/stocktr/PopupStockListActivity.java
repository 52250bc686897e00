/*
 * StockListActivity subclass that clears DataModel's current list when its window detaches.
 */
package com.dorlatra.stocktr;

import data.DataModel;

public class PopupStockListActivity extends StockListActivity { 

	   @Override
		public void onDetachedFromWindow(){
		DataModel.getDataModel().resetCurList();
		}
}
