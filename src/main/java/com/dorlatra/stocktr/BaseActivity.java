package com.dorlatra.stocktr;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the older screens: isPopup comes from the "isPopup" extra before the subclass's
 * onCreate code runs.
 */
public class BaseActivity extends Activity {
	boolean isPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isPopup = getIntent().getBooleanExtra("isPopup", false);
		super.onCreate(savedInstanceState);
	}

	public String getName() {
		return getClass().getSimpleName();
	}
}
