/*
 * A screen that creates an alert for one symbol. The user picks the symbol through
 * TickSearchActivity, then a field, a comparison, a value and, optionally, an SMS phone number.
 * Save builds a JSON request and sends it to the alert URL on an Updater thread. The reply comes
 * back through a Handler on the main thread, which either shows the error or finishes with
 * RESULT_OK. A battery-optimization warning is shown unless the app is already exempt.
 */
package com.dorlatra.stocktracker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatra.stocktr.BaseActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;

import data.DataModel;
import data.Stock;
import data.UrlBuilder;
import data.UrlReader;

import product.Product;

import util.json.JSONObject;

public class AlertsAddActivity extends BaseActivity {
	/**
	 * Comes from the launching intent's "tick" extra or from the search result, and stays null
	 * until a symbol is chosen.
	 */
	String tick;
	/**
	 * Created on the first save, on the main thread, so handleMessage runs there; later saves
	 * reuse it.
	 */
	Handler updater;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alerts_add);
		tick = getIntent().getStringExtra("tick");
		Spinner spinner = (Spinner) findViewById(R.id.alert_items);
		setTitle("Add Alert");
		// Create an adapter from the string array
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.alert_items, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		Spinner spinner1 = (Spinner) findViewById(R.id.alert_action);
		// Create an adapter from the string array
		adapter = ArrayAdapter.createFromResource(
		        this, R.array.alert_actions, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		Button btn = (Button)findViewById(R.id.ticker);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTick();
			}
		});
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.warningmsg);
		String packageName = this.getPackageName();
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// The warning panel is hidden once the app is exempt from battery optimization.
		if (pm.isIgnoringBatteryOptimizations(packageName)) {
			viewGroup.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the system battery-optimization settings so the user can exempt the app.
	 */
	public void gotoSetting(View v){
		Intent intent = new Intent();
		String packageName = this.getPackageName();
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		startActivity(intent);
	}
	public void selectTick(){
		Intent tickSrc = new Intent(this,TickSearchActivity.class);
		tickSrc.putExtra("srcView", "alerts");
		tickSrc.putExtra("allowDup", "true");
		// onActivityResult does not check the request code, so any OK result carrying a tick
		// replaces the symbol.
		startActivityForResult(tickSrc,1);
	}	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// A cancelled search keeps the previous symbol.
		if(resultCode == Activity.RESULT_OK){
			tick = data.getStringExtra("tick");
			((Button)findViewById(R.id.ticker)).setText(tick);
			setPrice();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The phone box shows on every start only while SMS is checked, as in onSMSClick.
		findViewById(R.id.boxPhone).setVisibility(((CheckBox)findViewById(R.id.chkSMS)).isChecked()? View.VISIBLE : View.GONE);
		Button ticker = (Button)findViewById(R.id.ticker);
		if(tick==null){
			ticker.setText("Select Symbol");
		}
		else{			
			ticker.setText(tick);
			setPrice();
		}
		// When this flag is set, SMS is forced on at every start, matching the rule doSave
		// enforces.
		if(DataModel.IS_AMAZON){
			CheckBox smsBox = (CheckBox)findViewById(R.id.chkSMS);
			smsBox.setChecked(true);
			onSMSClick(smsBox);
		}
	}
	/**
	 * Shows last, change and changePct from the cached Stock. The text is green when change parses
	 * above 0 and red otherwise, including 0; if change does not parse, the color is left
	 * unchanged.
	 */
	public void setPrice(){
		Stock stk = Stock.getStock(tick);
		TextView price = (TextView)findViewById(R.id.price);
		price.setText(String.format("%s  %s(%s)", stk.last,stk.change,stk.changePct));
		try{
			price.setTextColor(Float.parseFloat(stk.change)>0? 
					Color.rgb(71, 139, 4) : Color.rgb(183, 21, 21));
		}catch(Exception e){}		
	}
	/**
	 * Checking the box fills in the stored "phone" value when there is one. Unchecking hides the
	 * box but keeps the typed text.
	 */
	public void onSMSClick(View v){
		CheckBox smsBox = (CheckBox)findViewById(R.id.chkSMS);
		if(smsBox.isChecked()){
			findViewById(R.id.boxPhone).setVisibility(View.VISIBLE);
			String ph = DataModel.getDataModel().getAttr("phone");
			if(ph!=null && ph.length()>0){
				TextView phone = (TextView)findViewById(R.id.txtPhoneNumber);
				phone.setText(ph);
			}
		}
		else{
			findViewById(R.id.boxPhone).setVisibility(View.GONE);
		}
	}
	/**
	 * SMS must be checked when the flag is set or no push token exists. Otherwise a dialog opens,
	 * the box is checked for the user and nothing is sent.
	 */
	protected void doSave() {
		String token = DataModel.getDataModel().getToken();
		String phone = ((TextView)findViewById(R.id.txtPhoneNumber)).getText().toString();
		final CheckBox smsBox = (CheckBox)findViewById(R.id.chkSMS);
		if(DataModel.IS_AMAZON && !smsBox.isChecked()){
			new AlertDialog.Builder(this)
			.setTitle("Error")
			.setMessage("Push notification is not available on this device, please enter a phone number to receive SMS alert")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("Ok", null).show();
			smsBox.setChecked(true);
			onSMSClick(smsBox);
			return;
		}
		else if(token==null && !smsBox.isChecked()){
			new AlertDialog.Builder(this)
			.setTitle("Error")
			.setMessage("Push notification is not available on this device, please enter a phone number to receive SMS alert")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("Ok", null).show();
			smsBox.setChecked(true);
			onSMSClick(smsBox);
			return;
		}
		String confirmed = DataModel.getDataModel().getAttr(phone);
		if(confirmed==null && phone!=null && phone.length()>0){
		}
		JSONObject jso = new JSONObject();
		jso.put("token", token);
		if(phone!=null && phone.length()>0)
			jso.put("phone", phone);
		jso.put("tick", tick);
		jso.put("product","android"+(Product.PRO?"Pro":"Free"));
		Spinner spinner = (Spinner)findViewById(R.id.alert_items);
		Spinner act = (Spinner)findViewById(R.id.alert_action);
		EditText tx = (EditText)findViewById(R.id.alert_value);
		String value = tx.getText().toString();
		// The spinner index selects from these arrays, so their order must follow
		// R.array.alert_items and alert_actions. For example, indexes 0 and 1 with value "150"
		// give "price<150".
		String[] items = {"price","change","changePct","volume"};
		String[] acttx = {">","<"};
		String text = String.format("%s%s%s", 
				items[spinner.getSelectedItemPosition()],
				acttx[act.getSelectedItemPosition()],
				value);
		jso.put("text", text);
		UrlBuilder ub = new UrlBuilder(DataModel.getDataModel().getAlertUrl());
		// The whole JSON travels as the "json" query parameter, together with cmd=save.
		String url = ub.addParam("json", jso.toString()).addParam("cmd", "save").build();
		if(updater==null){
			final Activity activity = this;
			updater = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					String response = (String)msg.obj;					
					// A null response (network failure) is shown as an error and nothing is saved.
					if(response==null)
						response = "{\"error\":\"Network error, the alert was not saved\"}";
					JSONObject jso = new JSONObject(response);
					// A reply with an "error" key shows that message and keeps the screen open so
					// the user can retry.
					if(jso.has("error")){
						new AlertDialog.Builder(activity)
						.setTitle("Error")
						.setMessage(jso.getString("error"))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("Ok", null).show();
						return;
					}
					String phone = ((TextView)findViewById(R.id.txtPhoneNumber)).getText().toString();
					String ph = DataModel.getDataModel().getAttr("phone");
					// The typed phone is stored only when none is saved yet, so the first
					// successful save sets the phone that later alerts prefill.
					if(ph==null || ph.length()==0){
						DataModel.getDataModel().setAttr("phone", phone);
					}
					Intent result = new Intent();
					setResult(Activity.RESULT_OK,result);
					AlertsAddActivity.this.finish();
					return;
				}				
			};
		}
		new Updater(url).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alerts_add, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()){
		case R.id.save_alert:
			doSave();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	/**
	 * Fetches the save URL off the main thread. If the read throws, the exception is printed and
	 * no message is sent, so the screen stays as it is.
	 */
	class Updater extends Thread {
		String url;
		public Updater(String url) {			
			this.url = url;
		}
		@Override
		public void run() {
			try{
				String res = UrlReader.read(url, null);
				Message msg= new Message();
				msg.obj = res;
				updater.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
			return;
		}
	}
}
