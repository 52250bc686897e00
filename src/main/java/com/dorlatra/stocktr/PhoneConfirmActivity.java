/*
 * Shows the phone number passed in the "phone" extra and calls resendCode once on creation, with a
 * null View because no view triggered it. resendCode and submitCode take a View so they can serve
 * as layout click handlers.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

public class PhoneConfirmActivity extends Activity {

	String phone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_confirm);
		// The launching intent must carry extras; without them getExtras() returns null here.
		phone = getIntent().getExtras().getString("phone");
		TextView pv = (TextView)findViewById(R.id.lblPhone);
		pv.setText(phone);
		
		resendCode(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phone_confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void resendCode(View v){
		
	}
	
	public void submitCode(View v){
		
	}
}
