/*
 * Shows a list of market scans fetched from the service. onStart starts a background thread that
 * reads "/screener?cmd=relmktscans" from DataModel.getServiceUrl() and turns each result into a
 * read-only Portfolio built from its "ticks". The thread then posts a Handler message so
 * reloadTable fills the list on the UI thread. A tapped scan opens StockListActivity with the
 * portfolio as JSON in the "po" extra. In popup mode the scan instead becomes DataModel's current
 * list and the screen closes.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.Portfolio;
import data.UrlReader;

import java.util.ArrayList;
import java.util.List;

import util.json.JSONArray;
import util.json.JSONObject;

public class MarketMoverActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_mover);
		
		if(isPopup){
			
		}
		
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.market_mover, menu);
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

	/**
	 * Written by the worker thread and read by reloadTable after the message arrives. It stays
	 * null if the request fails before assignment, and a failure partway through the loop leaves a
	 * partial list.
	 */
	List<Portfolio> data;
	@Override
	public void onStart(){
		super.onStart();
		
		
		
		// Created in onStart on the main thread, so handleMessage, and reloadTable with it, run on
		// that thread where views may be touched.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reloadTable();
			}
		};
		Thread t = new Thread() {

			@Override
			public void run() {
				
				try{
					String url = DataModel.getServiceUrl();
					String json = UrlReader.read(url+"/screener?cmd=relmktscans",null);
				    JSONArray res = new JSONObject(json).getJSONArray("results");
				    
				    data = new ArrayList<Portfolio>();
				    for(JSONObject jo : (ArrayList<JSONObject>) res.getArray()){
				    	
				    	Portfolio po = new Portfolio(jo.getString("name"));
				    	po.editable = false;
				    	
				    	
				    	List<String> l =  ((JSONArray) jo.get("ticks")).getArray();
				    	po.setStockStringList(l);
				    	
				    	
				    	data.add(po);
				    }
				}catch(Exception e){
					e.printStackTrace();
				}
				// The message is sent even after an exception, so reloadTable runs once for each
				// start.
				Message m = new Message();
				handler.sendMessage(m);
				
			}

		};

		
		t.start();
		
	}
	
	public void reloadTable(){
		
		// nothing loaded when the request failed
		if (data == null)
			return;
		
		ListView bullishList = (ListView) findViewById(R.id.marketMover);
		// Names are taken in data order, so row i maps to data.get(i) in the Listener.
		List<String> names = new ArrayList<String>();

		for (Portfolio p : data) {
			names.add(p.name);
		}
		String[] t = new String[names.size()];
		t = names.toArray(t);

		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.basic_list_item, R.id.txtWatchListItem, t);
			
		
		bullishList.setAdapter(adapter);
		
		// The listener keeps the list reference it is given. A later onStart assigns a new list to
		// the field, but this listener keeps the old one until reloadTable runs again.
		bullishList.setOnItemClickListener(new Listener(this,data));
	}
	
	class Listener implements AdapterView.OnItemClickListener{

		List<Portfolio> list;
		Activity act;
		
		public Listener(Activity activity,
				List<Portfolio> list2) {
			act = activity;
			list = list2;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Intent intent = new Intent(act,
					StockListActivity.class);
			
			Portfolio p = list.get(position);
	    	intent.putExtra("po", p.toJSONO().toString());
	    	
	    	
	    	
	    	// Popup mode hands the portfolio over through DataModel and closes; otherwise it
	    	// travels as serialized JSON in the intent.
	    	if(isPopup == true){
	    		DataModel.getDataModel().setCurList(p);
	    		finish();
	    	}else
	    		startActivity(intent);
			
		}
		
	}
	
	ProgressDialog dialog;
	
}
