/*
 * Shows bullish and bearish market-signal lists. onStart downloads the scans on a background
 * thread and turns each into a non-editable Portfolio built from its name and tickers. It then
 * messages a main-thread Handler so that reloadTable fills both ListViews. Tapping a row opens
 * StockListActivity with that portfolio as JSON under "po". The message is sent whether or not the
 * download succeeded, and reloadTable shows nothing until both lists exist.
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

import data.Portfolio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class ScansActivity extends BaseActivity {
	ProgressDialog dialog;
	JSONObject data;
	/**
	 * Both lists are replaced on every fetch, and both are created before either array is read. A
	 * failure while reading the arrays can therefore leave one list partly filled and the other
	 * empty.
	 */
	List<Portfolio> listBulls, listBears;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scans);
		setTitle("Market Signals");
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_scans, menu);
		return true;
	}
	@Override
	public void onStart() {
		super.onStart();
		
		final Handler handler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
			   reloadTable();
		   }};
		// fetch the bullish and bearish scans in the background, then refresh the tables
		Thread t = new Thread(){
			public void run(){
				  InputStream is = null;
				  try {
					  String url = "http://www.quotes-backend.example/alert?cmd=mktscans";

					  URL uri = new URL(url);
					  is = uri.openStream();
				      ByteArrayOutputStream content = new ByteArrayOutputStream();
					  for(;;){
						  final byte[] buf = new byte[2048];
						  // Read until end of stream; the bytes are decoded once at the end with
						  // the platform default charset, so a multibyte character split across
						  // chunks stays whole.
						  int n = is.read(buf);
						  if(n < 0) break;
						  content.write(buf, 0, n);
						  if(n < 0)
							  break;
					  }
					  JSONObject jsoData = new JSONObject(content.toString());
					  JSONObject jso = jsoData.getJSONObject("results");
					  JSONArray bull = jso.getJSONArray("bull");
					  JSONArray bear = jso.getJSONArray("bear");

					  listBulls = new ArrayList<>();
					  listBears = new ArrayList<>();

					  for(JSONObject jo : (List<JSONObject>) bull.getArray()){
						  Portfolio po = new Portfolio(jo.getString("name"));
						  // Scan portfolios come from the server, so they are marked not editable
						  // before being passed on.
						  po.editable = false;
						  List<String> ticks = ((JSONArray) jo.get("ticks")).getArray();
						  po.setStockStringList(ticks);
						  listBulls.add(po);
					  }

					  for(JSONObject jo : (List<JSONObject>) bear.getArray()){
						  Portfolio po = new Portfolio(jo.getString("name"));
						  po.editable = false;
						  List<String> ticks = ((JSONArray) jo.get("ticks")).getArray();
						  po.setStockStringList(ticks);
						  listBears.add(po);
					  }
				  } catch(Exception e){
					  e.printStackTrace();
				  } finally{
					  try{
						  // The stream is closed on success or failure, and errors from close are
						  // ignored.
						  if(is != null)
							  is.close();
					  } catch(Exception e){}
				  }
				  
				  // Sent even after an exception, so reloadTable runs either way and relies on its
				  // null check.
				  Message m = new Message();
				  handler.sendMessage(m);
			}
		};
		t.start();
	}
	public void reloadTable(){
		if(listBulls == null || listBears == null)
			return;
		// The lists and ids pair by index: bullish results go to listBullish, bearish results to
		// listBearish.
		List<Portfolio>[] lists = new List[]{
                listBulls, listBears};
		int[] ids = new int[]{
				R.id.listBullish, R.id.listBearish};
		int index = 0;
		for(List<Portfolio> indList : lists){

			ListView list = (ListView)findViewById(ids[index++]);
			List<String> listStr = new ArrayList<String>();
			for(Portfolio p : indList){
				listStr.add(p.name);
	        }
			final String[] values = new String[listStr.size()];
			final String[] values1 = listStr.toArray(values);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
					R.layout.basic_list_item, R.id.txtWatchListItem, values1);
			list.setAdapter(adapter);
			// Each ListView gets its own Listener holding the matching portfolio list, so a row
			// position maps to the portfolio shown in that row.
			list.setOnItemClickListener(new Listener(this, indList));
			Utils.reLayoutList(list);
		}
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
            // The portfolio travels as a JSON string in the Intent, so StockListActivity gets its
            // own copy of the name and tickers.
            intent.putExtra("po", list.get(position).toJSONO().toString());
            startActivity(intent);
		}
		
	}
}
