/*
 * Lets the user search ticker symbols while typing and pick one from the results. Each text change
 * calls doSearch, which starts a TickerSearcher thread that queries the search service and posts
 * the "res" array to a Handler, tagged with the search's number. The handler drops replies from
 * older searches, replaces the shared items array and tells the list to redraw. A tap either
 * returns the tick to an alerts or trade caller or adds the stock to the current list and saves,
 * then finishes with RESULT_OK.
 */
package com.dorlatra.stocktracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktracker.ui.AlertsAddActivity;

import data.DataModel;
import data.UrlReader;

import java.io.InputStream;

import util.json.JSONArray;
import util.json.JSONObject;

public class TickSearchActivity extends Activity {
	/**
	 * Current results, each an object with "symbol" and "name"; the handler replaces it whole and
	 * the adapter reads it on each call.
	 */
	JSONArray items = new JSONArray();
	Handler updater;
	/**
	 * From the "srcView" extra; "alerts" or "trade" make a tap return the tick instead of adding
	 * the stock.
	 */
	String srcView;
	String listName;
	/**
	 * True only when the "allowDup" extra is exactly the string "true".
	 */
	boolean allowDup = false;
	// Counts the searches started; only the latest one's reply is shown, as replies can come out of order.
	int searches;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tick_search);
		listName = DataModel.getDataModel().getCurList().name;
		srcView = getIntent().getStringExtra("srcView");
		if ("true".equals( getIntent().getStringExtra("allowDup")))
			allowDup = true;
		EditText editText = (EditText)findViewById(R.id.searchBox);
		setListAction();
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
             }
             public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
 
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// Every change starts a search, even when the box is emptied; an empty term sends
            	// no reply, so the last results stay on screen.
            	doSearch(s.toString()); 
            }
	    };
	    editText.addTextChangedListener(fieldValidatorTextWatcher);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tick_search, menu);
		return true;
	}
	
	public void setListAction() {
		ListView listView = (ListView)findViewById(R.id.resultView);
		// The adapter reads items directly for its count and rows, so the empty backing array is
		// never used.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.basic_list_item, 
				R.id.txtWatchListItem,new String[0]) {
			
		        @Override
		        public int getCount() {
		            return items.length();
		        }

		        @Override
		        public String getItem(int position) {
		            return "";
		        }

		        @Override
		        public long getItemId(int position) {
		            return position;
		        }
		        
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View row = convertView;
		            if(row==null) {
		            	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                row = inflater.inflate(R.layout.list_stock_search_res, parent, false);
		            }
	            
		            JSONObject s = items.getJSONObject(position);
		            TextView tickView = (TextView)row.findViewById(R.id.tick);
		            TextView nameView = (TextView)row.findViewById(R.id.companyName);
					tickView.setText(s.getString("symbol"));
					nameView.setText(s.getString("name"));
		            return row;
		        }
		    };	   
			final Activity activity = this;
			if (listView != null) {
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						JSONObject s = items.getJSONObject(position);
						String tick = s.getString("symbol");
						String name = s.getString("name");
						Intent intent;
						// Alerts and trade callers get the tick in the result intent; any other
						// caller has the stock added to the current list and saved before the
						// activity finishes.
						if ("alerts".equals(srcView) || "trade".equals(srcView)) {
							intent = new Intent(activity, AlertsAddActivity.class);
							intent.putExtra("tick", tick);
							setResult(RESULT_OK, intent);
						} else {
							DataModel.getDataModel().getCurListById().addStock(tick, name);
							DataModel.save();
							intent = new Intent(activity, MainActivity.class);
							setResult(RESULT_OK, intent);
						}
						finish();
						
					}
				});
			}
	}
	
	public void doSearch(String txt) {
		
		if (updater == null) {
			// Made once, on the first search, on the UI thread that runs the text watcher, so
			// reloadTable runs on that thread.
			updater = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		          // Only the newest search's reply is used; typing "A" then "AB" makes searches 2,
		          // so a late reply tagged 1 is dropped.
		          if (msg.what != searches)
		              return;
		          items = (JSONArray)msg.obj;
		          reloadTable();
		        }
		    };
		}
		TickerSearcher searcher = new TickerSearcher(updater, txt);
		searcher.start();
	}
	
	/**
	 * Only signals the adapter; the new results are already in items.
	 */
	public void reloadTable() {
		ListView listView = (ListView)findViewById(R.id.resultView);
		BaseAdapter ba = (BaseAdapter)listView.getAdapter();
		ba.notifyDataSetChanged();
		
	}
	
	class TickerSearcher extends Thread {
		 String txt;
		 InputStream is;
		 /**
		  * Numbered when constructed, which happens in doSearch on the UI thread, so ids rise in
		  * the order the searches started.
		  */
		 int id = ++searches;
		 
		 /**
		  * The updater parameter is not stored; run sends through the activity's updater field.
		  */
		 public TickerSearcher(Handler updater, String txt) {
			super();
			this.txt = txt;
		}

		@Override
		 public void run(){
			 if (txt.length() == 0)
				 return;
			 // Uri.encode keeps spaces or "&" in the typed text inside the term parameter.
			 String url ="https://www.market-data.example/usage?cmd=searchTick&term=" + Uri.encode(this.txt);
			 String txt = UrlReader.rest(url);
			 // No message is sent for an empty response or one without "res", so the list keeps
			 // its last results.
			 if (txt == null || txt.length() == 0)
				 return;
			 JSONObject jo = new JSONObject(txt);
			 if (jo.has("res")) {
				 JSONArray jar = jo.getJSONArray("res");
				 Message msg = new Message();
				 msg.obj = jar;
				 msg.what = id;
				 updater.sendMessage(msg);
			 }
		 }
	}

}
