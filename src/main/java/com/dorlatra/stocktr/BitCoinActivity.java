package com.dorlatra.stocktr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;

import util.Utils;

/**
 * Lists the crypto currencies of the data model's crypto list, which Portfolio.load fills from the
 * server's cryp.txt, with their quotes from the stream.
 */
public class BitCoinActivity extends BaseActivity {

	Portfolio crypto;
	ArrayAdapter<Stock> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bit_coin);
		crypto = DataModel.getDataModel(this).crypto;
		setTitle(crypto.name);
	}

	/**
	 * Each quote from the stream redraws the rows.
	 */
	Handler updater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		// The handler is created on the UI thread, so reloadTable runs there once the list is
		// loaded; "OK" means loaded, any other text is the error.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ("OK".equals(msg.obj)) {
					reloadTable();
					DataStreamer.start(updater, crypto);
				} else
					Utils.showMsg((String) msg.obj);
			}
		};
		crypto.load(handler);
	}

	public void reloadTable() {
		ListView list = (ListView) findViewById(R.id.cryptoList);
		adapter = new ArrayAdapter<Stock>(this, R.layout.list_crypto_item, R.id.tick, crypto.getStocks()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Stock stk = getItem(position);
				((TextView) row.findViewById(R.id.tick)).setText(stk.symbol);
				((TextView) row.findViewById(R.id.lastPrice)).setText(stk.last);
				((TextView) row.findViewById(R.id.change)).setText(stk.changePct);
				return row;
			}
		};
		list.setAdapter(adapter);
	}

	/**
	 * The stream stops when the activity pauses and restarts in onStart.
	 */
	@Override
	public void onPause() {
		super.onPause();
		DataStreamer.stopStream();
	}
}
