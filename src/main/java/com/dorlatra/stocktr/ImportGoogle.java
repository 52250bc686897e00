/*
 * Imports portfolios from a Google Finance account through a WebView. onCreate turns on
 * JavaScript, registers a JavaScriptInterface under the name GoogleImport and opens the Google
 * sign-in page. When a page whose URL contains the finance portfolio path finishes loading, the
 * client downloads an import script in the background and runs it in that page. doImport, which
 * the page can call, takes a JSON array of portfolios, merges it into the DataModel and saves it;
 * report then shows the counts in a dialog whose OK button finishes the activity.
 */
package com.dorlatra.stocktr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.Portfolio;
import data.Stock;
import data.UrlReader;

import java.util.ArrayList;

import util.json.JSONArray;
import util.json.JSONObject;

public class ImportGoogle extends BaseActivity {
	WebView webview;
	final Context myApp = this;
	final BaseActivity act=this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_google);
		webview=(WebView)this.findViewById(R.id.webView);
		webview.setWebViewClient(getWebClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterface(),"GoogleImport");
		webview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.0");
		webview.loadUrl("https://accounts.google.com/ServiceLogin?hl=en&service=finance&nui=1&continue=http%3A%2F%2Fwww.google.com%2Ffinance%2Fportfolio%3Faction%3Dview");

	}

	private WebViewClient getWebClient() {
		WebViewClient wc=new WebViewClient(){
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
			{
				return true;
			}
			@Override
			public void onPageFinished(WebView v,String url){
				super.onPageFinished(v,url);
				// The check needs the path to appear after the first character, which any full URL
				// that begins with a scheme satisfies.
				if(url.indexOf("www.google.com/finance/portfolio")>0){
					// fetch the import script and run it in the portfolio page
					AsyncTask<String,Void,String> task=new AsyncTask<String,Void,String>(){

						// js is set on the worker thread in doInBackground and read in
						// onPostExecute on the UI thread after the read has finished.
						String js=null;
						protected String doInBackground(String... params){
							js=UrlReader.read("https://www.stockscripts.example/imgoogleAndroid.js?a", null);
							return null;
						}
						protected void onPostExecute(String result){
							webview.loadUrl("javascript:" +js);
						}
						protected void onPreExecute() {}

						protected void onProgressUpdate(Void... values) {}
					};
					// The fetch runs again on every finished load of a matching page, so a reload
					// runs the script again.
					task.execute("");
				}
			}
		};
		return wc;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_import_google, menu);
		return true;
	}
	class JavaScriptInterface {
		@JavascriptInterface
		public void report(int p,int s) {
			// The page calls in on the web view's bridge thread; the dialog is shown on the UI thread.
			act.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(myApp)
					.setTitle("Import google portfolio")
					.setMessage(String.format("Imported %d portfolios, %d stocks",p,s))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							act.finish();
						}
					})
					.setCancelable(false)
					.create()
					.show();
				}
			});
		}
		/**
		 * Input that is not a JSON array is dropped with no report, so the screen stays open; an
		 * empty array reports zero portfolios and zero stocks.
		 */
		@JavascriptInterface
		public void doImport(String html){
			JSONArray jary;
			try{
				jary=new JSONArray(html);
			}catch(Exception ex){
				return;
			}
			if(jary.length()==0){
				report(0,0);
				return;
			}
			int stocks=0;
			int pos=jary.length();
			// Portfolios are matched by name: an existing one is reused and the stocks are
			// appended to it, while a new name creates and adds a portfolio. The reported
			// portfolio count is the length of the array, reused portfolios included.
			for(JSONObject jo:(ArrayList<JSONObject>)jary.getArray()){
				String name=jo.getString("name");
				Portfolio portfolio=DataModel.getDataModel().getPortfolioByName(name);
				if(portfolio==null){
					portfolio=new Portfolio(name);
					DataModel.getDataModel().addPortfolio(portfolio);
				}
				JSONArray stks=jo.getJSONArray("stocks");
				for(JSONObject st:(ArrayList<JSONObject>)stks.getArray()){
					Stock stk=new Stock(st.getString("tick"));
					portfolio.addStock(stk);
					stocks++;
					String share=st.getString("share");
					String cost=st.getString("price");
					// Quantity and average price are set only when both parse to non-zero values;
					// for example, share "10" with price "abc" leaves both at the Stock's
					// defaults.
					double sh=0;
					double co=0;
					try{
						sh=Double.parseDouble(share);
						co=Double.parseDouble(cost);
					}catch(Exception ex){}
					if(sh!=0&&co!=0){
						stk.quantity=sh;
						stk.avgPrice=co;
					}
				}
			}
			// The model is saved once, after every entry has been merged, and only then are the
			// counts reported.
			DataModel.save();
			report(pos, stocks);
		}


	}

}
