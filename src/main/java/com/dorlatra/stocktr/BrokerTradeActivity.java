/*
 * Lets the user build a stock order for one symbol with one broker while showing its live price,
 * then sends the order either through a TradeIt object or through direct REST calls. onCreate
 * reads the ticker and broker extras and fills the action and type spinners. onStart streams
 * prices into updater and loads the broker info stored in DataModel under the broker name into
 * tit, authenticating on a worker thread when no accounts are stored. The send menu item runs
 * doSend, which validates the form and asks tit to review the trade off the UI thread; hand then
 * shows a review dialog whose Submit places the trade. The REST methods post JSON on worker
 * threads and route each reply through processResponse, which can chain into account selection or
 * security questions.
 */
package com.dorlatra.stocktr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;

import data.DataModel;
import data.DataStreamer;
import data.Stock;
import data.TradeIt;
import data.UrlReader;

import util.json.JSONArray;
import util.json.JSONObject;

public class BrokerTradeActivity extends BaseActivity {
	private String tick;
	private String broker;

	/**
	 * Created on the UI thread, so messages from DataStreamer and setPrice are handled there.
	 * Non-Stock messages and quotes for other symbols are dropped. The tail of the last price from
	 * priceDiffInd onward is colored green on a rise, red on a fall, and given an empty color on
	 * no change.
	 */
	Handler updater = new Handler(){
		public void handleMessage(Message msg) {
			Object o = msg.obj;
			if( o == null || !(o instanceof Stock ) ) return;

			Stock stk = (Stock)msg.obj;
			if( !stk.symbol.equals(tick)) return;

			TextView tv = (TextView) findViewById(R.id.txtCurPrice);
			if(tv == null) return;
			String cl = "";
			if(stk.priceDiff>0) cl = "#037b12";
			else if(stk.priceDiff<0) cl = "#a21603";

			String askprice = stk.last;
			try {
				// For example, a last of "123.45" with priceDiffInd 4 shows "123." plain and "45"
				// colored. If the substring fails, for instance on an out-of-range index, the
				// uncolored last price stays.
				askprice = String.format("%s<font color='%s'>%s</font>", stk.last.substring(0,stk.priceDiffInd), cl,stk.last.substring(stk.priceDiffInd));
			}catch(Exception e){}

			tv.setText(Html.fromHtml(askprice));
			tv = (TextView) findViewById(R.id.txtPriceChange);
			if(tv == null) return;

			String chg = String.format("%s (%s)", stk.change, stk.changePct);   //+3.43 (1.22%)"
			tv.setText(chg);
			// A zero change is shown in red, because only a positive value picks green.
			tv.setTextColor(stk.getChangeValue()>0? Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));

			// The ask/bid row is hidden when the stock has no ask/bid data, so stale values from
			// an earlier symbol are not left visible.
			if(stk.hasAskBid()) {
				findViewById(R.id.askBidView).setVisibility(View.VISIBLE);
				tv = (TextView) findViewById(R.id.askView);
				if(tv==null) return;
				tv.setText(String.format("%s x %s", stk.askPrice,stk.askSize));

				tv = (TextView) findViewById(R.id.bidView);
				if(tv==null) return;
				tv.setText(String.format("%s x %s", stk.bidPrice,stk.bidSize));
			}else{
				findViewById(R.id.askBidView).setVisibility(View.GONE);
			}
		}
	};
	ProgressDialog dialog;

	public String getBroker(){
		return broker;
	}

	/**
	 * The broker's stored auth info must exist and parse as JSON. Order fields are written both
	 * under orderInfo and at the top level; doSend reads the top-level copies. Spinner positions
	 * index ptype and ttype directly, so the resource arrays must keep this order: type 0 market
	 * and 1 limit; action 0 buy, 1 sell, 2 sellShort, 3 buyToCover. An extra spinner item would
	 * index past the array.
	 */
	public JSONObject createReqObject(){
		JSONObject jso = new JSONObject();
		String authJson = DataModel.getDataModel().getAttr(getBroker());
		JSONObject auth = new JSONObject(authJson);
		JSONObject order = new JSONObject();
		jso.put("broker", getBroker());
		jso.put("authenticationInfo",auth);
		jso.put("orderInfo",order);
		jso.put("publisherDomain", "StockTracker");
		jso.put("asynch", "false");
		jso.put("action","trade");
		jso.put("supportMultiAccounts", "true");

		Spinner act = (Spinner) findViewById(R.id.tradeAction);
		Spinner etype = (Spinner) findViewById(R.id.tradeType);
		EditText equantity = (EditText) findViewById(R.id.txtQuantity);
		EditText eprice = (EditText) findViewById(R.id.txtPrice);

		String lmtprice = eprice.getText().toString();
		String quantity = equantity.getText().toString();
		String ptype[] = {"market","limit"};
		String ttype[] = {"buy","sell","sellShort","buyToCover"};
		// A market order always sends "0.0", whatever is typed in the price field.
		if(etype.getSelectedItemPosition()==0) lmtprice = "0.0";  // no price for Market order
		JSONObject price = new JSONObject();
		price.put("limitPrice", lmtprice);
		price.put("type", ptype[etype.getSelectedItemPosition()]);

		order.put("price", price);
		order.put("quantity", quantity);
		// Hyphens become dots, so "BRK-B" is sent as "BRK.B".
		order.put("symbol",tick.replace( '-', '.'));
		order.put("action",ttype[act.getSelectedItemPosition()]);
		order.put("expiration", "day");

		jso.put("limitPrice", lmtprice);
		jso.put("type", ptype[etype.getSelectedItemPosition()]);
		jso.put("price", price);
		jso.put("quantity", quantity);
		jso.put("symbol",tick.replace( '-', '.'));
		jso.put("action",ttype[act.getSelectedItemPosition()]);
		jso.put("expiration", "day");

		return jso;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_broker_trade);
		// tick may be null here; onStart then shows "Select Symbol" and validForm refuses to send.
		tick = getIntent().getStringExtra("ticker");
		broker = getIntent().getStringExtra("broker");
		String action = getIntent().getStringExtra("action");
		EditText equantity = (EditText) findViewById(R.id.txtQuantity);
		String quantity = getIntent().getStringExtra("quantity");
		if(quantity != null)
			equantity.setText(quantity);

		setTitle("Trade with " + broker);
		Spinner spinner = (Spinner) findViewById(R.id.tradeAction);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.broker_trade_action, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A "SELL" extra selects position 1, which createReqObject maps to "sell". Any other value
		// keeps buy.
		if("SELL".equals(action))
			spinner.setSelection(1);

		spinner = (Spinner) findViewById(R.id.tradeType);
		adapter = ArrayAdapter.createFromResource(this,R.array.broker_trade_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Uses request code 1. onActivityResult does not check the code and only takes the "tick"
	 * extra on RESULT_OK.
	 */
	public void selectTick(){
		Intent intent = new Intent(this, TickSearchActivity.class);
		intent.putExtra("srcView", "alerts");
		intent.putExtra("allowDup", "true");
		this.startActivityForResult(intent,1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			tick =data.getStringExtra("tick");
			// Pushes the cached quote for the new symbol at once instead of waiting for the
			// stream.
			setPrice();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Button v = (Button) findViewById(R.id.ticker);
		if(tick==null) v.setText("Select Symbol");
		else {
			v.setText(tick);
			setPrice();
		}

		// Runs on every start, so streaming resumes each time the activity becomes visible again.
		DataStreamer.start(updater);
		String jsonStr = DataModel.getDataModel().getAttr(broker);
		JSONObject info = new JSONObject(jsonStr);
		tit.setJSON(info);
		// Without stored accounts, tit authenticates on a worker thread. Only on error code 0 is
		// its JSON written back, which is what later lets the account menu find "accounts".
		if(!info.has("accounts")) {
			new Thread() {
				public void run() {
					tit.auth();
					if (tit.getErrorCode() == 0) {
						DataModel.getDataModel().setAttr(broker, tit.toJSON().toString());
					}
				}
			}.start();
		}
	}

	/**
	 * Stock.getStock may yield null; updater then ignores the message.
	 */
	public void setPrice(){
		Stock stk = Stock.getStock(tick);
		Message msg = new Message();
		msg.obj = stk;
		updater.sendMessage(msg);
	}

	/**
	 * Checks only that the fields are present, not that they are numeric. The price is required
	 * only for type position 1 (limit). Only the first failing field gets an error and focus.
	 */
	private boolean validForm() {
		boolean result = false;

		if(tick == null){
			Toast.makeText(this, "No symbol is selected", Toast.LENGTH_SHORT).show();
		}else {
			EditText equantity = (EditText) findViewById(R.id.txtQuantity);
			EditText eprice = (EditText) findViewById(R.id.txtPrice);
			String price = eprice.getText().toString();
			String quantity = equantity.getText().toString();

			Spinner etype = (Spinner) findViewById(R.id.tradeType);

			if (quantity == null || quantity.length() == 0) {
				equantity.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
				equantity.requestFocus();
			} else if (etype.getSelectedItemPosition() == 1 && (price == null || price.length() == 0)) {
				eprice.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
				eprice.requestFocus();
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Shared by onStart authentication, doSend review, the no-argument submitOrder and
	 * setDefaultAccount. Its JSON carries the broker info, including any chosen defaultAccount.
	 */
	TradeIt tit = new TradeIt(this);
	/**
	 * Observer handed to tit in doSend; created on the UI thread, so dialogs and toasts are safe
	 * here. Statuses other than REVIEW_ORDER, SUCCESS and ERROR are ignored. For ERROR,
	 * shortMessage is followed by each longMessages entry on its own line.
	 */
	Handler hand = new Handler(){
		public void handleMessage(Message msg){
			JSONObject jso = tit.getResponse();
			String status = jso.getString("status");
			if ("REVIEW_ORDER".equals(jso.getString("status"))) {
				reviewOrder(tit.getResponse());
			} else if ("SUCCESS".equals(status)) {
				Toast.makeText(BrokerTradeActivity.this, jso.getString("shortMessage"), Toast.LENGTH_LONG).show();
				finish();
			}else if("ERROR".equals(status)){
				String err = jso.getString("shortMessage");
				if(jso.has("longMessages")){
					JSONArray ar = jso.getJSONArray("longMessages");
					for(Object ms:ar.getArray()) err+= "\n" + ms;					
				}
				Toast.makeText(BrokerTradeActivity.this, err, Toast.LENGTH_LONG).show();
			}		
		}
	};

	/**
	 * Called from the review dialog's Submit. It places the trade with the JSON already set on tit
	 * by doSend, on a worker thread so the network call stays off the UI thread.
	 */
	private void submitOrder(){
		new Thread(){
			public void run(){
				tit.placeTrade();
			}
		}.start();
	}	
	
	/**
	 * The request object is built only to read its top-level order fields. Broker info is reloaded
	 * from DataModel so the latest stored auth is used.
	 */
	public void doSend() {
		if(validForm()) {
			final JSONObject jso = createReqObject();
			String jsonStr = DataModel.getDataModel().getAttr(broker);
			JSONObject info = new JSONObject(jsonStr);
			// The account picked from the account menu is kept for this order.
			if(tit.toJSON().has("defaultAccount")) info.put("defaultAccount", tit.toJSON().getJSONObject("defaultAccount"));
			tit.setJSON(info);
			tit.setObserver(hand);
			new Thread() {
				public void run() {
					// The call runs on a worker thread; the outcome comes back through hand, which
					// was set as observer just before.
					tit.reviewTrade(jso.getString("action"), jso.getString("quantity"), jso.getString("symbol"), jso.getString("type"), jso.getString("limitPrice"), null, jso.getString("expiration"));
				}
			}.start();
		}
	}

	/**
	 * Posts the full request to the "authenticateAndTradeStocksOrEtfs" endpoint. A null reply just
	 * closes the progress dialog. A reply that fails to parse or process shows "Network error".
	 */
	public void doSend2() {
		if(validForm()) {
			String url = DataModel.getBrokerTradeUrl() + "authenticateAndTradeStocksOrEtfs";
			final JSONObject jso = createReqObject();

			Handler hd = new Handler() {
				public void handleMessage(Message msg) {
					dialog.dismiss();
					String res = (String) msg.obj;
					if (res != null) {
						try {
							JSONObject jo = new JSONObject(res);
							processResponse(jo);
						} catch (Exception e) {
							Toast.makeText(BrokerTradeActivity.this, "Network error", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			Thread t = new Thread() {
				String res = null;

				public void run() {
					res = UrlReader.tradeRest(url, jso);
					Message msg = new Message();
					msg.obj = res;
					hd.sendMessage(msg);
				}
			};
			t.start();
			// Shown after the thread starts, yet always assigned before hd can dismiss it: hd's
			// message is queued on this UI thread and cannot run until this method returns.
			dialog = ProgressDialog.show(this, "Send Order", "Sending...");
		}
	}

	/**
	 * Central dispatch for every REST reply. INFORMATION_NEEDED answers go back through here, so
	 * the exchange repeats until a review, success or error. Unknown statuses do nothing.
	 */
	public void processResponse(JSONObject jso){
		String status = jso.getString("status");
		if ("REVIEW_ORDER".equals(status)) {
			reviewOrder(jso);
		}else if ("INFORMATION_NEEDED".equals(status)) {
			informationNeeded(jso);
		}else if ("SUCCESS".equals(status)) {
			Toast.makeText(this, jso.getString("shortMessage"), Toast.LENGTH_LONG).show();
			finish();
		}else if("ERROR".equals(status)){
			String err = jso.getString("shortMessage");
			if(jso.has("longMessages")){
				JSONArray ar = jso.getJSONArray("longMessages");
				for(Object ms:ar.getArray()) err+= "\n" + ms;
			}
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
		}		
	}
	
    public void reviewOrder(JSONObject resp){
    	JSONObject order = resp.getJSONObject("orderDetails");
		String action = order.getString("orderAction");
		String symbol = order.getString("orderSymbol");
		String share = order.getString("orderQuantity");
		String price = order.getString("orderPrice");
		String cost = order.getString("estimatedTotalValue");		
		String msg = String.format("%s %s %s@%s\n Estimated Total Cost: %s",action,symbol,share,price,cost);

        new AlertDialog.Builder(this)
        .setTitle("Review Order")
        .setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("Cancel", null)
        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				submitOrder();
			}
		}).create().show();  		
    }
    
    /**
     * Three cases are tried in order: an account list for SELECT_ACCOUNT, a popup of preset
     * answers when options exist, and otherwise a free-text dialog for securityQuestion. Each
     * answer is sent with the response's token.
     */
    public void informationNeeded(final JSONObject jso){
		JSONArray options = null;
		if (jso.has("securityQuestionOptions")) {
			options = jso.getJSONArray("securityQuestionOptions");
		}
		String type = null;
		if (jso.has("informationType")) {
			type = jso.getString("informationType");
		}
		
		if ("SELECT_ACCOUNT".equals(type)) {
			final JSONArray accounts = jso.getJSONArray("accountList");
			PopupMenu menu = new PopupMenu(this, findViewById(R.id.ticker));
			for (int i = 0; i < accounts.length(); i++) {
				menu.getMenu().add(accounts.getJSONObject(i).getString("name"));
			}

			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					String str = item.getTitle().toString();
					// Maps the chosen title back to an index. With duplicate names the first match
					// wins, and n stays 0 if nothing matches.
					int n = 0;
					for (int i = 0; i < accounts.length(); i++) {
						if (str.equals(accounts.getJSONObject(i).getString("name"))) {
							n = i;
							break;
						}
					}
					selectAccount(n, jso);
					return true;
				}
			});
			menu.show();

		} else if (options != null && options.length() > 0) {
			PopupMenu menu = new PopupMenu(this, findViewById(R.id.ticker));
			for (int i = 0; i < options.length(); i++) {
				menu.getMenu().add(options.getString(i));
			}
			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					sendAnswer(item.getTitle().toString(), jso);
					return true;
				}
			});
			menu.show();

		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Information needed");
			alert.setMessage(jso.getString("securityQuestion"));

			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String str = input.getText().toString();
					sendAnswer(str, jso);
				}
			});
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
    }
    /**
     * Sends the token and the chosen account from the response's accountList to the
     * "selectAccount" endpoint. The reply goes through processResponse.
     */
    public void selectAccount(int index, final JSONObject jso){
		String url = DataModel.getBrokerTradeUrl() + "selectAccount";
		JSONObject order = new JSONObject();
		order.put("broker", getBroker());
		order.put("asynch", "false");
		order.put("token", jso.getString("token"));
		order.put("accountInfo",jso.getJSONArray("accountList").getJSONObject(index));

		dialog = ProgressDialog.show(this,"Submit Order","Sending...");
		Handler hd = new Handler(){
			public void handleMessage(Message msg){
				dialog.dismiss();
				String res = (String)msg.obj;
				if(res!=null) {
					try{
						JSONObject jo = new JSONObject(res);
						processResponse(jo);
					}catch(Exception e){Toast.makeText(BrokerTradeActivity.this, "Network error", Toast.LENGTH_LONG).show();}
				}
			}			
		};		
		Thread t = new Thread(){
			String res = null;
			public void run() {
				res = UrlReader.tradeRest(url, order);
				Message msg = new Message();
				msg.obj = res;
				hd.sendMessage(msg);
			}
		};
		t.start();	      
	}
	
    /**
     * Posts the user's answer with the token to "answerSecurityQuestion". A wrong answer may come
     * back as another INFORMATION_NEEDED and prompt again.
     */
    public void sendAnswer(String str, final JSONObject jso){
		String url = DataModel.getBrokerTradeUrl() + "answerSecurityQuestion";
		JSONObject order = new JSONObject();
		order.put("broker", getBroker());
		order.put("asynch", "false");
		order.put("token", jso.getString("token"));
		order.put("securityAnswer",str);

		dialog = ProgressDialog.show(this,"Submit Order","Sending...");
		Handler hd = new Handler(){
			public void handleMessage(Message msg){
				dialog.dismiss();
				String res = (String)msg.obj;
				if(res!=null) {
					try{
						JSONObject jo = new JSONObject(res);
						processResponse(jo);
					}catch(Exception e){Toast.makeText(BrokerTradeActivity.this, "Network error", Toast.LENGTH_LONG).show();}
				}
			}			
		};		
		Thread t = new Thread(){
			String res = null;
			public void run() {
				res = UrlReader.tradeRest(url, order);
				Message msg = new Message();
				msg.obj = res;
				hd.sendMessage(msg);
			}
		};
		t.start();	
	}

	/**
	 * Places a reviewed order by token through REST. Unlike the no-argument overload, it does not
	 * use tit.
	 */
	public void submitOrder(final JSONObject jso){
		String url = DataModel.getBrokerTradeUrl() + "placeTrade";
		JSONObject order = new JSONObject();
		order.put("broker", getBroker());
		order.put("token", jso.getString("token"));
		order.put("asynch", "false");

		Handler hd = new Handler(){
			public void handleMessage(Message msg){
				dialog.dismiss();
				String res = (String)msg.obj;
				if(res != null) {
					try {
						JSONObject jo = new JSONObject(res);
						processResponse(jo);
					} catch (Exception e) {
						Toast.makeText(BrokerTradeActivity.this, "Network error", Toast.LENGTH_LONG).show();
					}
				}
			}			
		};		
		Thread t = new Thread(){
			String res = null;
			public void run() {
				res = UrlReader.tradeRest(url, order);
				Message msg = new Message();
				msg.obj = res;
				hd.sendMessage(msg);
			}
		};
		// Shown before the thread starts, so dialog is set by the time hd dismisses it.
		dialog = ProgressDialog.show(this,"Submit Order","Sending...");
		t.start();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trade, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_send) {
			doSend();
			return true;
		}else if (id == R.id.action_account) {
			// The no-argument overload, which sets the account for later doSend calls instead of
			// answering a server request.
			selectAccount();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing until authentication has stored "accounts" for this broker.
	 */
	public void selectAccount(){
		String jsonStr = DataModel.getDataModel().getAttr(broker);
		JSONObject info = new JSONObject(jsonStr);
		if(info.has("accounts")) {
			final JSONArray accounts = info.getJSONArray("accounts");
			PopupMenu menu = new PopupMenu(this, findViewById(R.id.ticker));
			for (int i = 0; i < accounts.length(); i++) {
				menu.getMenu().add(accounts.getJSONObject(i).getString("name"));
			}
			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					String str = item.getTitle().toString();
					int n = 0;
					for(int i=0;i<accounts.length();i++) {
						if (str.equals(accounts.getJSONObject(i).getString("name"))) {
							n = i;
							break;
						}
					}
					setDefaultAccount(n);
					return true;
				}
			});
			menu.show();
		}
	}

	/**
	 * The index must be valid in the stored accounts.
	 */
	public void setDefaultAccount(int index){
		String jsonStr = DataModel.getDataModel().getAttr(broker);
		JSONObject info = new JSONObject(jsonStr);
		JSONArray acts = info.getJSONArray("accounts");
		JSONObject jo = acts.getJSONObject(index);
		// The default account is set only on this parsed copy, which is handed to tit and kept by
		// doSend. The stored broker info is not changed.
		info.put("defaultAccount", jo);

		tit.setJSON(info);
		// The title then names the chosen account, for example broker "Acme" and account "Main"
		// gives "Acme-Main".
		setTitle(broker+"-"+jo.getString("name"));
	}
}
