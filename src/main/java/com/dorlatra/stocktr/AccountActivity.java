/*
 * Shows a paper-trading account: a value summary, the user's name, picture and rank, and a
 * pull-to-refresh swipe list of positions and pending orders. onStart calls refreshPositions,
 * which fetches account data on a worker thread and stores the accounts and the chosen account in
 * DataModel. It then hands off to the main thread, where showAccount rebuilds the positions rows
 * and a Portfolio, and reloadInfo starts price streaming, fills the summary and binds the list.
 * Streamer messages go to PriceUpdateHandler, which refreshes the figures and animates changed
 * rows. Swipe actions open TradeActivity or send an order cancel, and a cancel is followed by
 * another refresh.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ServerRequest;
import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class AccountActivity extends BaseActivity {

	/**
	 * Created once, on the first setListAction call; while it is non-null, later calls only tell
	 * it the data changed.
	 */
	ArrayAdapter<String> adapter;
	ProgressDialog dialog;
	/**
	 * Rebuilt by every showAccount call; populateInfo reads its totals and startStream hands it to
	 * the streamer.
	 */
	Portfolio portfolio;
	/**
	 * Created lazily by startStream and then reused, so repeated reloads keep one handler.
	 */
	Handler updater;
    /**
     * Cached after the first download, so later populateInfo calls can reuse it without fetching
     * again.
     */
    Bitmap profileImage;
    public ImageView profileView;
    /**
     * Caches a Bitmap carried in msg.obj and displays it; messages with a null obj are ignored.
     */
    final Handler imghandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj!=null){
				profileImage = (Bitmap) msg.obj;
				profileView.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};
    /**
     * Set true once loadProfileImage has run, even when no URL was found or the download failed,
     * so the picture is requested once per activity instance.
     */
    Boolean imageLoaded=false;
  	
    /**
     * Emptied each time setListAction refreshes an existing adapter.
     */
    Map<String, View> rows = new HashMap<String, View>();
    
    /**
     * Row model for the list: marker rows whose symbol starts with '-', holdings, and pending
     * orders (tradeAction set); the list's own positions are one ahead of these indexes because of
     * the refresh header.
     */
    List<Stock> positions;

    View header;
    
    private ListView listView;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		setTitle("Paper Trade");

		
		View lv = findViewById(R.id.positionsList);

		listView = (ListView)lv;
	
        // Shows the current account name and number; tapping it opens a popup with one entry per
        // account.
        Button btn =  (Button) findViewById(R.id.txtAccountNumber);
        
        
		 btn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                PopupMenu popup = new PopupMenu(AccountActivity.this, btn);
	                JSONArray acts =  DataModel.accounts; 
	                for(int i =0; i<acts.length();i++){
	                    JSONObject act = acts.getJSONObject(i);
	                    // Each title is "name:actNum" and is parsed back when the item is picked.
	                    popup.getMenu().add(act.getString("name")+":"+act.getString("actNum"));
	                }
	                //registering popup with OnMenuItemClickListener
	                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	                    public boolean onMenuItemClick(MenuItem item) {
	                    	String title = item.getTitle().toString();
	                    	// Takes the text after the first ':' as the account number, e.g.
	                    	// "Main:1234" gives "1234".
	                    	int n = title.indexOf(':');
	                    	String actNum = title.substring(n+1);
	                   	 // Stores the choice so the next refreshPositions selects this account
	                   	 // again.
	                   	 DataModel.getDataModel().setAttr("curAcct", actNum);
	                    	 showAccount(actNum);

	                    	return true;
	                    }
	                });

	                popup.show();//showing popup menu
	            }
	        });
	}
	/**
	 * Finds the account with this number in DataModel.accounts; if there is no match, nothing
	 * changes. On a match it makes that account current and builds rows in this order: header, "-
	 * Positions", holdings, "- Pending orders", open trades. It then wraps the rows in a Portfolio
	 * and calls reloadInfo.
	 */
	private void showAccount(String actNum){
		 JSONArray ary = DataModel.accounts;
			JSONObject jso=null;
			for(int i=0; i<ary.length(); i++){
				JSONObject jo = ary.getJSONObject(i);
				if(jo.getString("actNum").equals(actNum)){
					jso = jo;
					break;
				}

			}
			if(jso!=null){
		    	 DataModel.actInfo =   jso;
			 positions = new ArrayList<Stock>();
            // Entries whose symbol starts with '-' are shown as header/section rows
            Stock headerStock =new Stock();
            headerStock.symbol="- Header";
			positions.add(headerStock);
			Stock positionsStock = new Stock();
			positionsStock.symbol="- Positions";
			positions.add(positionsStock);

			 JSONObject actinfo =  jso;
				 // Both arrays are optional; if one is missing, its section shows only its label
				 // row.
				 if(actinfo.has("positions")){
			 for(Object o: actinfo.getJSONArray("positions").getArray()){
			 	JSONObject j = (JSONObject)o;
			 Stock sk = new Stock();
			 sk.symbol = j.getString("symbol");
			 sk.quantity = j.getDouble("quantity");
			 sk.avgPrice = j.getDouble("price");
			 positions.add(sk);
			 }
			 }
			 Stock pendingStock = new Stock();
			 pendingStock.symbol = "- Pending orders";
			 positions.add(pendingStock);
		if(actinfo.has("trades")){
			 for(Object o: actinfo.getJSONArray("trades").getArray()){
			 	JSONObject j = (JSONObject)o;
			 Stock sk = new Stock();
			 sk.symbol = j.getString("symbol");
			 sk.quantity = j.getDouble("quantity");
			 sk.avgPrice = j.getDouble("price");
			// An "act" of "1" means BUY and any other value means SELL; a non-null tradeAction is
			// what marks the row as a pending order, and tradeId is what cancel sends.
			sk.tradeAction = "1".equals(j.getString("act"))? "BUY":"SELL";
			sk.tradeId = j.getLong("id");
			 positions.add(sk);
			 }
			 }
			 
			 
			 // The Portfolio gets every row, marker rows and pending orders included, plus the
			 // account's cash.
			 Portfolio p= new Portfolio("");
			 p.setStocks(positions);
			 p.cash = actinfo.getDouble("cash");
			 portfolio = p;
			 reloadInfo();

        }		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.paper_trade, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		if (id == R.id.act_trade) {
			// Request code 1 is also used by trade().
			Intent intent = new Intent(this, TradeActivity.class);
			
			startActivityForResult(intent, 1);
		}  else if (id == R.id.act_fxtrade) {
			Intent intent = new Intent(this, CurrencyActivity.class);
			intent.putExtra("trade", "YES");
			this.startActivity(intent);
		} else if (id == R.id.act_logout) {
			// Logout clears the stored user and closes the screen.
			DataModel.setUserInfo(null);
			this.finish();
			
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * Runs on every return to the foreground, including after TradeActivity closes, so the
	 * positions always come from a fresh server fetch.
	 */
	public void onStart() {
		super.onStart();
		refreshPositions();
	}

	/**
	 * Streaming starts first, so the streamer holds the new portfolio before the summary is drawn;
	 * after that the refresh spinner stops and the list is bound or refreshed.
	 */
	private void reloadInfo() {
		startStream();

		populateInfo();
		((SwipeMenuListView) listView).onCompleteRefreshing();
		setListAction();

	}

	/**
	 * The handler is created on the calling (main) thread, so showAccount runs there once the
	 * worker thread finishes; the worker does the network request and updates DataModel.
	 */
	private void refreshPositions() {
		final Handler hd = new Handler() {
    public void handleMessage(Message msg) {
		showAccount(DataModel.actInfo.getString("actNum"));

          }
		};


		Thread t = new Thread() {
			public void run() {
				JSONObject jso = DataModel.getUserinfo();
				ServerRequest req = new ServerRequest();
				req.setJso(jso);
				req.setUrl(DataModel.TRADE_URL + "?cmd=actInfo");
				String res = req.getResponse();
				try {
					JSONObject actinfo =   new JSONObject(res);
					JSONObject	user = DataModel.getUserinfo();
					// userId is copied only when the user lacks one, and img is overwritten only
					// when the user already has one; the user record is saved either way.
					if(!user.has("userId")&& actinfo.has("userId")){
						user.put("userId", actinfo.getString("userId"));
					}
					if(user.has("img") && actinfo.has("img")){
						user.put("img", actinfo.get("img"));
					}
					DataModel.save();
				  JSONArray ary =  actinfo.getJSONArray("accounts");
				  DataModel.accounts=ary;
				  
							 // The account last picked in the popup, if there is one.
							 String curAcct = DataModel.getDataModel().getAttr("curAcct");
							 
							JSONObject curAct = null;
							 if(curAcct!=null){
								 for(int i=0; i<ary.length(); i++){
									 JSONObject act = ary.getJSONObject(i);
									 if(act.getString("actNum").equals(curAcct)){
										 curAct = act;
										 break;
									 }
								 }
							 }
							 // Falls back to the first account when no current account is stored
							 // or it no longer exists; an empty accounts array throws and ends the
							 // refresh, as a failed request or a malformed reply does.
							 if(curAct ==null)DataModel.actInfo = ( JSONObject) ary.get(0);
							 else DataModel.actInfo = curAct;
                    	
				} catch (Exception e) {
					// The account shown stays; only the refresh spinner stops.
					runOnUiThread(new Runnable() {
						public void run() {
							((SwipeMenuListView) listView).onCompleteRefreshing();
						}
					});
					return;
				}
                
               // Reached only on success; the message carries no data and only triggers
               // showAccount.
               hd.sendMessage(new Message());

			}
		};
		t.start();
	}

	/**
	 * Picks a picture URL: a numeric "img" selects the service image for that id; otherwise type
	 * "2" builds a picture URL from "uid", and type "4" uses a stored "image" URL. Any other case
	 * yields no URL and nothing is loaded. For example, img "17" parses and is used, while img
	 * "abc" fails to parse and falls through to the type check.
	 */
	private void loadProfileImage(ImageView iv) {
        String url = null;
        Integer imn = null;
		JSONObject user = DataModel.getUserinfo();
		if(user.has("img")){
			String imgstr = user.getString("img");
			try{
				imn = Integer.parseInt(imgstr);
			}catch(Exception e){
				
			}
		}
		if(imn!=null){
			url="http://www.papertrade-host.example/service?cmd=profileImg&type=img&userId="+user.getString("img");
		}else{
			String type = user.getString("type");
		
			if("2".equals(type)){
				url="https://graph.facebook.com/"+user.getString("uid")+"/picture?width=80&height=80";
			}else if("4".equals(type)){
				if(user.has("image"))url = user.getString("image");
			}
			
		}
		
    	if (url != null) {
		showProfileImg(iv,url);
			
        }    	
	}
	/**
	 * Downloads and decodes the image on a new thread, then sets it on the main thread; an
	 * exception is only printed and leaves the view unchanged. If decodeStream cannot decode the
	 * data, it returns null and the view is cleared.
	 */
	private void showProfileImg(ImageView imageView, final String url) {
		profileView = imageView;
		Thread t = new Thread() {
			public void run() {
				try {
					URL url1 = new URL(url);
					HttpURLConnection con = (HttpURLConnection) url1
							.openConnection();
					HttpURLConnection.setFollowRedirects(true);
					InputStream in = con.getInputStream();
					profileImage = BitmapFactory.decodeStream(in);
					
					runOnUiThread(new Runnable() {
                        public void run() {
                        	profileView.setImageBitmap(profileImage);
                        }
                    });

					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();

	}

	/**
	 * Returns early when no account is selected. The total is portfolio market value plus account
	 * cash; e.g. 1500.00 in holdings and 8500 cash show 10000.00. Cash is shown as the raw JSON
	 * string, while the other figures are formatted to two decimals.
	 */
	private void populateInfo() {
		JSONObject	jso = DataModel.actInfo;
		if(jso==null)return;
		double val = portfolio.getMktValue();
		double cash = jso.getDouble("cash");
		double margin  = portfolio.getMargin();
		
		val+= cash;
	
		
		double upl = portfolio.getUPL();


		double tupl = portfolio.getDayUPL();
		
		
		Button b= (Button)findViewById(R.id.txtAccountNumber);

		b.setText(String.format("%s(%s)  \u25bc", jso.getString("name"), jso.getString("actNum")));
		
		
		TextView totalValueView = (TextView) findViewById(R.id.txtTotalValue);
		// If the layout lacks the summary views, the rest of the screen is left untouched.
		if (totalValueView == null)
			return;

		totalValueView.setText(String.format("%.2f", val));

		TextView cashView = (TextView) findViewById(R.id.txtCash);
		cashView.setText(jso.getString("cash"));

		TextView marginView = (TextView) findViewById(R.id.txtMargin);
		marginView.setText(String.format("%.2f", margin));

		TextView plView = (TextView) findViewById(R.id.txtPl);
		plView.setText(String.format("%.2f", upl));

		TextView dayPlView = (TextView) findViewById(R.id.txtDayPl);
		dayPlView.setText(String.format("%.2f", tupl));

		TextView nameView = (TextView) findViewById(R.id.userName);
		
		JSONObject user = DataModel.getUserinfo();
		// The name is preferred over the nickname; with neither, the previous text stays.
		if(user.has("name")){
			nameView.setText(user.getString("name"));
		}else if(user.has("nickname")){
			nameView.setText(user.getString("nickname"));
		}

		ImageView img  =(ImageView)findViewById(R.id.userImage);
		
    	// Only the first call fetches the picture; later calls reuse the cached bitmap if the
    	// download succeeded.
    	if (!imageLoaded) {
        	loadProfileImage(img);
        	imageLoaded=true;
    	}else{
    		if(profileImage!=null){
    			img.setImageBitmap(profileImage);
    		}
    	}
    	
		TextView rankView = (TextView) findViewById(R.id.userRank);
		
		View leaderboard = findViewById(R.id.leaderboard);
		// Rank and leaderboard appear only when a rank is present and is not "-".
		if(jso.has("rank") && !jso.getString("rank").equals("-")){
			
			try{
				leaderboard.setVisibility(View.VISIBLE);
				rankView.setVisibility(View.VISIBLE);
				// Arguments are rank, colour, arrow and absolute change: prevRank 12 and rank 9
				// give a difference of 3, green, and "(↑3)"; prevRank 5 and rank 8 give -3, a down
				// arrow, and "(↓3)".
				String fmt = "<font color='#333333'>Rank:</font><b> <font size=16>%d</font> <font size=12 color='%s'> (%s%d)</font></b>";
				int rankdf = 0;
				if(jso.has("prevRank")){
					try{
						// A positive difference means the rank number fell, i.e. the account
						// moved up, and is shown with the up arrow; the absolute value is displayed.
						rankdf = jso.getInt("prevRank")-jso.getInt("rank");
					}catch(Exception e){}
				}
				String color = "black";
				String arrow = "";
				if(rankdf>0){
					color = "#3c7c04";
					arrow = "\u2191";
				}else if(rankdf<0){
					color = "#3d21b02";
					arrow = "\u2193";
				}
				rankdf=Math.abs(rankdf);
				String rankText = String.format(fmt,jso.getInt("rank"), color, arrow, rankdf);

				rankView.setText(Html.fromHtml(rankText));
			}catch(Exception e){
				
			}
			
		}else{
			rankView.setVisibility(View.INVISIBLE);
			leaderboard.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Converts dp to pixels with +0.5, so truncating to int rounds: 90dp at density 1.5 gives
	 * 135.5, which becomes 135.
	 */
	private static float dp2px(int dip, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale + 0.5f;
	}

	public void hideView(View view) {
		// Collapses the view to zero height rather than changing its visibility, and showView
		// undoes this; recycled rows rely on both being applied each time.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

		view.setLayoutParams(lp);
	}

	public void showView(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
	}

	/**
	 * Type 1 buys, type 2 sells, and any other type closes the position by trading the opposite
	 * side for the whole size. Quantity -25 gives BUY "25", and 10.7 gives SELL "10", because the
	 * int cast truncates.
	 */
	public void trade(Stock stk, int type) {
		Intent intent = new Intent(this, TradeActivity.class);
		intent.putExtra("ticker", stk.symbol);
		if(type ==1){
            intent.putExtra("action", "BUY");
		}else if(type ==2){
			intent.putExtra("action", "SELL");
		}else{
            if(stk.quantity>0)intent.putExtra("action", "SELL");
            else intent.putExtra("action", "BUY");
            intent.putExtra("quantity",""+ (int)Math.abs(stk.quantity));
		}


		startActivityForResult(intent, 1);

	}

	/**
	 * The request is built on the caller's thread and sent on a worker thread; the response is
	 * ignored, and the main-thread handler refreshes the account whether or not the cancel
	 * succeeded.
	 */
	public void cancel(Stock stk) {
		ServerRequest req = new ServerRequest();
		String url= DataModel.TRADE_URL+"?cmd=deleteOrder";
		req.setUrl(url);
		req.addParameter("aid", DataModel.actInfo.getString("aid"));
		
		req.addParameter("orderId",""+stk.tradeId);
		Handler hd =new Handler(){
			public void handleMessage(Message msg){
				refreshPositions();
			}
		};
		Thread t = new Thread(){
			public void run(){
				req.getResponse();
				hd.sendMessage(new Message());
			}
		};
		t.start();
	}

	/**
	 * The first call wires the refresh listener, swipe menu, adapter and click handling; later
	 * calls only clear rows and redraw from the current positions.
	 */
	public void setListAction() {

		if(adapter!=null){
			rows.clear();
			adapter.notifyDataSetChanged();
			listView.invalidateViews();
			return;
		}
		final Activity activity = this;
		
		((SwipeMenuListView) listView)
				.setListener(new PullRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						refreshPositions();
					}

				});

		// Every row gets three 90dp items: index 0 BUY, 1 SELL, 2 a third action whose label
		// shouldSwipe sets.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu, int position) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(67, 148, 13)));
				openItem.setWidth((int) dp2px(90, activity));

				openItem.setTitle("BUY");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem sellItem = new SwipeMenuItem(getApplicationContext());
				sellItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				sellItem.setWidth((int) dp2px(90, activity));
				sellItem.setTitle("SELL");
				sellItem.setTitleSize(18);
				sellItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(sellItem);

				SwipeMenuItem cancelItem = new SwipeMenuItem(getApplicationContext());
				cancelItem.setBackground(new ColorDrawable(Color.rgb(204, 204, 204)));
				cancelItem.setWidth((int) dp2px(90, activity));
				cancelItem.setTitleSize(18);
				cancelItem.setTitleColor(Color.WHITE);
				cancelItem.setTitle("Cancel");
				menu.addMenuItem(cancelItem);

			}
		};
		if (listView != null) {
			
			// Maps the list position back to a row with position-1; marker rows are not swipeable.
			// For other rows, the third item reads "Cancel" on pending orders and "Close" on
			// holdings. Any exception, such as index -1 for the refresh header, blocks the swipe.
			SwipeMenuListView.OnBeforeSwipeListener obf =  new SwipeMenuListView.OnBeforeSwipeListener () {
				public boolean shouldSwipe(int position, View itemView) {
					try{
					Stock stkp = positions.get(position-1);
					if(!stkp.symbol.startsWith("-")){
						if(itemView instanceof SwipeMenuLayout){
							SwipeMenuLayout sl = (SwipeMenuLayout)itemView;
							TextView tv= (TextView)sl.getMenuItem(2);
							if(tv!=null){
								if(stkp.tradeAction!=null){
									tv.setText("Cancel");
								}else{
									tv.setText("Close");
								}
							}
						}
					
						return true;
					}
					return false;
					}catch(Exception e){
						return false;
					}
				};
			};
			
			((SwipeMenuListView) listView).setOnBeforeSwipeListener(obf);
			((SwipeMenuListView) listView).setMenuCreator(creator);
			((SwipeMenuListView) listView)
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
							Stock stkp = positions.get(position);

							// Index 2 closes a holding through trade type 3, or cancels the order
							// when the row is a pending trade.
							switch (index) {
							case 0:

								trade(stkp, 1);
								break;
							case 1:
								trade(stkp, 2);
								break;
							case 2:
								if(stkp.tradeAction==null){
									trade(stkp, 3);
								}else{
									cancel(stkp);
									
								}
								break;
							}
							// false : close the menu; true : not close the menu

							return false;
						}
					});

			// The one-element array passed in is not read, because count and items come from
			// positions; this lets notifyDataSetChanged pick up the new list that showAccount
			// builds.
			adapter = new ArrayAdapter<String>(this,
					R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {
				@Override
				public int getCount() {
					return positions.size();
				}

				@Override
				public String getItem(int position) {
					return positions.get(position).symbol;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}


				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = convertView;
					Stock stkp = positions.get(position);
					// Quote fields come from the shared Stock.getStock entry for the symbol, while
					// quantity, cost and order data come from the row itself.
					Stock stk = Stock.getStock(stkp.symbol);
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					if (row == null) {
						row = inflater.inflate(R.layout.list_stock_account_view, parent,
								false);
					}

					View headerV = row.findViewById(R.id.tableHeader);
					View sectionV = row.findViewById(R.id.section);
					View bodyV = row.findViewById(R.id.content_body);
					// Row kind follows the symbol: "- Header" shows the table header, other '-'
					// symbols show a section label, and the rest show the quote body. Each branch
					// sets all three parts, because rows are recycled.
					if(stkp.symbol.equals("- Header")){
						showView(headerV);
						hideView(sectionV);
						hideView(bodyV);
						
					}else if(stkp.symbol.charAt(0)=='-'){
						hideView(headerV);
						showView(sectionV);
						hideView(bodyV);
					}else{
						hideView(headerV);
						hideView(sectionV);
						showView(bodyV);
					}

					View alertView = row.findViewById(R.id.alertView);
					if (alertView != null) {

						if (stkp.tradeAction!=null){
							alertView.setVisibility(View.VISIBLE);
							TextView alertTime = (TextView) alertView
									.findViewById(R.id.lblAlertTime);
							TextView alertText = (TextView) alertView
									.findViewById(R.id.lblAlertText);
							alertTime.setVisibility(View.GONE);
							
							// Prices at or below 0.0001 count as market orders, e.g. SELL, 100 and
							// 0 show "SELL 100 @ Market Price".
							alertText.setText(String.format("%s %.0f @ %s",stkp.tradeAction,stkp.quantity,(stkp.avgPrice>0.0001? stkp.avgPrice+"":"Market Price") ));
							
							} else {
								alertView.setVisibility(View.GONE);
							}
					}

					String symbol = stkp.symbol;

					if (!stkp.symbol.equals("- Header")){
							
					if (stkp.symbol.charAt(0)=='-') {
						TextView lbl = (TextView) row.findViewById(R.id.section_label);
						lbl.setText(stkp.symbol.substring(1));
					}else{
						RelativeLayout change = (RelativeLayout) row.findViewById(R.id.change);

						TextView tick = (TextView) row.findViewById(R.id.tick);
						TextView comName = (TextView) row.findViewById(R.id.companyName);
						TextView lastPrice = (TextView) row.findViewById(R.id.lastPrice);
						TextView lastTime = (TextView) row.findViewById(R.id.lastTime);
						TextView changeValue = (TextView) row.findViewById(R.id.changeValue);
						TextView changePct = (TextView) row.findViewById(R.id.changePct);
						
						TextView afterHourQuotes = (TextView) row
								.findViewById(R.id.afterHourQuotes);

						tick.setTextColor(Color.BLACK);
						lastPrice.setTextColor(Color.BLACK);
						comName.setTextColor(Color.BLACK);
						lastTime.setTextColor(Color.BLACK);

						afterHourQuotes.setTextColor(Color.BLACK);

						// The extended-hours line replaces the company name, and hides the time,
						// only when the US market is closed and all four extended fields are
						// longer than one character.
						if (!Utils.isUSMktOpen() && stk.extPrice.length() > 1
								&& stk.extChangePct.length() > 1 && stk.extChange.length() > 1
								&& stk.extTime.length() > 1) {
							afterHourQuotes.setVisibility(View.VISIBLE);

							comName.setVisibility(View.GONE);
							lastTime.setVisibility(View.INVISIBLE);

							String color = "#a21603";
							if (!stk.extChange.startsWith("-")) {
								color = "#048d15";
							}

							// Appends "%" unless the text already has one after its first
							// character.
							String pct = (stk.extChangePct.indexOf('%') > 0 ? "" : "%");
							afterHourQuotes.setText(Html.fromHtml(String.format(
									"Ext: %s %s <font color='%s'>%s(%s%s)</font>", stk.getExtTime(),
									stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));

						} else {
							comName.setVisibility(View.VISIBLE);
							lastTime.setVisibility(View.VISIBLE);

							afterHourQuotes.setVisibility(View.GONE);
						}

						row.setTag(stkp);

						// Position details appear only for non-zero holdings, never for pending
						// orders.
						if(stkp.quantity!=null&& stkp.quantity!=0.0 && stkp.tradeAction==null){
							View positionView = row.findViewById(R.id.positionView);
							positionView.setVisibility(View.VISIBLE);
							TextView lblPosition = (TextView) row.findViewById(R.id.lblPosition);
							String fmt="%.0f @ %.2f";
							// Symbols containing '=' after the first character show cost with four
							// decimals.
							if(stkp.symbol.indexOf('=')>0) fmt="%.0f @ %.4f";
							
							lblPosition.setText(String.format(fmt,stkp.quantity, stkp.avgPrice));
							TextView lblMktValue = (TextView) row.findViewById(R.id.lblMktValue);
							lblMktValue.setText(String.format("Mkt Value: %.2f",stkp.getMktValue()));
							
							TextView lblPl = (TextView) row.findViewById(R.id.lblPl);
							lblPl.setText(String.format("P/L:%.2f",stkp.getUPL()));
							TextView lblDayPl = (TextView) row.findViewById(R.id.lblDayPl);
						
							lblDayPl.setText(String.format("Day's P/L:%.2f",stkp.getDaysUPL()));
							lblPl.setTextColor(stkp.getUPL()>0.0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
							lblDayPl.setTextColor(stkp.getDaysUPL()>0.0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
						}else{
							View positionView = row.findViewById(R.id.positionView);
							positionView.setVisibility(View.GONE);
							
						}
						
						// Display symbol: a leading '^' is dropped, and a symbol with '=' is shown
						// as its first three and next three characters, e.g. "EURUSD=X" becomes
						// "EUR.USD"; this needs at least six characters.
						String sym = stk.symbol;
						if (sym.charAt(0) == '^')
							sym = sym.substring(1);
						else if(sym.indexOf('=')>0){
							sym=sym.substring(0,3)+"."+sym.substring(3,6);
						}

						tick.setText(sym);
						comName.setText(stk.name);

						String cl = "";
						if (stk.priceDiff > 0) {
							cl = "#037b12";
						} else if (stk.priceDiff < 0) {
							cl = "#a21603";
						}
						// Colours the part of the last price from priceDiffInd onward, e.g.
						// "12.345" with index 4 gives "12.3" plain and "45" coloured; a bad index
						// keeps the plain price.
						String askprice = stk.last;
						try {
							askprice = String.format("%s<font color='%s'>%s</font>",
									stk.last.substring(0, stk.priceDiffInd), cl,
									stk.last.substring(stk.priceDiffInd));
						} catch (Exception e) {

						}

						lastPrice.setText(Html.fromHtml(askprice));
						lastTime.setText(stk.getTime());

						// A "+" is added only when the change has neither sign, e.g. "0.25"
						// becomes "+0.25" and "1.2" becomes "+1.2%".
						int pos = stk.change.indexOf('+');

						int m = stk.change.indexOf('-');

						String plus = (pos < 0) && (m < 0) ? "+" : "";

						changeValue.setText(plus + stk.change);
						String pct = (stk.changePct.indexOf('%') > 0 ? "" : "%");
						changePct.setText(plus + stk.changePct + pct);

						// A zero change gets the red background, the same as a loss.
						if (stk.getChangeValue() > 0) {
							change.setBackgroundResource(R.drawable.gshape);
						} else {
							change.setBackgroundResource(R.drawable.rshape);
						}

						

						View askBidV = row.findViewById(R.id.askBidView);
						if (stk.hasAskBid()) {
							askBidV.setVisibility(View.VISIBLE);
							TextView askLbl = (TextView) row.findViewById(R.id.askLabel);
							TextView bidLbl = (TextView) row.findViewById(R.id.bidLabel);
							askLbl.setTextColor(Color.BLACK);
							bidLbl.setTextColor(Color.BLACK);
							TextView ask = (TextView) row.findViewById(R.id.askView);
							TextView bid = (TextView) row.findViewById(R.id.bidView);
							ask.setTextColor(Color.BLACK);
							bid.setTextColor(Color.BLACK);
							// Sizes are shown only when askSize is longer than one character.
							if (stk.askSize.length() > 1) {
								ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
								bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
							} else {
								ask.setText(String.format("%s", stk.askPrice));
								bid.setText(String.format("%s", stk.bidPrice));
							}
						} else {
							askBidV.setVisibility(View.GONE);
						}
					}
					
					}
					return row;
				}
			};
			if (listView != null) {
				listView.setAdapter(adapter);
				
				listView.invalidate();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Subtracts one for the refresh header; out-of-range positions and marker
						// rows are ignored, and stock rows open the detail screen.
						int p = position - 1;
						if(p>=0 && p<positions.size()){
							Stock stk = positions.get(p);
							try {
								if (!stk.symbol.startsWith("-")) {
									Intent intent = new Intent(activity, StockDetailActivity.class);
									intent.putExtra("ticker", stk.symbol);
		
									startActivity(intent);
								}
							} catch (Exception e) {
						}
					}}
				});
			}

		}
	}

	/**
	 * DataStreamer.start is called on every reload, with the same handler and the current
	 * portfolio.
	 */
	public void startStream() {

		if (updater == null) {
			updater = new PriceUpdateHandler(this);
		}

		DataStreamer.start(updater, portfolio);

	}
    public void onMoreFundClick(View v){
    
    }
    public void onTradeLog(View v){
    	Intent it = new Intent(this, NewsReaderActivity.class);
    	String aid = DataModel.actInfo.getString("aid");
    	   // The current time is appended as r, so each URL opened is different.
    	   String url = String.format("https://www.papertrade-host.example/tradelog.html?aid=%s&r=%d",aid ,System.currentTimeMillis());

    	   it.putExtra("url", url);
    	   it.putExtra("title", "Trade Log");
    	   startActivity(it);
    }
    public void onContest(View v){
    	 Intent it = new Intent(this, NewsReaderActivity.class);

    	 JSONObject jso = DataModel.getUserinfo();
    	 // Missing userId, uid or type are sent as empty strings.
    	 String userId = jso.has("userId")?jso.getString("userId"):"";
    	 String uid = jso.has("uid")?jso.getString("uid"):"";
    	 String url = String.format("https://www.papertrade-host.example/contestlist.html?userId=%s&uid=%s&type=%s&r=%d",userId, uid, jso.has("type")? jso.getString("type"):"",System.currentTimeMillis());

    	   it.putExtra("url", url);
    	   it.putExtra("title", "Contests");
    	   startActivity(it);

    }
    public void onLeaderboard(View v){
    	   // Does nothing unless the account belongs to a contest.
    	   if(DataModel.actInfo.has("contestId")){
           	Intent it = new Intent(this, NewsReaderActivity.class);
           	it.putExtra("url", "https://www.papertrade-host.example/leaderboard.jsp?contestId="+DataModel.actInfo.getString("contestId"));
           	it.putExtra("title", "Leader board");
           	startActivity(it);
    	   }
    }
	/**
	 * Created on the main thread in startStream, so the messages it gets are handled there. Every
	 * message first repopulates the summary. The string "update" redraws the whole list, other
	 * strings stop there, and a Stock animates its row. Exceptions are passed to ExceptionReport.
	 */
	class PriceUpdateHandler extends Handler {
		Context ctx;

		public PriceUpdateHandler(Context c) {
			ctx = c;
		}

		public void handleMessage(Message msg) {
			try {
				Object o = msg.obj;

				populateInfo();


				if (o instanceof String) {
					String m = (String) o;
					if (m.equals("update")) {
						adapter.notifyDataSetChanged();
						listView.invalidate();
					}
					return;
				}else{
					Stock stk = (Stock) msg.obj;
					if (stk != null) {
				List<String> l = portfolio.getStockList();
						int n = l.indexOf(stk.symbol);
						// Shifts the index by one so it matches a row position in the list rather
						// than an index into the portfolio's stock list; with no match, -1 becomes
						// 0, the pull header, which is left alone.
						n++;
						if (n > 0) {

							ListView list = (ListView) findViewById(R.id.positionsList);
							
							int start = list.getFirstVisiblePosition();
							int end = list.getLastVisiblePosition();
				
							// Only visible rows are touched; n - start turns the list position
							// into a child index.
							if (n >= start && n <= end) {
						
								View v = list.getChildAt(n - start);
								// getView with the existing child as convertView rebinds that row
								// in place before its change box is found.
								View change = list.getAdapter().getView(n, v, list)
										.findViewById(R.id.change);
								// The fade runs only when the streamer flagged a price change for
								// this stock.
								if (change != null && stk.priceChange) {
				 
									Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade);
									change.startAnimation(fadeInAnimation);
				
								}
							}
					}
				} }
			} catch (Exception e) {
				ExceptionReport.report(e);
			}
		}
	};

}
