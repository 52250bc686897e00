/*
 * Keeps one callback object registered with the Application, pauses and resumes DataStreamer as
 * activities pause and resume, and syncs the watchlist with the server. init registers the
 * callback only once, but every call starts its own sync on a background thread two seconds later.
 * When the same activity class resumes after more than 30 seconds paused, listeners get
 * onAppResume and another sync runs. reloadList refreshes the config, pushes dirty local data,
 * loads the server copy and passes it to parseServData. parseServData rebuilds the portfolios and
 * saves them locally, and the main screen is then reloaded on its UI thread.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorlatra.stocktracker.MainActivity2;

import data.DataModel;
import data.DataStreamer;
import data.FileUtil;
import data.Portfolio;
import data.Stock;
import data.UrlReader;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class AppLifecyleListener implements Application.ActivityLifecycleCallbacks {
	/**
	 * Wall-clock milliseconds of the latest pause. It starts at 0, so the first resume passes the
	 * time test, but lastClass is still null then, so no sync runs.
	 */
	long pauseTime;
	/**
	 * Local class name of the last resumed activity. A resume sync needs the same class to come
	 * back, so moving to a different activity never triggers one.
	 */
	String lastClass;
	/**
	 * Set by init; the sync threads reach the callback object through this field.
	 */
	public static AppLifecyleListener instance;
	List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
	/**
	 * Latest resumed activity, used as the Context when reloadList writes conf.txt.
	 */
	public Activity activity;
	/**
	 * Calling init twice registers once but schedules two separate syncs.
	 */
	public static AppLifecyleListener init(Application application) {
		if(instance==null){
			instance = new AppLifecyleListener();
			application.registerActivityLifecycleCallbacks(instance);
		}
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				// one sync per call, so the timer's thread ends with it
				timer.cancel();
				try{
					// reloadList makes network calls, so it gets its own thread and the timer task
					// returns at once.
					new Thread(){
						public void run() {
							instance.reloadList();
						};
					}.start();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}, 2000);
		return instance;
	}
	
	public void addListener(LifecycleListener l){
		listeners.add(l);
	}
	public void removeListener(LifecycleListener l){
		listeners.remove(l);
	}
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Runs on every pause, including a switch between activities; the next resume restarts the
		// stream.
		DataStreamer.pauseStream();
		pauseTime = System.currentTimeMillis();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		System.out.println("Lifecyle: Resume:" + activity.getLocalClassName());
		String cls= activity.getLocalClassName();
		// The threshold is 30000 ms. For example, a resume 45000 ms after the pause, with the same
		// class, syncs; a resume after 10000 ms does not.
		if(System.currentTimeMillis() - pauseTime>1000l*30l && cls.equals(lastClass)){
			System.out.println("Lifecyle: onApp Resume");
			for(LifecycleListener l:listeners){
				l.onAppResume();
			}
			new Thread(){
				public void run() {
					instance.reloadList();
				};
			}.start();
		}
		// Updated only after the check, so the comparison above uses the class from before this
		// resume.
		lastClass = cls;
		this.activity = activity;
		DataStreamer.resumeStream();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}
	public interface LifecycleListener{
		public void onAppResume();
	}
	
	/**
	 * The order matters: config first, then user info (none means nothing to sync), then local
	 * edits are pushed before the load so the server's answer includes them.
	 */
	public void reloadList(){
		String url;
		try{
			url = DataModel.CONFIG_URL;
			JSONObject sConf = DataModel.sConf;
			String text = UrlReader.read(url, null);
			JSONObject newConf = new JSONObject(text);
			// Any failure in this block is swallowed and the previous DataModel.sConf stays in
			// place; on success a copy of the raw text is written to conf.txt.
			DataModel.sConf = newConf;
			FileUtil.writeFile(activity, "conf.txt", text);
		}catch(Exception e){
			
		}
		JSONObject jso = DataModel.getUserinfoMain();
		if(jso==null){
			return;
		}
		if(DataModel.isDirty()){
			DataModel.saveDirty();
		}
		// errorCode is read right after saveDirty, and a value of 1 stops the sync before anything
		// is loaded.
		if(DataModel.errorCode == 1){//error code 1 for network error
			Utils.showMsg("Network error: Save watchlist failed", Style.ALERT);
			return;
		}		
		url = DataModel.getServiceUrl();
		// The user info object is the request body; a null reply counts as a network failure.
		String resp = UrlReader.tradeRest(String.format("%s/tracker?cmd=loadData",url), jso);
		if(resp==null){
			Utils.showMsg("Network error: Load watchlist failed", Style.ALERT);
			return;
		}
		parseServData(resp);
		Utils.showMsg("Watchlist synced", Style.CONFIRM);
		// The view reload must run on the UI thread, and it is skipped when there is no main
		// screen instance.
		if(MainActivity2.instance!=null){
			MainActivity2.instance.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					MainActivity2.instance.loadWatchList(null);						
				}
			});
		}
	}
	 /**
	  * Takes either raw JSON text or a parsed object and ignores anything else. setPortfolios runs
	  * only after the whole list parses, so any exception, such as a missing "name", leaves the
	  * current portfolios unchanged.
	  */
	 public void parseServData(Object data){
		 try{
			 JSONObject jso;
			 if(data instanceof String){
				 jso = new JSONObject((String)data);
			 }
			 else if(data instanceof JSONObject){
				 jso = (JSONObject)data;
			 }
			 else
				 return;
			 JSONObject user = DataModel.getUserinfoMain();
			 // userId and img are copied into the in-memory user info object.
			 if(jso.has("userId")){
				 user.put("userId", jso.getString("userId"));
			 }
			 if(jso.has("img")){
				 user.put("img", jso.getString("img"));
			 }
			 if(jso.has("list")){
				 JSONArray jar = jso.getJSONArray("list");
				 List<Portfolio> lst = new ArrayList<Portfolio>();
				 for(int i=0;i<jar.length();i++){
					 JSONObject jp = jar.getJSONObject(i);
					 Portfolio p = new Portfolio(jp.getString("name"));
					 lst.add(p);
					 // An unreadable cash or position value leaves that field as the Portfolio
					 // constructor set it.
					 if(jp.has("cash")){
						 try{
							 p.cash =jp.getDouble("cash");
						 }catch(Exception e){}
					 }
					 if(jp.has("position")){
						 try{
							 p.position =jp.getInt("position");
						 }catch(Exception e){}
					 }
					 // wid has no guard, so a non-integer value aborts the whole parse.
					 if(jp.has("wid")){
						 p.wid = jp.getInt("wid");
					 }
                     if(jp.has("ticks")){
                    	 JSONArray tks = jp.getJSONArray("ticks");
                    	 for(int j=0;j<tks.length();j++){
                    		 // An entry can be a bare symbol string or an object with symbol,
                    		 // quantity and price. Objects without a symbol are skipped.
                    		 Object o = tks.get(j);
                    		 if(o instanceof String){
                    			 Stock stk = new Stock((String)o);
                    			 p.addStock(stk);
                    		 }
                    		 else if(o instanceof JSONObject){
                    			 JSONObject st = (JSONObject)o;
                    			 if(!st.has("symbol")) continue;
                    			 Stock stk = new Stock(st.getString("symbol"));
                    			 if(st.has("quantity")){
                    				 try{
                    					 // An unreadable or NaN value becomes 0.0, so "abc" gives
                    					 // 0.0. A missing key leaves the value Stock starts with.
                    					 stk.quantity = st.getDouble("quantity");
                    				 }catch(Exception e){
                    					 stk.quantity = 0.0;
                    				 }
                    				 if(stk.quantity!=null && stk.quantity.isNaN()){
                    					 stk.quantity = 0.0;
                    				 }
                    			 }
                    			 if(st.has("price")){
                    				 try{
                    					 stk.avgPrice = st.getDouble("price");
                    				 }catch(Exception e){
                    					 stk.avgPrice = 0.0;
                    				 }   
                    				 if(stk.avgPrice!=null && stk.avgPrice.isNaN()){
                    					 stk.avgPrice = 0.0;
                    				 }
                    			 }
                    			 p.addStock(stk);
                    		 }
                    	 }
						 // Marked clean because its content now matches the server; this happens
						 // only for portfolios that carry a ticks key.
						 p.setDirty(false);
                     }                     
				 }

				 // The whole portfolio list is replaced, then persisted locally.
				 DataModel.getDataModel().setPortfolios(lst);
                 DataModel.saveLocal();
			 }
			 
		 }catch(Exception e){
			 e.printStackTrace();
		}
	}
}
