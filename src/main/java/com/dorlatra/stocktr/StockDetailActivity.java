/*
 * Shows a six-tab detail screen for the ticker passed in the launching intent. Action-bar tabs and
 * a ViewPager follow each other: choosing a tab moves the pager, and swiping selects the tab. A
 * pager adapter creates each tab fragment on first use and keeps it in a field. Menu items and
 * layout click handlers open the trading, charting, alert and notes screens, passing the ticker. A
 * comment is posted to the service, and when the reply has no error the discussion tab reloads.
 * onStart subscribes the overview fragment's updater to the data stream for this symbol.
 */
package com.dorlatra.stocktr;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.login.LoginActivity;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;
import com.dorlatra.stocktracker.ui.detailview.StockDetailFragment;
import com.dorlatra.stocktracker.ui.detailview.StockDiscussFragment;
import com.dorlatra.stocktracker.ui.detailview.StockNewsFragment;
import com.dorlatra.stocktracker.ui.detailview.StockTechnicalFragment;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;

import data.DataModel;
import data.DataStreamer;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import util.ServerRequest;
import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class StockDetailActivity extends FragmentActivity implements ActionBar.TabListener {	
	private ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    private ActionBar actionBar;
    

    String symbol;
    /**
     * Sent as the range extra to the advanced chart. A value of -1 is changed to 0 before sending.
     */
    int curChart = 0;
    
    /**
     * The order here must match the case numbers in getItem, because tab position and pager page
     * index are the same number. Its length is also the pager's page count.
     */
    private String[] tabs = { "Overview", "News", "Technical", "Analysis", "Financial", "Discuss" };
	StockDetailFragment detailView;
	StockTechnicalFragment techView;
	StockNewsFragment newsView;
	StockFinancialFragment financialView;
	StockAnalysisFragment analysisView;
	StockDiscussFragment dissView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the request has no
		// effect.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_stock_detail);
		symbol = this.getIntent().getExtras().getString("ticker");

        // Initilization
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS); 
        // Created early so onStart can subscribe its updater before the pager asks for page 0.
        // getItem(0) then returns this same instance.
        detailView = new StockDetailFragment();
        
        // Tabs are added in array order, so each tab's position is its index in tabs.
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }
        
        
       
        /**
         * on swiping the viewpager make respective tab selected
         * */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 
            // Selecting the tab calls onTabSelected, which sets the pager to the page it is
            // already on.
            @Override
            public void onPageSelected(int position) {
                // on changing the page make respective tab selected
                actionBar.setSelectedNavigationItem(position);
            }
 
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
 
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		loadAd();
        // This subscription runs on every start, not just the first.
        DataStreamer.sub(detailView.updater, symbol);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_stock_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Notes need the main user info, because the page URL carries that user's userId. If there is
	 * no such user, only a message is shown.
	 */
	private void gotoNotes() {
		if(DataModel.getUserinfoMain() == null) {
			Utils.showMsg("Please login", Style.ALERT);
        } else {
        	JSONObject jso = DataModel.getUserinfoMain();
        	Intent intent = new Intent(this, NewsReaderActivity.class);
    		DataModel.getDataModel().getCurList();
    		String url = "https://www.quotes-app.example/notes.html?tick="
    				+ symbol + "&userId=" + jso.getString("userId");
	   		intent.putExtra("url", url);
    		intent.putExtra("title", "Notes");

    		startActivity(intent);
        }
	}

	/**
	 * Unknown ids return false so the framework can handle them. The home button behaves like
	 * back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.brokerTrade:
			brokerTrade();
			return true;
		case R.id.paperTrade:
			paperTrade();
			return true;
		case R.id.advChart:
			advChart();
			return true;
		case R.id.addAlert:
			addAlert();
			return true;
		case R.id.addNotes:
			gotoNotes();
			return true;
		case android.R.id.home:
	        onBackPressed();
	        return true;
		default:
			return false;
		}
	}
	
	/**
	 * Click handler called from a layout, taking the clicked view.
	 */
	public void onTrade(View v) {
		this.brokerTrade();
	}

	/**
	 * With no linked brokers, this opens the broker list. With more than one, it asks which
	 * account to use. With exactly one, it trades with that account directly.
	 */
	public void brokerTrade() {
		JSONArray ary = DataModel.getLinkedBrokerList();
		if (ary.length() == 0) {
			Intent intent = new Intent(StockDetailActivity.this,
					BrokerListActivity.class);
			startActivity(intent);
		} else if (ary.length() > 1) {
			selectAccount();
		} else {
			JSONObject jo = ary.getJSONObject(0);
			tradeWithAccount(jo);
		}
	}

	public void tradeWithAccount(JSONObject jo) {
		Intent intent = new Intent(StockDetailActivity.this,
				BrokerTradeActivity.class);
		intent.putExtra("ticker", symbol);
		intent.putExtra("broker", jo.getString("name"));
		startActivity(intent);
	}

	/**
	 * The dialog's items are built in the same order as the array, so the clicked position i picks
	 * accounts entry i.
	 */
	public void selectAccount() {
		final JSONArray accounts = DataModel.getLinkedBrokerList();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < accounts.length(); i++)
			l.add(accounts.getJSONObject(i).getString("name"));
		CharSequence[] acts = l.toArray(new String[0]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select an account");
		builder.setItems(acts, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				tradeWithAccount(accounts.getJSONObject(i));
			}
		});
		builder.show();
	}

	/**
	 * Paper trading needs user info. Without it, this opens the login screen.
	 */
	public void paperTrade() {
		if (DataModel.getUserinfo() != null) {
			Intent intent = new Intent(StockDetailActivity.this,
					TradeActivity.class);
			intent.putExtra("ticker", symbol);
			startActivity(intent);
		} else {
			Intent intent = new Intent(StockDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The range is sent as text, so curChart 2 becomes "2" and -1 becomes "0".
	 */
	public void advChart() {
		Intent it = new Intent(this, AdvancedChartActivity.class);

		it.putExtra("ticker", symbol);
		if (curChart == -1)
			curChart = 0;
		it.putExtra("range", "" + curChart);

		this.startActivityForResult(it, 1);
	}
	
	/**
	 * If the current list is not editable, the user first picks a portfolio. The click index is
	 * looked up in a fresh call to getPorfoliosList, so it assumes that list has not changed while
	 * the dialog is open.
	 */
	public void addTrade() {
		if (DataModel.getDataModel().getCurList().editable == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final Activity activity = this;
			List<String> posAry = DataModel.getDataModel().getPorfoliosList();
			String[] pos = new String[posAry.size()];
			pos = posAry.toArray(pos);
			builder.setTitle("Select a portfolio:").setItems(pos,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(activity,
									AddTradeActivity.class);
							String p = DataModel.getDataModel().getPorfoliosList().get(which);
							it.putExtra("portfolio", p);
							it.putExtra("ticker", symbol);
							startActivityForResult(it, 1);
						}
					});
			builder.create().show();

		} else {
			Intent it = new Intent(this, AddTradeActivity.class);
			it.putExtra("ticker", symbol);
			this.startActivityForResult(it, 1);
		}
	}
	
	/**
	 * The ticker goes under the key tick here, not ticker.
	 */
	public void addAlert() {
		Intent it = new Intent(this, AlertsAddActivity.class);
		it.putExtra("tick", symbol);
		this.startActivityForResult(it, 1);
	}

	// the overview tab's layout, shared with the newest detail screen, wires these two
	public void addAlert(View v) {
		addAlert();
	}

	public void addNote(View v) {
		gotoNotes();
	}
	
	public void goHome() {
		Intent it = new Intent(this, MainActivity.class);
		this.startActivityForResult(it, 1);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		return;
	}
	 
	/**
	 * This only moves the pager. The tab is already selected.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        viewPager.setCurrentItem(tab.getPosition());
	}
	 
	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		return;
	}
	
	/**
	 * Each fragment is kept in an activity field, so a page asked for again gets the same
	 * instance.
	 */
	class TabsPagerAdapter extends FragmentPagerAdapter {
	 
	    public TabsPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	 
	    @Override
	    public Fragment getItem(int index) {
	 
	        // Any index outside 0 to 5 returns null.
	        switch (index) {
	        case 0:
	        	if(detailView == null)
	        		detailView = new StockDetailFragment();
	            return detailView;
	        case 1:
	        	if(newsView == null)
	        		newsView = new StockNewsFragment();
	        	return newsView;
	        case 2:
	        	if(techView == null)
	        		techView = new StockTechnicalFragment();
	        	return techView;
	        case 3:
	        	if(analysisView == null)
	        		analysisView = new StockAnalysisFragment();
	        	return analysisView;
	        case 4:
	        	// Only this fragment gets the symbol from the activity. The analysis and
	        	// discussion fragments read the ticker from the activity's intent.
	        	if(financialView == null) {
	        		financialView = new StockFinancialFragment();
	        		financialView.symbol = symbol;
	        	}
	        	return financialView;
	        case 5:
	        	if(dissView == null)
	        		dissView = new StockDiscussFragment();
	        	return dissView;
	        }
	 
	        return null;
	    }
	 
	    @Override
	    public int getCount() {
	        return tabs.length;
	    }
	 
	}
	
	
    @SuppressLint("SetJavaScriptEnabled") 
    public void loadAd() {
    }
    
    /**
     * Handles the reply to postComment. The reply text arrives in msg.obj. A JSON reply with an
     * error key shows that error. Any other JSON reply reloads the discussion page. If the reply
     * cannot be parsed, "Network error" is shown.
     */
    Handler postHandle = new Handler() {
    	@Override 
        public void handleMessage(Message msg) {
    		String d = (String) msg.obj;
    		try {
    			JSONObject jo = new JSONObject(d);
    			if(jo.has("error")) {
    				Utils.showMsg(jo.getString("error"), Style.ALERT);
    			} else {
    				dissView.loadData();
    			}
    		} catch(Exception ex) {
    			Utils.showMsg("Network error", Style.ALERT);
    		}
    	}
    };
    
    /**
     * Uses the user info first and falls back to the main user info. Only the uid, userId and type
     * fields that are present are copied.
     */
    public void postComment(View v) {
        JSONObject user = DataModel.getUserinfo();
        if(user == null)
            user = DataModel.getUserinfoMain();
        if(user == null) {
        	Crouton.makeText(this, "Please login before you post comment",  Style.ALERT).show();
        } else {
	        JSONObject data = new JSONObject();
	        if(user.has("uid"))
	        	data.put("uid", user.getString("uid"));
	        if(user.has("userId"))
	        	data.put("userId", user.getString("userId"));
	        if(user.has("type"))
	        	data.put("type", user.getString("type"));

	        data.put("tick", symbol);
	        EditText tv = (EditText)this.findViewById(R.id.msgbox);
	        String msg = tv.getText().toString();
	        // Messages under five characters are rejected: "good" (4) is stopped, and "great" (5)
	        // is sent.
	        if(msg.length() < 5) {
	        	Crouton.makeText(this, "Message is too short",  Style.ALERT).show();
	        	return;
	        }
	        data.put("msg", msg);
	
	        ServerRequest sr = new ServerRequest();
	        // The post goes to the service base URL with /msg?cmd=post added.
	        String url = DataModel.getServiceUrl();
	        url = url + "/msg?cmd=post";
	        sr.setUrl(url);
	        sr.setJso(data);
	        sr.setHandler(postHandle);
	        sr.post();
	        // The box is cleared and the keyboard hidden as soon as the request starts, before any
	        // reply comes back.
	        tv.setText("");
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
