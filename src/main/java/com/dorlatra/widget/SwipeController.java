/*
 * Tracks which row has a delete button prepared and whether that button is shown. prepare resets
 * any earlier button before taking the new one; reset hides the button and swipeOnRow shows it.
 */
package com.dorlatra.widget;

import android.view.View;
import android.widget.Button;

public class SwipeController {
	int preparedRow = -1;
	boolean showingDelete = false;
	int x;
	int y;
	Button delButton;
	
	public int getPreparedRow() {
		return preparedRow;
	}
	public void setPreparedRow(int preparedRow) {
		this.preparedRow = preparedRow;
	}
	
	public void prepare(int preparedRow,Button delButton) {
		if (this.delButton != null) {
			reset();
		}
		
		this.preparedRow = preparedRow;
		this.delButton = delButton;
	}
	
	/**
	 * Requires an earlier prepare call, since delButton is used without a null check.
	 */
	public void reset() {
		preparedRow = - 1;
		showingDelete = false;
		delButton.setVisibility(View.GONE);
	}
	
	public boolean isPrepared() {
		return preparedRow >= 0;
	}
	
	private int dipsToPixels(int dips){
	    final float scale = delButton.getResources().getDisplayMetrics().density;
	    return (int) ((dips * scale) + 0.5f);
	}

	public void swipeOnRow() {
		showingDelete = true;
		delButton.setVisibility(View.VISIBLE);
	}
	
	public boolean showingDelete() {
		return showingDelete;
	}
}
