/*
 * Lists the markets that can be scanned. onStart reads the market list on a background thread,
 * keeps the "results" array in mkts, and posts an empty message to a Handler made on the main
 * thread, so reloadTable runs there. reloadTable shows each market's label, and tapping a row
 * opens ScansActivity with that market's "mkt" value. If the read or parse throws, no message is
 * sent and the table is left as it was.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.Portfolio;
import data.UrlReader;

import java.util.ArrayList;
import java.util.List;

import util.Utils;
import util.json.JSONObject;

public class ScanLists extends BaseActivity {
	ProgressDialog dialog;
    /**
     * Written by the background thread and read on the main thread after the message arrives; its
     * order is also the row order used by the click listener.
     */
    List<JSONObject> mkts;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_lists);
		setTitle("Choose Market");
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onStart() {
		super.onStart();
		
		// Created in onStart on the main thread, so handleMessage runs on that thread's looper;
		// the fetch repeats on every onStart.
		final Handler handler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
			   reloadTable();
		   }};
		// fetch the market list in the background, then refresh the table
		Thread t = new Thread(){
			public void run(){
				try{
					final String url = "http://www.quotes-backend.example/screener?cmd=mkts";
					String text = UrlReader.read(url, null);

					JSONObject jsoData = new JSONObject(text.toString());
					mkts = jsoData.getJSONArray("results").getArray();
				} catch(Exception e){
					e.printStackTrace();
					return;
				}
				  
				Message m = new Message();
				handler.sendMessage(m);
			}
		};
		t.start();
	}
	public void reloadTable(){
		// Null until a fetch has succeeded, so nothing is shown before then.
		if(mkts == null)
			return;
		ListView list = (ListView)findViewById(R.id.listMarket);

		List<String> listStr = new ArrayList<String>();
		for(JSONObject object : mkts){
			listStr.add(object.getString("label"));
        }
		final String[] values = new String[listStr.size()];
		final String[] values1 = listStr.toArray(values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				R.layout.basic_list_item, R.id.txtWatchListItem, values1);
		list.setAdapter(adapter);
        final ScanLists lists = this;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
	                int position, long id) {
                Intent intent = new Intent(lists, ScansActivity.class);
                // The adapter was built from mkts in the same order, so position indexes mkts
                // directly.
                String mkt = mkts.get(position).getString("mkt");
                intent.putExtra("mkt", mkt);
                startActivity(intent);
			}
		});
		Utils.reLayoutList(list);
		ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
		sv.invalidate();
	}
	class Listener implements AdapterView.OnItemClickListener{
		Activity act;
		List<Portfolio> list;
		public Listener(Activity activity, List<Portfolio> portfolios){
			act = activity;
			list = portfolios;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, 
                int position, long id) {
            Intent intent = new Intent(act, StockListActivity.class);
    		DataModel.getDataModel().setCurList(list.get(position));
            startActivity(intent);
		}
		
	}
}
