/*
 * A WebView that hides both its vertical and horizontal scroll bars, with the same two settings
 * applied by either constructor.
 */
package com.dorlatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ChartWebView extends WebView {

	float y;
	float x;
	float dis;
	long tm;
	
	public ChartWebView(Context context) {
		super(context);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
	public ChartWebView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
	
}
