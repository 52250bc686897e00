/*
 * Shows one broker account: its header totals, its positions in a swipeable list, and a menu to
 * switch between the broker's accounts. onStart parses the broker's JSON from DataModel and gives
 * it to TradeIt. If the account data is not there yet, loadAccount fetches it on a worker thread;
 * hand, registered as TradeIt's observer, runs onLoadInfo when a message arrives. onLoadInfo loads
 * the default account into the portfolio, fills the totals, wires the list adapter and swipe
 * menus, and starts DataStreamer. DataStreamer's PriceUpdateHandler then repaints the totals and
 * single rows as quotes change. Buy, sell and close open BrokerTradeActivity, and cancels run on a
 * worker thread.
 */
package com.dorlatra.stocktr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeController;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;
import data.TradeIt;

import java.util.List;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

/**
 * The account JSON is kept in info and the positions in portfolio; both are re-read or refilled on
 * each onLoadInfo.
 */
public class BrokerAccountActivity extends BaseActivity 
{
	/**
	 * Same colors as RED_COLOR and GREEN_COLOR, as hex strings for the font tags passed to
	 * Html.fromHtml; the int forms below go to setTextColor.
	 */
	static String RED = "#a21603";
	static String GREEN = "#037b12";

	static int RED_COLOR = Color.rgb(0xa2, 0x16, 0x03);
	static int GREEN_COLOR = Color.rgb(3, 0x7b, 0x12);

	/**
	 * Broker client bound to this activity; onStart gives it the account JSON and the hand
	 * handler, and worker threads call its loadPosition and cancelOrder.
	 */
	TradeIt tit = new TradeIt (this);
	/**
	 * Made non-editable in onCreate; its stocks list feeds the adapter and positions, and its
	 * totals feed populateInfo.
	 */
	Portfolio portfolio = new Portfolio("");
	
	ArrayAdapter<String> adapter;
	ProgressDialog progress;
	/**
	 * The same list object as portfolio.stocks, captured in onLoadInfo; the swipe listeners index
	 * into it.
	 */
	List<Stock> positions;
	
