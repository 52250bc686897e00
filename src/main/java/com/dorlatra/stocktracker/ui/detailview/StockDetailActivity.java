/*
 * Hosts the detail screen for one stock as five tabs in a ViewPager. Each tab is a BaseFragment
 * created once with the activity and handed out by the pager adapter. Selecting a tab reloads its
 * fragment only when it is marked dirty. setStockSymbol marks every tab dirty and reloads the
 * overview and the visible tab. It then reruns reload, which sets the title again and resubscribes
 * the overview to streamed quotes. A static instance field lets fragments read the current symbol,
 * and button handlers open the chart, alerts and notes and post discussion comments.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;
import com.dorlatra.stocktracker.ui.chart.AdvancedChartActivity;
import com.dorlatra.stocktracker.ui.login.LoginActivity;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.DataModel;
import data.DataStreamer;
import data.Stock;

import util.ServerRequest;
import util.json.JSONObject;

public class StockDetailActivity extends AppCompatActivity {
	BaseFragment detailView = new StockDetailFragment();
	BaseFragment techView = new StockTechnicalFragment();
	BaseFragment dissView = new StockDiscussFragment();
	BaseFragment analysisView = new StockAnalysisFragment();
	BaseFragment newsView = new StockNewsFragment();

	/**
	 * Tracks the last selected tab, so setStockSymbol can reload it without reloading the overview
	 * twice.
	 */
	BaseFragment curFrag = detailView;
	/**
	 * tabs, frags and getItem must keep the same order; for example, index 3 is Technical in all
	 * three.
	 */
	private String[] tabs = { "Overview", "News", "Discuss", "Technical", "Analysis" };
	private BaseFragment[] frags = { detailView, newsView, dissView, techView, analysisView };
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	/**
	 * Set first in onCreate and overwritten by each new instance, so it points at the most
	 * recently created detail screen.
	 */
	public static StockDetailActivity instance;
	Toolbar toolbar;
	int curChart = 0;
	String symbol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_stock_detail);
		// Requires the "ticker" extra; starting without extras throws here.
		symbol = getIntent().getExtras().getString("ticker");
		viewPager = (ViewPager) findViewById(R.id.pager);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);

		TabLayout otabs = findViewById(R.id.nav_tab_out);
		otabs.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position indexes frags, so this relies on the pager order matching that array.
				BaseFragment aFrag = frags[position];
				curFrag = aFrag;
				if (aFrag.isDirty()) {
					System.out.println("Reload: Page " + position);
					aFrag.reload();
				}
				// Selecting Technical (3) or Analysis (4) marks News dirty, so going back to News
				// reloads it.
				if (position >= 3) {
					newsView.setDirty(true);
				}
			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
		reload();
	}

	/**
	 * Sets the title to the symbol, " - " and the stock's name, and subscribes the overview
	 * fragment's updater to the current symbol on each call.
	 */
	public void reload() {
		Stock stk = Stock.getStock(symbol);
		setTitle(String.format("%s - %s", symbol, stk.name));
		DataStreamer.sub(((StockDetailFragment) detailView).updater, symbol);

		loadAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

	public void setStockSymbol(String sym) {
		this.symbol = sym;
		detailView.setDirty(true);
		dissView.setDirty(true);
		techView.setDirty(true);
		analysisView.setDirty(true);
		newsView.setDirty(true);

		// The overview always reloads. The current tab also reloads unless it is the overview,
		// which would otherwise reload twice.
		detailView.reload();
		BaseFragment cfrag = curFrag;
		if (cfrag != detailView) {
			cfrag.reload();
		}
		reload();
	}

	public void loadAd() {
	}

	private void gotoNotes() {

		DataModel.getUserinfoMain();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class TabsPagerAdapter extends FragmentStatePagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment frg = null;
			System.out.println("GetItem:" + index);
			switch (index) {
			case 0:
				return detailView;
			case 1:
				return newsView;
			case 2:
				return dissView;
			case 3:
				return techView;
			case 4:
				return analysisView;
			}

			return frg;
		}

		@Override
		public int getCount() {
			// get item count - equal to number of tabs
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}

	}

	public void onTrade(View v) {
		brokerTrade();
	}

	public void paperTrade() {
	}

	public void brokerTrade() {
	}

	/**
	 * A curChart of -1 is changed to 0 before it is sent as the range string, e.g. "0".
	 */
	public void advChart() {
		Intent in = new Intent(this, AdvancedChartActivity.class);
		in.putExtra("ticker", symbol);
		if (curChart == -1)
			curChart = 0;
		in.putExtra("range", curChart + "");

		startActivity(in);
	}

	public void addAlert(View v) {
		Intent in = new Intent(this, AlertsAddActivity.class);
		in.putExtra("tick", symbol);
		in.putExtra("onDetailView", "yes");
		startActivity(in);
	}

	/**
	 * Without a logged-in main user, this opens LoginActivity instead and returns.
	 */
	public void addNote(View v) {
		Intent in = new Intent(this, NewsReaderActivity.class);
		JSONObject jsuser = DataModel.getUserinfoMain();
		if (jsuser == null) {
			in = new Intent(this, LoginActivity.class);
			startActivity(in);
			return;
		}
		String userId = jsuser.getString("userId");

		String url = "https://www.chartsite.example/notes.html?tick=" + symbol + "&userId=" + userId;
		in.putExtra("title", "Add Notes");
		in.putExtra("url", url);
		Stock stk = Stock.getStock(symbol);
		// Clears the cached snapshot on the shared Stock record before the notes page opens.
		stk.snapshot = null;
		startActivity(in);

	}

	public void addTrade() {
	}

	public void selectAccount() {
	}

	public void tradeWithAccount(JSONObject jobj) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Created on the main thread with the activity, so loadData runs on the UI thread. Only a
	 * reply that parses as JSON and has no "error" key refreshes the discussion tab; any other
	 * reply is ignored.
	 */
	Handler postHandle = new Handler() {
		@Override
		public void handleMessage(Message ms) {
			String res = (String) ms.obj;
			try {
				JSONObject json = new JSONObject(res);
				if (!json.has("error")) {
					((StockDiscussFragment) dissView).loadData();
				}
			} catch (Exception ex) {
			}
			return;
		}
	};

	/**
	 * Uses getUserinfo, falls back to getUserinfoMain, and does nothing when neither is set. Of
	 * uid, userId and type, only the fields that are present are copied into the request.
	 */
	public void postComment(View v) {
		final JSONObject jsuser;
		JSONObject jobj = DataModel.getUserinfo();
		if (jobj == null)
			jobj = DataModel.getUserinfoMain();
		if (jobj != null)
			jsuser = jobj;
		else
			return;
		jobj = new JSONObject();
		if (jsuser.has("uid"))
			jobj.put("uid", jsuser.getString("uid"));
		if (jsuser.has("userId"))
			jobj.put("userId", jsuser.getString("userId"));
		if (jsuser.has("type"))
			jobj.put("type", jsuser.getString("type"));

		jobj.put("tick", symbol);

		EditText edit = (EditText) findViewById(R.id.msgbox);
		String text = edit.getText().toString();
		// Messages under five characters are dropped silently; for example, "ok" (2 characters)
		// sends nothing and stays in the box.
		if (text.length() < 5)
			return;
		jobj.put("msg", text);

		final ServerRequest sq = new ServerRequest();
		sq.setUrl(DataModel.getServiceUrl() + "/msg?cmd=post");
		sq.setJso(jobj);
		sq.setHandler(postHandle);
		// The box is cleared and the keyboard hidden once post returns; the server's reply arrives
		// through postHandle.
		sq.post();
		edit.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

	}

}
