/*
 * A WebView subclass; both constructors call setUp, an empty hook, so it behaves as a plain
 * WebView.
 */
package com.dorlatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdWebView extends WebView {

	float y;
	float x;
	float dis;
	long tm;

	public AdWebView(Context context) {
		super(context);
		setUp();
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
	}

}
