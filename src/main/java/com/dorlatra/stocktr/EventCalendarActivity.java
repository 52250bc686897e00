/*
 * Shows either an event calendar or, when the "cmd" extra is "ipo", an IPO table, both built from
 * JSON fetched from the service. Each onStart starts a background thread that requests the
 * service's news endpoint with the current cmd, parses the reply into the data field and sends an
 * empty message to a Handler created in onStart. That Handler is bound to the main thread's
 * looper, so it builds the views there: it clears the content view and calls setupIPOView or, for
 * calendar data, setupDayHeader and setupEventHeader. The data field is the state shared between
 * the thread and the handler.
 */
package com.dorlatra.stocktr;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.EventTableView;

import data.DataModel;
import data.UrlReader;

import util.json.JSONArray;
import util.json.JSONObject;

public class EventCalendarActivity extends BaseActivity {
	AsyncTask task;
	/**
	 * Defaults to the event calendar; missing extras or a missing "cmd" extra keep "events".
	 */
	String cmd="events";
	JSONObject data;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_calendar);
		
		if(getIntent().getExtras()!=null){

			cmd=getIntent().getExtras().getString("cmd");
			if(cmd==null) cmd="events";
		}
		// When the base class sets isPopup, the main view gets a fixed size of 360 by 500 pixels
		// instead of its layout size.
		if(isPopup){
			findViewById(R.id.mainView).getLayoutParams().width=360;
			findViewById(R.id.mainView).getLayoutParams().height=500;
		}		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		final EventCalendarActivity activity=this;
		final Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				LinearLayout sv=(LinearLayout)findViewById(R.id.contentView);
				// the fresh data replaces what an earlier start showed
				sv.removeAllViews();
				if("ipo".equals(cmd)){
					setupIPOView() ;
				}
				else{
					// Calendar data is an "events" array of days, and each day holds its own
					// "events" array; each day's header is added before that day's events.
					JSONArray jar=data.getJSONArray("events");
					for(int i=0;i<jar.length();i++){
						JSONObject dj=jar.getJSONObject(i);
						JSONArray evs=dj.getJSONArray("events");
						setupDayHeader(sv, dj);

						for(int j=0;j<evs.length();j++){
							JSONObject evt=evs.getJSONObject(j);
							// setupEventHeader adds its row to the content view before
							// sv.addView(v), so each event shows its header row followed by its
							// EventTableView.
							EventTableView v=new EventTableView(activity);
							v.setData(evt);
							v.setupView();
							setupEventHeader(sv, evt);
							sv.addView(v);

						}					

					}
				}
			}
		};

		// load the data off the UI thread, then build the views in the handler
		Thread t=new Thread(){
			// Runs on each start, so coming back to the screen fetches again and the handler
			// replaces the old rows.
			public void run(){

				String url=DataModel.getServiceUrl();				
				String jresult=UrlReader.rest(url+"/news?cmd="+cmd);
				// no reply (network failure) leaves the screen as it is
				if(jresult==null) return;

				// The message is sent only after this assignment, so the handler never reads data
				// before this run has set it.
				data=new JSONObject(jresult);
				Message m=new Message();
				handler.sendMessage(m);	
			}

		};
		t.start();
	}
	/**
	 * Builds a three-column table of company, price range and date from the "data" array of the
	 * first "ipo" entry. A header object that uses the same keys with its labels as values is
	 * inserted at index 0 of that array, so the loop renders it as the first row with no special
	 * case. Rows without "cname" or "priceRange" fall back to tick and name on two lines and to
	 * low-high; for example, low 10 and high 12 give "10-12".
	 */
	private void setupIPOView() {
		LinearLayout sv=(LinearLayout)findViewById(R.id.contentView);
		TableLayout tbl=new TableLayout(this);
		sv.addView(tbl);
		JSONArray d=data.getJSONArray("ipo").getJSONObject(0).getJSONArray("data");
		LinearLayout.LayoutParams params=new TableLayout.LayoutParams();
		params.width=LayoutParams.MATCH_PARENT;
		params.leftMargin=10;
		params.rightMargin=10;
		tbl.setLayoutParams(params);
		// Column 0 may shrink, so a long company name wraps instead of pushing the price and date
		// columns off the screen.
		tbl.setColumnShrinkable(0, true);
		JSONObject head=new JSONObject();
		head.put("cname", "Company Name");
		head.put("priceRange", "Price Range");
		head.put("date", "Date");
		d.getArray().add(0, head);
		for(int i=0;i<d.length();i++){
			TableRow r=new TableRow(this);
			r.setBackgroundResource(R.drawable.border_event_view);
			tbl.addView(r);
			JSONObject jo=d.getJSONObject(i);
			TextView cell=new TextView(this);
			cell.setPadding(20,0,0,5);
			if(jo.has("cname")){
				cell.setText(jo.getString("cname"));
			}
			else{
				cell.setText(jo.getString("tick")+"\n"+jo.getString("name"));
			}
			r.addView(cell);			
			cell=new TextView(this);
			cell.setPadding(20,0,0,0);
			cell.setTextSize(16);
			if(jo.has("priceRange")){
				cell.setText(jo.getString("priceRange"));
			}
			else{
				cell.setText(jo.getString("low")+"-"+jo.getString("high"));
			}			
			r.addView(cell);
			
			cell=new TextView(this);
			cell.setTextSize(16);
			cell.setPadding(20,0,0,0);
			cell.setText(jo.getString("date"));
			r.addView(cell);
		}
		
	}

	/**
	 * Adds a dark grey row with the day's date in white, indented by 50 pixels, or an empty label
	 * when the day has no "date".
	 */
	private void setupDayHeader(LinearLayout pv,JSONObject evt) {

		LinearLayout lv=new LinearLayout(this);
		pv.addView(lv);
		lv.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv=new TextView(this);
		tv.setText(evt.has("date")?evt.getString("date"):"");
		tv.setTextSize(16);
		tv.setTextColor(Color.WHITE);
		lv.setBackgroundColor(Color.DKGRAY);
		lv.addView(tv);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setPadding(50,0,0,0);
		tv.setLayoutParams(param);
	}
	/**
	 * Adds a row with the event time, an optional flag image and a single-line name. The flag box
	 * is sized in density-independent units, 20 by 10 scaled by density, so at density 2 it is 40
	 * by 20 pixels. The image is loaded from a path relative to the service URL and is added only
	 * when the event has a "flag", so rows without one hold just the time and the name.
	 */
	private void setupEventHeader(LinearLayout pv,JSONObject evt){
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density=metrics.density;
		LinearLayout lv=new LinearLayout(this);
		pv.addView(lv);
		lv.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv=new TextView(this);
		tv.setText(evt.has("time")?evt.getString("time"):"");
		lv.addView(tv);
		tv.setPadding(20,0,20,0);
		// One LayoutParams object is shared by both text views of the row.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				  
		tv.setLayoutParams(param);
		
		ImageView img=new ImageView(this);
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams((int)(20*density), (int)(10*density));
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		
		img.setLayoutParams(layoutParams);
		
		if(evt.has("flag")){
			String url=DataModel.getServiceUrl()+"/"+evt.getString("flag");
			UrlImageViewHelper.setUrlDrawable(img, url);
			lv.addView(img);
		}
		
		tv=new TextView(this);
		tv.setPadding(10,0,0,0);
		tv.setSingleLine(true);
		tv.setLayoutParams(param);		
		tv.setText(evt.has("name")?evt.getString("name"):"");
		lv.addView(tv);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.event_calendar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	


}
