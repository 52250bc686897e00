/*
 * Builds the app's home menu: a portfolio watchlist plus fixed lists for markets, broker accounts,
 * paper trading, alerts and news, most of whose rows open another activity when tapped. The
 * boolean extra "isPopup", read in onCreate, picks the layout, swaps several targets for their
 * Popup subclasses and, in many handlers, makes a tap close this screen instead of starting the
 * next one. Tapping a watchlist, index or futures row first stores the chosen list in the shared
 * DataModel via setCurList, before the next screen opens. onStart shows the version label and any
 * pending update prompt, then rebuilds the watchlist. onActivityResult repeats that rebuild after
 * the edit or import screens return.
 */
package com.dorlatra.stocktr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.PromptDialog;
import com.dorlatra.stocktracker.ui.login.LoginActivity;
import com.tjeannin.apprate.AppRate;

import data.DataModel;
import data.Portfolio;

import java.util.ArrayList;
import java.util.List;

import util.Utils;
import util.json.JSONObject;

public class MainActivity extends BaseActivity {


	/**
	 * Set from the launching intent's "isPopup" extra and left false when there are no extras. The
	 * click listeners read it on each tap, long after onCreate has finished.
	 */
	boolean isPopup;
	
	@Override
	public String getName() {
		return "Main";
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		Intent intent = getIntent();
		// getExtras() is null when the activity is started without extras, so it is checked before
		// reading the flag.
		if(intent.getExtras() != null)
			isPopup = intent.getExtras().getBoolean("isPopup");
		
		// DataModel is initialised before anything below reads from it.
		DataModel.init(this);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Stores the screen density in a static for other code to scale with, e.g. 2.0 on a 320
	    // dpi screen, where 1 dp is 2 px.
	    DataModel.density  = metrics.density;
		
		if(isPopup == true)
			setContentView(R.layout.activity_popup_main);
		else
			setContentView(R.layout.activity_main_menu);

		
		if(isPopup){

		}
		
		// Layouts without a watchlist skip this handler. The rows themselves are filled later by
		// reloadPortfolio, called from onStart.
		ListView wtl = (ListView) findViewById(R.id.watchlist);
		if(null!=wtl){
			final MainActivity activity=this;
			wtl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
			    	Intent intent = new Intent(activity, StockListActivity.class);
			    	// The row position is passed to setCurList as the portfolio index. In popup
			    	// mode the selection is stored and the screen only closes, without starting
			    	// StockListActivity.
			    	DataModel.getDataModel().setCurList(position);
			    	if(isPopup){
			    		finish();
			    	}else{
			    		startActivity(intent);
			    		
			    	}
			    }

			  });
		}
		
		ListView markets = (ListView) findViewById(R.id.marketList);
		
		
		// values and classes are parallel arrays, so the label at row i opens activityClasses[i]
		// and both must change together. Normal mode has 8 of each.
		String[] values = new String[] { "Market indexes",
				"Currencies",
				"Futures & Commodities", "Market Signals Scans",

				"Event Calendar","US Stock IPOs", "BitCoin", "RealTime Market Mover" };
		Class[] classes =  new Class[]{
			 StockListActivity.class,
			 CurrencyActivity.class,
						StockListActivity.class, ScanLists.class,
						EventCalendarActivity.class, EventCalendarActivity.class, BitCoinActivity.class ,
						MarketMoverActivity.class};
		
		if(isPopup == true){
			// Popup mode has 7 entries because it drops the scans row, so every later row moves up
			// by one. For example, IPOs is row 4 here and row 5 otherwise, and the click handler's
			// IPO test depends on this.
			values = new String[] { "Market indexes",
					"Currencies",
					"Futures & Commodities", "Event Calendar",
					"US Stock IPOs",
					"BitCoin",
					"RealTime Market Mover" };
			
			
			classes = new Class[] { PopupStockListActivity.class, CurrencyActivity.class,
					PopupStockListActivity.class, PopupEventActivity.class,
					PopupEventActivity.class ,
					PopupBitCoinActivity.class,
					PopupMarketMoverActivity.class};
		}
		
		// Copied into a final local so the anonymous click listener can capture whichever array
		// was chosen above.
		final Class[] activityClasses = classes;
		
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) markets.getLayoutParams();
		
		// The list's height is fixed at 40 dp per row plus 2 dp, converted to pixels. For example,
		// 8 rows at density 2.0 give (8*40+2)*2 = 644 px. The same formula sizes each list below.
		int height =  (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (values.length)*40 +2, getResources().getDisplayMetrics() );
		
		param.height = height;
		
		markets.setLayoutParams(param);
		
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.basic_list_item, R.id.txtWatchListItem, values);
		
		
		
		// Assign adapter to ListView
		if (markets != null) {
			markets.setAdapter(adapter);
			
			
			final MainActivity activity=this;
			
			markets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
			    	Intent intent=new Intent(activity,activityClasses[position]);
			    	// Row 0 (indexes) and row 2 (futures) preselect a DataModel list before
			    	// opening. The IPO row is 5 normally and 4 in popup mode; it reuses the event
			    	// calendar class and is told apart by the "cmd" extra "ipo".
			    	if(position == 0){
			    		DataModel.getDataModel().setCurList(DataModel.getDataModel().indces);
			    	}
			    	
			    	else if(position == 2){
			    		DataModel.getDataModel().setCurList(DataModel.getDataModel().future);
			    	}
			    	else if((!isPopup && position == 5) || (isPopup && position == 4)){
			    		intent.putExtra("cmd", "ipo");
			    	}


			    	// In popup mode the next screen gets isPopup=true and this screen finishes.
			    	// Rows 0 and 1 then return without starting anything, while rows 2 and up
			    	// still start their Popup target.
			    	if(isPopup == true){
			    		intent.putExtra("isPopup", true);
			    		finish();
			    		if(position < 2) return;
			    	}
			    	
			    	if(intent != null)
			    		startActivity(intent);
			    }

			  });
			
		}

		ListView brokerlist = (ListView) findViewById(R.id.brokerList);
		if (brokerlist != null) {
			
			// Row 0 is always the setup entry, and linked brokers follow by their "name" field. A
			// broker at index k in getLinkedBrokers therefore shows at row k+1.
			List<String> bvalues = new ArrayList<String>();
			bvalues.add("Broker Accounts Setup");
			{
				List<JSONObject> lst = DataModel.getLinkedBrokers();
				for(JSONObject j : lst){
					bvalues.add(j.getString("name"));
				}
			}
			String[] values2 = new String[] {};
			// toArray on an empty array allocates a new String[] of the list's exact size.
			values2 = bvalues.toArray(values2);
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) brokerlist.getLayoutParams();
			
			int height2 =  (int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                (values2.length)*40 +2, getResources().getDisplayMetrics() );
			
			param2.height = height2;
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.basic_list_item, R.id.txtWatchListItem, values2);
			brokerlist.setLayoutParams(param2);
			
			brokerlist.setAdapter(adapter2);
			
				final MainActivity activity=this;
				brokerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				    	Intent intent = null;
				    	// Only row 0 opens anything. It opens BrokerListActivity, or the
				    	// alternative setup activity when DataModel.sConf contains the
				    	// "FIDELITY_ADS_ENABLED" key, whatever that key's value. Taps on
				    	// linked-broker rows leave intent null, so nothing starts.
				    	if(position == 0){
				    		 intent = new Intent(activity,
							 BrokerListActivity.class);
				    		 JSONObject jso = DataModel.sConf;
				    		 if(jso!= null && jso.has("FIDELITY_ADS_ENABLED")){
				    			 intent=new Intent(activity,
								    			FidelityAccountSetup.class); 
								    		 
				    		 }
				    	}
				    	
						if (intent != null)
							startActivity(intent);
				    }

				  });

		}
		
		ListView papertrade = (ListView) findViewById(R.id.papertrade);
		if (papertrade != null) {
			
			
			String[] values2 = new String[] {"Paper Trade"};
			 
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) papertrade.getLayoutParams();
			
			int height2 =  (int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                (values2.length)*40 +2, getResources().getDisplayMetrics() );
			
			param2.height = height2;
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.basic_list_item, R.id.txtWatchListItem, values2);
			papertrade.setLayoutParams(param2);
			
			papertrade.setAdapter(adapter2);
			
				final MainActivity activity=this;
				papertrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				    	
				    	
				    	Intent intent=null;
				    	if(position == 0){
				    		// With no stored user info the tap goes to the login screen first;
				    		// otherwise it goes straight to the account screen.
				    		if(DataModel.getUserinfo() == null)
				    			intent = new Intent(activity, LoginActivity.class);
				    		else
				    			intent = new Intent(activity, AccountActivity.class);
				    	}
				    	if(isPopup){
				    		finish();
				    	}else if (intent != null)
							startActivity(intent);
				    }

				  });
		}
		

		ListView toolslist = (ListView) findViewById(R.id.toolslist);
		if (toolslist != null) {
			
			
			String[] values2 = new String[] {"Alerts"};
			 
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) toolslist.getLayoutParams();
			
			int height2 =  (int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                (values2.length)*40 +2, getResources().getDisplayMetrics() );
			
			param2.height = height2;
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.basic_list_item, R.id.txtWatchListItem, values2);
			toolslist.setLayoutParams(param2);
			
			toolslist.setAdapter(adapter2);
			
				final MainActivity activity=this;
				toolslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				    	
				    	
				    	Intent intent=null;
				    	if(position == 0){
				    		// setAlerts is called on DataModel before StockListActivity opens,
				    		// just as the rows above call setCurList first.
				    		DataModel.getDataModel().setAlerts();
				    		intent=new Intent(activity, StockListActivity.class);
				    	}
				    	
				    	if(isPopup){
				    		finish();
				    	}else if (intent != null)
							startActivity(intent);
				    }

				  });
		}else{
			// When the tools list is absent, the txtalert view is hidden too, if the layout has
			// one.
			View txt = findViewById(R.id.txtalert);
			if(txt != null)
				txt.setVisibility(View.GONE);
		}
		
		ListView newslist = (ListView) findViewById(R.id.newsList);
		if (newslist != null) {
			
			
			String[] values2 = new String[] {"News"};
			 
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) newslist.getLayoutParams();
			
			int height2 =  (int)TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                (values2.length)*40 +2, getResources().getDisplayMetrics() );
			
			param2.height = height2;
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.basic_list_item, R.id.txtWatchListItem, values2);
			newslist.setLayoutParams(param2);
			
			newslist.setAdapter(adapter2);
			
				final MainActivity activity=this;
				newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				    	
				    	
				    	Intent intent=null;
				    	// There is only one row. In popup mode tapping it just closes this screen.
				    	if(position == 0){
				    		intent=new Intent(activity,RssList.class);
				    	}
				    	
				    	if(isPopup){
				    		finish();
				    	}else if (intent != null)
							startActivity(intent);
				    }

				  });
		}


		
		// register() is called only while DataModel holds no token.
		if(DataModel.getDataModel().getToken() == null){
			register();
		}
		
		// setupEvents expects both editButton and addButton to exist in whichever layout was
		// chosen above.
		setupEvents();

		
		// AppRate gets the IS_AMAZON flag and thresholds of at least 1 day and 3 launches. init()
		// is called after the setters so those thresholds apply.
		AppRate ar = new AppRate(this,DataModel.IS_AMAZON);
		ar.setMinDaysUntilPrompt(1)
	    .setMinLaunchesUntilPrompt(3);
		
		ar.init();
		
	}


	



	/**
	 * Wires the two portfolio buttons to the same actions as the menuAdd and menuEdit menu items.
	 */
	private void setupEvents() {
		Button clicker;
		clicker = (Button)findViewById(R.id.editButton);
		clicker.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				editPortfolios();
				
			}			 
		});
		
		clicker = (Button)findViewById(R.id.addButton);
		clicker.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				addPortfolio();
				
			}			 
		});

		
	}
	
	/**
	 * The body is left empty, so window detachment triggers no work in this activity.
	 */
	@Override
	public void onDetachedFromWindow() {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	
	public void addPortfolio(){
		
		PromptDialog pd = new PromptDialog(this,"New Portforlio" , ""){
			@Override
			public boolean onOkClicked(String input) {
				
				// A name that matches an existing portfolio makes onOkClicked return false and
				// adds nothing. A new name is added to DataModel, the watchlist is rebuilt, and
				// true is returned.
				Portfolio p = DataModel.getDataModel().getPortfolioByName(input);
				if(p != null)
					return false;
				
				 p = new Portfolio( input);
				DataModel.getDataModel().addPortfolio(p);
				reloadPortfolio();
				return true;
			}
			
		};
		
		pd.show();
	}
	public void reloadPortfolio() {
		ListView wtl = (ListView) findViewById(R.id.watchlist);
		
		// The array is sized from the portfolio list. toArray still returns every numbered label,
		// allocating a new array if the numbered list is longer.
		String[] values = new String[DataModel.getDataModel().getPorfoliosList().size()];
		values= DataModel.getDataModel().getPorfoliosListWithNumber().toArray(values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.basic_list_item, R.id.txtWatchListItem, values);
		

		wtl.setAdapter(adapter);
		// Called after setAdapter, so the relayout sees the new rows.
		Utils.reLayoutList(wtl);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs before the watchlist refresh on every start. The update prompt shows at most once
		// per config object, because showUpdate removes its key.
		showUpdate();
		reloadPortfolio();
	}
	
	/**
	 * Sets the version label from versionName, then compares the installed versionCode with
	 * "updateVersionNumber" in DataModel.sConf. For example, installed 41 against 42 shows the
	 * dialog, while 42 against 42 does not.
	 */
	void showUpdate(){
		 try {
	            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	            
	            	TextView v=(TextView) findViewById(R.id.version);
	            	v.setText(String.format("StockTracker Ver(%s)",pInfo.versionName));
	            	
	            // If sConf is null, the has() call throws and the empty catch ends the method
	            // quietly, after the version label has already been set.
	            JSONObject jso = DataModel.sConf;
	            
	            
	            if(jso.has("updateVersionNumber")){
	            	int number = jso.getInt("updateVersionNumber");
	            	String name= jso.getString("updateVersionName");
	            	boolean force = jso.getBoolean("forceUpdate");
	            	String msg = jso.getString("updateMsg");
	            	int version = pInfo.versionCode;
	            	
	            	if(version < number){
	            		AlertDialog.Builder alert = new AlertDialog.Builder(this)
	            		 .setTitle("New update (" + name + ") available")
	     	            .setMessage(msg)
	     	            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	     	                public void onClick(DialogInterface dialog, int which) { 
	     	                	String uri="market://details?id=";
	     	                   startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(uri+getPackageName())));
	     	                }
	     	            })
	     	           .setIcon(android.R.drawable.ic_dialog_alert);
	     	            
	            		// With forceUpdate true only the Yes button is added, so the dialog has no
	            		// No button.
	            		if(!force){
	              	           alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	              	                public void onClick(DialogInterface dialog, int which) { 
	              	                }
	              	            });
	            		}
	            		
	            		// The key is removed from the shared sConf before show(), so later onStart
	            		// calls skip the prompt for as long as this object lives.
	            		jso.remove("updateVersionNumber");
	     	           alert.show();
	            	}
	            }
	            
	        } catch (Exception e) {
	        }
		 
	}
	
	/**
	 * Opens the portfolio editor, or its Popup subclass in popup mode, with request code 1.
	 * onActivityResult then reloads the watchlist regardless of the result.
	 */
	public void editPortfolios(){

		Intent intent = new Intent(this,
				EditPortfolios.class);

		
		if(isPopup){
			intent = new Intent(this,
					PopupEditPortfolios.class);
		}
		
		startActivityForResult(intent,
				1);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		 // b stays true for the three items handled here; any other item is passed to the
		 // superclass.
		 boolean b = true;
	        switch(item.getItemId())
	        {
		 		case(R.id.menuAdd):
		 			addPortfolio();
		 			break;
		 		case(R.id.menuEdit):
		 			editPortfolios();
		 			break;
		 		// Follows the same pattern as editing: the Popup subclass in popup mode, and
		 		// request code 1 so the watchlist reloads on return.
		 		case(R.id.menuImportGoogle):{
		 			
		 			Intent intent = new Intent(this,
		 					ImportGoogle.class);

		 			
		 			if(isPopup){
		 				intent = new Intent(this,
		 						PopupImportGoogle.class);
		 			}
		 			
		 			startActivityForResult(intent,
		 					1);
		 		}
		 		
		 		break;
	           default:
	        	   b = super.onOptionsItemSelected(item);
	        }
	        return b;
	    }

	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Every returning activity triggers a full watchlist rebuild, whatever its request or
		 // result code.
		 reloadPortfolio();
	 }
	 
	 
	 public void register(){
		 if(isPopup){
			 
		 }
	 }
	 
}
