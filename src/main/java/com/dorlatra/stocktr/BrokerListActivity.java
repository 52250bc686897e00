/*
 * Lists the brokers from DataModel and marks each one that has a stored link with a checkmark.
 * Tapping a row asks the TradeIt linked broker manager for that broker's OAuth login URL and opens
 * it in a browser. When the activity is started with intent data carrying an oAuthVerifier,
 * onStart links the broker and stores its name, userId and userToken as JSON under the broker's
 * name. That stored attribute is what the adapter checks to choose the row icon, and row positions
 * index the DataModel broker list throughout.
 */
package com.dorlatra.stocktr;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;

import data.DataModel;

import it.trade.android.sdk.TradeItSDK;
import it.trade.android.sdk.manager.TradeItLinkedBrokerManager;
import it.trade.android.sdk.model.TradeItLinkedBrokerParcelable;
import it.trade.model.TradeItErrorResult;
import it.trade.model.callback.TradeItCallback;
import it.trade.model.request.TradeItLinkedLogin;

import java.util.ArrayList;
import java.util.List;

import util.json.JSONArray;
import util.json.JSONObject;

public class BrokerListActivity extends BaseActivity {
	
	  	@Override
	  	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_broker_list);      
	
	        setTitle("Broker Setup");
	 }
	  	
	  	@Override
	  	public void onStart()
	  	{
	  		super.onStart();
	  		
	  		// Links the broker when started from the OAuth callback; otherwise the missing data is ignored
	  		try {
		  		// A URI without this parameter yields null here, and that null is still passed on
		  		// to the SDK below.
		  		String oAuthVerifier = getIntent().getData().getQueryParameter("oAuthVerifier");
	
		        TradeItLinkedBrokerManager linkedBrokerManager = TradeItSDK.getLinkedBrokerManager();
		         
		        linkedBrokerManager.linkBrokerWithOauthVerifier("MyAccountLabel", oAuthVerifier, new TradeItCallback<TradeItLinkedBrokerParcelable>(){
	
		            @Override
		            public void onSuccess(TradeItLinkedBrokerParcelable linkedBroker) {
		            	System.out.println(linkedBroker);
		            	
		            	TradeItLinkedLogin login = linkedBroker.getLinkedLogin();
		            	String userId = login.userId;
		            	String token = login.userToken;
		            	String broker = login.broker;
		            	JSONObject json = new JSONObject();
		            	json.put("name", broker);
		            	json.put("userId", userId);
		            	json.put("userToken", token);
		            	
		            	// The key is the broker name, the same key getView looks up, so a stored
		            	// login turns that row's icon into a checkmark; the value looks like
		            	// {"name":broker,"userId":...,"userToken":...}.
		            	DataModel.getDataModel().setAttr(broker, json.toString());
		            }
	
		            @Override
		            public void onError(TradeItErrorResult error) {
		                error.getErrorCode();
		            }
		        });
	  		} catch (Exception e)
	  		{
	  			
	  		}
	  		
	  		// The adapter is rebuilt on every start, including a return from the browser, so the
	  		// icons follow the current stored links.
	  		setAdapter();
	  	}
	  	
			public void setAdapter()
			{
		  		ListView brokerList = (ListView)findViewById(R.id.listBrokers);
	
		        // If the layout has no listBrokers view, no adapter or click listener is set.
		        if (brokerList != null)
		        {	
		        	// getView reads this same array by position, so names are added in array order
		        	// to keep bs index i matching list index i.
		        	final JSONArray list = DataModel.getBrokerList();
		        	
		        	final List<String> bs = new ArrayList<String>();
		        	
		        	for (int i = 0; i < list.length(); i++)
		        	{
		        		bs.add(list.getJSONObject(i).getString("name"));
		        	}
		        	
		        	
		        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(BrokerListActivity.this, 
		                    R.layout.basic_list_item, R.id.txtWatchListItem, bs) {
		            	

				        @Override
				        public View getView(int position, View convertView, ViewGroup parent) {
				            // The superclass inflates or reuses the row and sets the name text;
				            // the icon is set in both branches because a reused row still shows
				            // its previous image.
				            View v = super.getView(position, convertView, parent);
				            
		            		JSONObject bk = list.getJSONObject(position);
				            
				            // Linked brokers get a checkmark, others an arrow
				            ImageView img = (ImageView)v.findViewById(R.id.ImageView01);
				            if (DataModel.getDataModel().getAttr(bk.getString("name")) != null)
				            {
				            	if (img != null) {
				        			Drawable drawable = getResources().getDrawable(R.drawable.checkmark);
				        			img.setImageDrawable(drawable);
				            	}	
				            } else
				            {
				            	if (img != null) {
				        			Drawable drawable = getResources().getDrawable(R.drawable.arrow);
				        			img.setImageDrawable(drawable);
				            	}	
				            }
	
				            
				            return v;
				        }
		            	
		            };
		            
		            brokerList.setAdapter(adapter);
		            
		            brokerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
		    			@Override
		    			public void onItemClick(AdapterView<?> parent, View view, int position,
		    					long id) {
		    				
		    				// The row position is passed unchanged, so it must still match the
		    				// index in the broker list.
		    				gotoBroker(position);
		    				
		    			}
		            });
		        }
			}
			
			/**
			 * The position is a row of the list, not a broker id; it indexes the current broker
			 * list, which must still match the row order shown.
			 */
			public void gotoBroker(final int position) {
	        
	            final JSONArray list = DataModel.getBrokerList();
	            final JSONObject jso = list.getJSONObject(position);
	         
				TradeItLinkedBrokerManager linkedBrokerManager = TradeItSDK.getLinkedBrokerManager();
	     		
	    		// The second argument is the callback URI for the login page; when that URI opens
	    		// this activity, onStart reads its oAuthVerifier.
	    		linkedBrokerManager.getOAuthLoginPopupUrl(jso.getString("name"), "exampleapp://callback.example",new TradeItCallback<String>() {
		            @Override
		            public void onSuccess(String oAuthUrl) {
		            	System.out.println(oAuthUrl);

		            	// ACTION_VIEW hands the URL to whichever app handles it, so this activity
		            	// goes to the background and runs onStart again when the user returns.
		            	Intent i = new Intent(Intent.ACTION_VIEW);
		            	i.setData(Uri.parse(oAuthUrl));
		            	startActivity(i);
		            }
	
		            @Override
		            public void onError(TradeItErrorResult error) {
		            	System.out.println("ERROR");
		            }
		        });
	
	        }
			
		  	/**
		  	 * The View parameter allows this to be wired as a layout onClick handler.
		  	 */
		  	public void eraseAllAccounts(View v)
		  	{
		  		DataModel.getDataModel().removeAllBrokers();
		  		// The list is rebuilt so that every row reverts to the arrow icon once the stored
		  		// links are removed.
		  		setAdapter();
		  	}

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Returns true without inflating any menu resource.
	        return true;
	    }
	
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	
	        //noinspection SimplifiableIfStatement
	        if (id == R.id.action_settings) {
	            // The settings item is consumed with no action; any other item goes to the
	            // superclass.
	            return true;
	        }
	
	        return super.onOptionsItemSelected(item);
	    }
	  	

}
