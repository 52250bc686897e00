/*
 * Handles any message by setting the fragment's adapter on its list again so the rows are rebuilt.
 * It does nothing once the fragment no longer has an activity.
 */
package com.dorlatra.stocktr;

import android.os.Handler;
import android.os.Message;

import com.dorlatra.stocktracker.ui.detailview.StockDiscussFragment;

class ListUpdateHandler extends Handler {
	final StockDiscussFragment fragment;
	ListUpdateHandler(StockDiscussFragment fragment) {
	this.fragment = fragment;
	}
	@Override 
	public void handleMessage(Message msg) {
		if (fragment.getActivity() != null)
			fragment.listView.setAdapter(fragment.adapter);
	}
}