	String broker;
	public String symbol;
	public String action;
	/**
	 * Parsed broker JSON, read for its accounts array and its defaultAccount object.
	 */
	JSONObject info;
	Handler updater;
	/**
	 * Kept from onCreateOptionsMenu so onLoadInfo can rebuild the account entries after a reload.
	 */
	Menu menu;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		portfolio.editable = false;
		setContentView(R.layout.activity_broker_account);
		// The broker name keys the account JSON in DataModel and is passed on to
		// BrokerTradeActivity; starting this activity needs a broker string extra.
		broker=getIntent().getExtras().getString("broker");
		setTitle(broker);
		View lv = findViewById(R.id.positionsList);
		listView = (ListView) lv;
	}

	protected void onLoadInfo ()
	{

		// Closes any progress dialog still showing, then ends the pull-to-refresh animation that
		// the list's refresh listener started.
		if (progress != null && progress.isShowing())
			progress.dismiss();
		
		// Falls back to the stocklist view only when positionsList was not found in onCreate.
		View lv = findViewById(R.id.stocklist);
		if (listView == null)
			listView = (ListView) lv;

		if (listView instanceof SwipeMenuListView)
			((SwipeMenuListView)listView).onCompleteRefreshing();
		// Re-reads the broker JSON from DataModel instead of reusing info, so each reload works
		// from the stored copy.
		String repr=DataModel.getDataModel().getAttr(broker);
		info = new JSONObject(repr);
		portfolio.setAccountData(info.getJSONObject("defaultAccount"));
		
		// setAccountData has to run before this, so that the totals, the rows and the stream all
		// use the newly loaded account.
		positions = portfolio.stocks;
		populateInfo ();
		setListAction();
		startStream ();
		
		// The menu is rebuilt after each load, so item ids, which are indices into accounts, match
		// the newly read array.
		if (menu != null)
		{
			menu.clear();
			JSONArray acts = info.getJSONArray("accounts");
			for (int i = 0; i < acts.getList().size(); i++)
			{
				JSONObject act = acts.getJSONObject(i);
				menu.add(0, i, 0, act.getString("name"));
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Saved for onLoadInfo. Each entry uses its account index as the item id, so the second
		// account gets id 1.
		this.menu = menu;

		if (info.has("accounts"))
		{
			menu.clear();
			JSONArray acts = info.getJSONArray("accounts");
			for (int i = 0; i < acts.getList().size(); i++)
			{
				JSONObject act = acts.getJSONObject(i);
				menu.add(0, i, 0, act.getString("name"));
			}
		}
		return true;
	}
	
	/**
	 * Any message reloads the screen through onLoadInfo. The no-argument Handler constructor binds
	 * it to the thread that creates the activity.
	 */
	Handler hand = new Handler ()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			onLoadInfo();
		}
	};
	
	@Override
	public void onStart ()
	{
		super.onStart();

		// Parsed again on each start, so changes stored in DataModel while the activity was
		// stopped are seen.
		String repr=DataModel.getDataModel().getAttr(broker);
		info = new JSONObject(repr);
		tit.setJSON(info);
		tit.setObserver(hand);

		// With both keys present the account is already loaded and the screen is filled at once;
		// otherwise the broker is asked first and onLoadInfo runs when hand gets its message.
		if (info.has("accounts") && info.has("defaultAccount"))
		{
			onLoadInfo();
		}
		else
		{
			loadAccount ();
		}
	}
	
	/**
	 * Runs tit.loadPosition off the main thread; the result reaches the UI only through hand, not
	 * through this method.
	 */
	public void loadAccount ()
	{
		// Load portfolio information from broker
		new Thread () 
		{
			public void run ()
			{
				tit.loadPosition();
			}
		}.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id == android.R.id.home) 
		{
			onBackPressed();
			return true;
		}

		// Any other id is an account index set by the menu builders; an id past the end of
		// accounts is not handled here.
		JSONArray acts = info.getJSONArray("accounts");
		if (id >= acts.length())
			return false;
		JSONObject jo = acts.getJSONObject(id);
		// Makes the chosen account the default in info and passes it to TradeIt before positions
		// are reloaded for it.
		info.put("defaultAccount", jo);

		tit.setJSON(info);
		loadAccount ();

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Fills the header totals. Total value is the positions' market value plus availableCash, so
	 * 1000.0 in positions with cash 250.5 shows 1250.50. A missing cash or buyingPower counts as
	 * zero, and the cash field shows the raw string, or a blank when it is absent.
	 */
	private void populateInfo ()
	{
		if (info.has("defaultAccount"))
		{
			JSONObject jso = info.getJSONObject("defaultAccount");

			double val = portfolio.getMktValue();
			double cash = jso.has("availableCash") ? jso.getDouble("availableCash") : 0d;
			double margin = jso.has("buyingPower") ? jso.getDouble("buyingPower") : 0;

			val += cash;
			double upl = portfolio.getUPL();
			double tupl = portfolio.getDayUPL();

			setTitle(broker + " - " + jso.getString("name"));
			
			TextView v = (TextView) findViewById(R.id.txtTotalValue);
			v.setText(String.format("%.2f", val));

			v = (TextView) findViewById(R.id.txtCash);
			v.setText(jso.has("availableCash") ? jso.getString("availableCash") : "");

			v = (TextView) findViewById(R.id.txtBuyingPower);
			v.setText(String.format("%.2f", margin));
			
			v = (TextView) findViewById(R.id.txtPl);
			v.setText(String.format("%.2f", upl));

			v = (TextView) findViewById(R.id.txtDayPl);
			v.setText(String.format("%.2f", tupl));
		}
	}
	
	/**
	 * Converts dp to pixels; the added 0.5 makes the caller's int cast round instead of truncate,
	 * e.g. 90 dp at density 1.33 gives 120.2, cast to 120.
	 */
	private static float dp2px(int dip, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale + 0.5f;
	}
	
	/**
	 * Wires the list: pull to refresh, the swipe menu for each row, its click handling, the
	 * adapter and row taps. Runs on every onLoadInfo, replacing the previous listeners and
	 * adapter.
	 */
	public void setListAction ()
	{
		final BrokerAccountActivity activity = this;
		View lv = findViewById(R.id.stocklist);
		if (listView == null)
			listView = (ListView) lv;
		
		SwipeController spc = new SwipeController();

		// Pull to refresh reloads the account, and onLoadInfo later ends the refresh animation.
		if (listView instanceof SwipeMenuListView)
		{
			((SwipeMenuListView)listView).setListener(new PullRefreshListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					loadAccount ();
				}
			});
			((SwipeMenuListView) listView).setSwipeController(spc);
		}

		// Builds the swipe buttons for each row. Their order sets the index seen in
		// onMenuItemClick: 0 BUY, 1 SELL, 2 Cancel or Close. A portfolio marked notTradable gets
		// an empty menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() 
		{

			@Override
			public void create(SwipeMenu menu, int position) 
			{
		                // create "buy" item
		                Portfolio po = portfolio;
		                if (!po.notTradable)
		                {
			                SwipeMenuItem openItem = new SwipeMenuItem(
			                		getApplicationContext());
			                // set item background
			                openItem.setBackground(new ColorDrawable(Color.rgb(0x43,
			                                0x94, 0x0d)));
			                // set item width
			                openItem.setWidth((int) dp2px(90, activity));
			                // set item title
			                openItem.setTitle("BUY");
			                // set item title fontsize
			                openItem.setTitleSize(18);
			                // set item title font color
			                openItem.setTitleColor(Color.WHITE);
			                // add to menu
			                menu.addMenuItem(openItem);
	
			                // create "sell" item
			                SwipeMenuItem sellItem = new SwipeMenuItem(
			                		getApplicationContext());
			                // set item background
			                sellItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
			                                0x3F, 0x25)));
			                // set item width
			                sellItem.setWidth((int) dp2px(90, activity));
			                // set item title fontsize
			                sellItem.setTitleSize(18);
			                // set item title font color
			                sellItem.setTitleColor(Color.WHITE);
			                // set item title
			                sellItem.setTitle("SELL");
			                // add to menu
			                menu.addMenuItem(sellItem);
			                
			                // Its title is rewritten for each row in shouldSwipe: Cancel when the
			                // row has a pending order, Close otherwise.
			                SwipeMenuItem cancelItem = new SwipeMenuItem(
			                		getApplicationContext());
			                // set item background
			                cancelItem.setBackground(new ColorDrawable(Color.rgb(0x33,
			                                0x33, 0x33)));
			                // set item width
			                cancelItem.setWidth((int) dp2px(90, activity));
			                // set item title
			                cancelItem.setTitle("Cancel");
			                // set item title fontsize
			                cancelItem.setTitleSize(18);
			                // set item title font color
			                cancelItem.setTitleColor(Color.WHITE);
			                // add to menu
			                menu.addMenuItem(cancelItem);
		                }
			}
			
		};
		
		if (listView != null)
		{
			SwipeMenuListView.OnBeforeSwipeListener obf = new SwipeMenuListView.OnBeforeSwipeListener() 
			{
				@Override
				public boolean shouldSwipe(int p, View v)
				{
					try
					{
						// p counts the list header, hence p - 1; at p 0, get(-1) throws and the
						// catch below returns false, so the header never swipes.
						Stock stkp = positions.get(p - 1);
						if (stkp.symbol.startsWith("-")) // section view
							return false;
						if (v instanceof SwipeMenuLayout)
						{
							SwipeMenuLayout sl = (SwipeMenuLayout) v;
							// Menu child 2 is the third button, and its label follows the row's
							// order state at the moment of the swipe.
							TextView tv = (TextView) sl.getMenuItem(2);
							if (tv != null)
							{
								if (stkp.orderNumber != null)
									tv.setText("Cancel");
								else
									tv.setText("Close");
							}
						}
						return true;
					}
					catch (Exception ex)
					{}
					
					return false;
				}
			};

			((SwipeMenuListView) listView).setOnBeforeSwipeListener(obf);
			
			// set creator
			((SwipeMenuListView) listView).setMenuCreator(creator);
	
			// listen for menu item clicks
			((SwipeMenuListView) listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() 
			{
				@Override
				public boolean onMenuItemClick(int p, SwipeMenu menu, int index) 
				{
	                // Index 0 buys and 1 sells; 2 closes the position or, when the row holds a
	                // pending order, cancels that order.
	                final Stock stkp = positions.get(p);
					switch (index) 
					{
					case 0:
						trade (stkp, 1);
	                    break;
	                case 1:
						trade (stkp, 2);
	                    break;
	                case 2:
						if (stkp.orderNumber == null)
	                        trade(stkp, 3);
						else
							cancel(stkp);
	                    break;
	            	}
					
					return false;
				}
			});
		
			// The String[1] array is never shown: getCount, getItem and getView are overridden to
			// read from portfolio, so the count follows portfolio.stocks.
			adapter = new ArrayAdapter<String>(this, R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) 
			{
				@Override
				public int getCount() 
				{
					return portfolio.stocks.size();
				}
				
				@Override
				public String getItem (int position)
				{
					List<String> l = portfolio.getStockList();
					return l.get(position);
				}
	
				@Override
				public long getItemId (int position)
				{
					return position;
				}
				@Override
				public View getView (final int p, View v, ViewGroup g)
				{
					View row = v;
					// stkp is the portfolio row with quantity, price and order data; stk is the
					// quote object Stock.getStock returns for that symbol, which carries the
					// prices.
					final Stock stkp = portfolio.getStock(p);
					final Stock stk = Stock.getStock(stkp.symbol);
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
					// Rows are recycled, so each branch below sets visibility both ways and a
					// reused row keeps no state from an earlier symbol.
					if (row == null)
					{
						row = inflater.inflate( R.layout.list_stock_item_new, g, false);
					}
					
					View vs = row.findViewById(R.id.section);
					View vb = row.findViewById(R.id.content_body);
					
					// A symbol starting with '-' marks a section row; only the section label is
					// shown, taken from the rest of the symbol.
					if (stkp.symbol.charAt(0) == '-')
					{
						vs.setVisibility(View.VISIBLE);
						vb.setVisibility(View.GONE);
					}
					else
					{
						vs.setVisibility(View.GONE);
						vb.setVisibility(View.VISIBLE);
					}
					
					View alertView = row.findViewById(R.id.alertView);
					if (alertView != null)
					{
						if (portfolio.isAlert)
						{
							alertView.setVisibility(View.VISIBLE);
							
							TextView alertTime = (TextView) alertView.findViewById(R.id.lblAlertTime);
							TextView alertText = (TextView) alertView.findViewById(R.id.lblAlertText);
							
							JSONObject jso = stkp.alert;
							// A recycled row may still be struck through for a triggered alert.
							alertTime.setPaintFlags(alertTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							alertText.setPaintFlags(alertText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							// A triggered alert shows its trigger time struck through; otherwise
							// the creation time is shown, if there is one.
							if (jso.has("triggerTime"))
							{
								alertTime.setText("Triggered at: " + jso.getString("triggerTime"));
								alertTime.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								alertText.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
							else
							if (jso.has("createTime"))
							{
								alertTime.setText("Created at: " + jso.getString("createTime"));
							}
							alertText.setText(jso.getString("text"));
						}
						else
							alertView.setVisibility(View.GONE);
					}
					
					if (stkp.symbol.charAt(0) == '-')
					{
						TextView lbl = (TextView) row.findViewById(R.id.section_label);
						lbl.setText(stkp.symbol.substring(1));
					}
					else
					{
						RelativeLayout change = (RelativeLayout) row.findViewById(R.id.change);
						TextView tick = (TextView)row.findViewById(R.id.tick);
						TextView comName = (TextView)row.findViewById(R.id.companyName);
		        		TextView lastPrice = (TextView)row.findViewById(R.id.lastPrice);
	        		    TextView lastTime = (TextView)row.findViewById(R.id.lastTime);
			     		TextView changeValue = (TextView)row.findViewById(R.id.changeValue);
		        		TextView changePct = (TextView)row.findViewById(R.id.changePct);
		        		TextView afterHourQuotes = (TextView)row.findViewById(R.id.afterHourQuotes);
	
						// Extended-hours quotes replace the company name only while the US market
						// is closed and all four extended fields hold more than one character.
						if (!Utils.isUSMktOpen() && stk.extPrice.length() > 1 && stk.extChangePct.length() > 1 && stk.extChange.length() > 1 && stk.extTime.length() > 1)
						{
							afterHourQuotes.setVisibility(View.VISIBLE);
							comName.setVisibility(View.GONE);
							lastTime.setVisibility(View.INVISIBLE);
							String color = stk.extChange.startsWith("-") ? RED : GREEN;
							// Adds a percent sign only when the value has none after its first
							// character, e.g. 1.5 becomes 1.5%.
							String pct = stk.extChangePct.indexOf('%') > 0 ? "" : "%";
							afterHourQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>", stk.getExtTime(), stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));
						}
						else
						{
							comName.setVisibility(View.VISIBLE);
							lastTime.setVisibility(View.VISIBLE);
							afterHourQuotes.setVisibility(View.GONE);
						}
	
						row.setTag(stkp);
						// A row with a null or zero quantity hides the position block.
						if (stkp.quantity != null && stkp.quantity != 0.0)
						{
							View positionView = row.findViewById(R.id.positionView);
							
							positionView.setVisibility(View.VISIBLE);
							// A pending order shows its action, size and price, e.g. BUY 10 @
							// 12.50, and hides both P/L labels.
							if (stkp.orderNumber != null)
							{
								TextView lblPosition = (TextView) row.findViewById(R.id.lblPosition);
								lblPosition.setText(String.format("%s %.0f @ %.2f", stkp.tradeAction, stkp.quantity, stkp.avgPrice));
	
								TextView lblMktValue = (TextView) row.findViewById(R.id.lblMktValue);
								lblMktValue.setText("");

								TextView lblPl = (TextView) row.findViewById(R.id.lblPl);
								lblPl.setText("");
								
								TextView lblDayPl = (TextView) row.findViewById(R.id.lblDayPl);
								lblDayPl.setText("");

								lblPl.setVisibility(View.GONE);
								lblDayPl.setVisibility(View.GONE);
							}
							else
							{
								TextView lblPosition = (TextView) row.findViewById(R.id.lblPosition);
								lblPosition.setText(String.format("%.0f @ %.2f", stkp.quantity, stkp.avgPrice));

								TextView lblMktValue = (TextView) row.findViewById(R.id.lblMktValue);
								lblMktValue.setText(String.format("Mkt Value: %.2f", stkp.getMktValue()));

								TextView lblPl = (TextView) row.findViewById(R.id.lblPl);
								lblPl.setText(String.format("P/L:%.2f", stkp.getUPL()));
								
								TextView lblDayPl = (TextView) row.findViewById(R.id.lblDayPl);
								lblDayPl.setText(String.format("Day's P/L:%.2f", stkp.getDaysUPL()));

								// Only a positive P/L is green; zero shows in red.
								lblPl.setTextColor(stkp.getUPL() > 0 ? GREEN_COLOR : RED_COLOR);
								lblDayPl.setTextColor(stkp.getDaysUPL() > 0 ? GREEN_COLOR : RED_COLOR);
								
								lblPl.setVisibility(View.VISIBLE);
								lblDayPl.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							View positionView = row.findViewById(R.id.positionView);
							
							positionView.setVisibility(View.GONE);
						}
	
		        		// Display symbol: a leading '^' is dropped; otherwise the text from the
		        		// first '=' on is cut, so ABC=X shows as ABC.
		        		String sym = stk.symbol;
		        		if (sym.charAt(0) == '^')
		        			sym = sym.substring(1);
		        		else
		        		if (sym.indexOf('=') > 0)
		        			sym = sym.substring(0, sym.indexOf('='));
	
		        		if (!stk.isOption)
		        		{
			        		tick.setText(sym);
			        		comName.setText(stk.name);
		        		}
		        		else
		        		{
		        			// Option rows use the option data: the underlying symbol and right
		        			// become the ticker, and the expiry date, strike and right become the
		        			// name.
		        			JSONObject jso = stk.getOptionData();
		        			tick.setText(jso.getString("symbol") + " " + jso.getString("right"));
		        			comName.setText(String.format("%s/%s/%s %s %s", jso.getString("year"), jso.getString("month"), jso.getString("day"), jso.getString("strike"), jso.getString("right")));
		        		}
		        		String cl = "";
		        		if (stk.priceDiff > 0)
		        			cl = GREEN;
		        		else
		        		if (stk.priceDiff < 0)
		        			cl = RED;
		        		// Splits the last price at priceDiffInd: the leading part is black and the
		        		// rest takes the direction color, so 12.345 with index 4 gives 12.3 in
		        		// black and 45 in color. An index outside the string makes substring
		        		// throw, and then the whole price is black.
		        		String askprice = null;
		        		try
		        		{
		        			askprice = String.format("<font color='#000000'>%s</font><font color='%s'>%s</font>", stk.last.substring(0, stk.priceDiffInd), cl, stk.last.substring(stk.priceDiffInd));
		        		}
		        		catch (Exception ex)
		        		{
		        			askprice = String.format("<font color='#000000'>%s</font>", stk.last); 
		        		}
		        		lastPrice.setText(Html.fromHtml(askprice));
		        		lastTime.setText(stk.getTime());
		        		// A '+' is prepended only when change has no sign, so 0.42 shows as +0.42
		        		// and -0.42 is left as it is; the same prefix goes on the percentage.
		        		int pos = stk.change.indexOf('+');
		        		int m = stk.change.indexOf('-');
		        		String plus =  pos < 0 && m < 0 ? "+" : "";
		        		changeValue.setText(plus + stk.change);
		        		String pct = stk.changePct.indexOf('%') > 0 ? "" : "%";
		        		changePct.setText(plus + stk.changePct + pct);
		        		// Green box only for a positive change; zero or a negative change uses the
		        		// red shape.
		        		if (stk.getChangeValue() > 0)
		        			change.setBackgroundResource(R.drawable.gshape);
		        		else
		        			change.setBackgroundResource(R.drawable.rshape);
	
		        		View askBidV = row.findViewById(R.id.askBidView);
		        		if (stk.hasAskBid())
		        		{
		        			askBidV.setVisibility(View.VISIBLE);
		        			TextView ask = (TextView) row.findViewById(R.id.askView);
		        			TextView bid = (TextView) row.findViewById(R.id.bidView);
		        			ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
		        			bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
		        		}
		        		else
		        			askBidV.setVisibility(View.GONE);
	
			        	// Stores this row on the quote object for its symbol.
			        	stk.view = row;
					}
					
					return (row);
				}
			};
	
			if (listView != null)
			{
				listView.setAdapter(adapter);
				// Taps open the detail screen for the tapped row's stock, read from the tag set in
				// getView. Taps are ignored for notClickable portfolios, untagged rows and option
				// rows.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						if (portfolio.notClickable)
							return;
						Stock stk = null;
						// With swipe menus the clicked view is the wrapper layout, so the tag is
						// read from its content view.
						if (view instanceof SwipeMenuLayout)
							stk = (Stock) ((SwipeMenuLayout)view).getContentView().getTag();
						else
							stk = (Stock) view.getTag();
						
						if (stk == null || stk.isOption)
							return;
						
						Intent i = new Intent(activity, StockDetailView.class);
						i = new Intent(activity, StockDetailActivity.class);
						i.putExtra("ticker", stk.symbol);
						startActivity(i);
					}
				});
			}
		}
		
	}
	
	/**
	 * Creates the price handler once and reuses it on later reloads, then starts DataStreamer for
	 * the current portfolio.
	 */
	public void startStream ()
	{
		if (updater == null)
			updater = new PriceUpdateHandler (this);
		
		DataStreamer.start (updater, portfolio);
	}

	/**
	 * type 1 buys and 2 sells. Any other value closes the position: the side is opposite to the
	 * holding and the size is its absolute value cast to int, so quantity -150.0 sends BUY with
	 * quantity 150, and 2.7 would send 2.
	 */
	public void trade (Stock stk, int type)
	{
		this.symbol = stk.symbol;
		Intent intent = new Intent(this, BrokerTradeActivity.class);
		intent.putExtra("ticker", symbol);
		intent.putExtra("broker", broker);
		if (type == 1)
			intent.putExtra("action", "BUY");
		else
		if (type == 2)
			intent.putExtra("action", "SELL");
		else
		{
			if (stk.quantity > 0)
				intent.putExtra("action", "SELL");
			else
				intent.putExtra("action", "BUY");
			intent.putExtra("quantity", ""+(int)Math.abs(stk.quantity));
		}
		
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Runs tit.cancelOrder on a worker thread; this method returns at once and does not refresh
	 * the list itself.
	 */
	public void cancel (final Stock stk) 
	{
		new Thread () 
		{
			public void run ()
			{
				tit.cancelOrder(stk);
			}
		}.start();
	}
	
	/**
	 * Receives DataStreamer messages on the thread that created it. Each message refreshes the
	 * header totals first. The string update redraws the whole list, and a Stock redraws only its
	 * own row when that row is on screen.
	 */
	class PriceUpdateHandler extends Handler 
	{
		Context ctx;
		public PriceUpdateHandler (Context c)
		{
			ctx = c;
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				Object o = msg.obj;

				populateInfo();

				if (o instanceof String)
				{
					if (((String)o).equals("update"))
						adapter.notifyDataSetChanged();
				}
				else
				{
					Stock stk = (Stock) msg.obj;
					if (stk != null)
					{
						List<String> l = portfolio.getStockList();
						// The row position is the symbol's index plus one for the header: index 2
						// becomes row 3, and with first visible row 1 its child is at 3 - 1 = 2.
						int n = l.indexOf(stk.symbol);
						// indexOf gives -1 when the symbol is not in the list, so after the
						// increment n is 0, the header row, which this test leaves alone.
						if (++n > 0) // shift by one row for the list header
						{
							ListView list = (ListView) findViewById(R.id.positionsList);
							int start = list.getFirstVisiblePosition();
							int end = list.getLastVisiblePosition();
							if (n >= start && n <= end)
							{
								// Rebinds the visible row in place through getView, passing the
								// current child as the view to reuse, then fades the change box
								// when priceChange is set.
								View v = list.getChildAt(n - start);
								View change = list.getAdapter().getView(n, v, list).findViewById(R.id.change);
								if (change != null && stk.priceChange)
								{
						            Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade);
						            change.startAnimation(fadeInAnimation);
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				// An exception during an update is reported here rather than thrown out of the
				// handler.
				ExceptionReport.report(ex);
			}
		}
	}
}
