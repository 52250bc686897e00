/*
 * A LinearLayout that carries a row index and an optional SwipeController. Every path through
 * onTouchEvent returns the superclass result, whether or not a controller is set or is showing
 * delete.
 */
package com.dorlatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SwipeListItemView extends LinearLayout {
	/**
	 * Stays -1 until setRow assigns a position.
	 */
	int row = -1;
	SwipeController spc;
	
	public SwipeListItemView(Context context) {
		super(context);
	}
	public SwipeListItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	

	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	
	public void setSwipeController(SwipeController spc) {
		this.spc = spc;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (spc == null) {
			return super.onTouchEvent(ev);
		}
		
		if (spc.showingDelete()) {
			return super.onTouchEvent(ev);
		}
		
		return super.onTouchEvent(ev);
	}
}
