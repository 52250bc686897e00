/*
 * Imports portfolios from a Yahoo Finance account through a WebView that first shows the mobile
 * Yahoo sign-in page. When a finished page's URL starts with the finance portfolio path over http
 * or https, the client calls doImport directly. doImport runs an AsyncTask that reads the
 * portfolio pages using the WebView's cookie for finance.yahoo.com, parses them with jsoup and
 * adds each portfolio and its stocks to the DataModel. onPostExecute then saves the model and
 * calls report, whose dialog finishes the activity on OK.
 */
package com.dorlatra.stocktr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.Portfolio;
import data.Stock;
import data.UrlReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImportYahoo extends BaseActivity {

	final Context myApp = this;
	final BaseActivity act=this;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_yahoo);
		WebView webview=(WebView)this.findViewById(R.id.webView);
		webview.setWebViewClient(getWebClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterface(),"YahooImport");
		webview.loadUrl("https://mlogin.yahoo.com/w/login/?.src=finance&.intl=us&.done=http://finance.yahoo.com/portfolios/");
	}


	private WebViewClient getWebClient() {
		WebViewClient wc=new WebViewClient(){
			@Override
			public void onPageFinished(WebView v,String url){
				super.onPageFinished(v,url);
				if(url.startsWith("https://finance.yahoo.com/portfolio")||url.startsWith("http://finance.yahoo.com/portfolio"))
				{
					JavaScriptInterface js=new JavaScriptInterface();
					js.doImport("");
				}
			}
		};
		return wc;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_import_yahoo, menu);
		return true;
	}
	class JavaScriptInterface {
		@JavascriptInterface
		public void report(int p,int s) {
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
		@JavascriptInterface
		public void doImport(String html){
			// scrape the portfolio pages with the login cookie of the web view
			AsyncTask t=new AsyncTask(){
				// pos and stocks are counted on the worker thread and read in onPostExecute after
				// doInBackground has returned.
				int pos=0;
				int stocks=0;
				@Override
				protected Object doInBackground(Object... arg0) {
					String c=CookieManager.getInstance().getCookie("finance.yahoo.com");
					String data=UrlReader.read("http://finance.yahoo.com/portfolio/pf_1/view/v2", c);
					// When the first page can't be read, nothing is imported, but onPostExecute
					// still saves and reports 0 portfolios and 0 stocks.
					if(data==null) {
						return null;
					}
					Document doc=Jsoup.parse(data);
					// Each element whose class is exactly "fin-portfolio" names one portfolio. The
					// i-th name is paired with page pf_(i+1), so the first name uses the page
					// already read and later names fetch their own page; for example, i=2 reads
					// pf_3.
					Elements eles=doc.getElementsByAttributeValue("class","fin-portfolio");
					if(eles==null||eles.size()==0)  return null;
					for(int i=0;i<eles.size();i++){
						String name=eles.get(i).text();
						if(i>0){
							data=UrlReader.read("http://finance.yahoo.com/portfolio/pf_"+(i+1)+"/view/v2", c);
							// a page that fails to load is skipped, like one without the table
							if(data==null) continue;
							doc=Jsoup.parse(data);
						}
						Elements tbl=doc.getElementsByAttributeValueContaining("class","yfi_portfolios_multiquote sortable yfi_table_row_order");
						// A page without the quotes table is skipped before the portfolio is
						// created or counted.
						if(tbl==null||tbl.size()==0)  continue;
						Portfolio portfolio=DataModel.getDataModel().getPortfolioByName(name);
						if(portfolio==null){
							portfolio=new Portfolio(name);
							DataModel.getDataModel().addPortfolio(portfolio);
						}
						pos++;
						Element tblEle=tbl.get(0);
						Elements rows=tblEle.getElementsByTag("tr");
						for(int j=0;j<rows.size();j++){
							Elements cells=rows.get(j).getElementsByTag("td");
							// Only rows with exactly 12 cells are read as stock rows, with the
							// values taken from cells 0, 6, 7 and 8.
							if(cells.size()!=12) continue;
							String ticker=cells.get(0).text();
							String  title=cells.get(1).text();
							String share=cells.get(6).text();
							String value=cells.get(7).text();
							String pl=cells.get(8).text();
							// The stock is added and counted before its numbers are parsed, so a
							// row whose numbers fail to parse still imports the ticker, without
							// quantity or price.
							Stock stk=new Stock(ticker.toUpperCase());
							portfolio.addStock(stk);
							stocks++;
							if(share==null||value==null||pl==null) continue;
							share=share.trim();
							value=value.trim();
							pl=pl.trim();
							try{
								double shareN= Double.parseDouble(share);
								double  valueN= Double.parseDouble(value);
								double  plN= Double.parseDouble(pl);
								// Zero shares skip the division and leave the stock without
								// quantity or price.
								if(shareN!=0){
									stk.quantity=shareN;
									// Average price is the value minus the gain, per share: 10
									// shares worth 1200 with a gain of 200 give (1200-200)/10 =
									// 100.
									stk.avgPrice=(valueN-plN)/shareN;
								}
							}catch(Exception ex){

							}
						}
					}

					return new Object();
				}
				// Runs on the UI thread, so report can build and show its dialog from here.
				public void onPostExecute(Object o){
					DataModel.save();
					report(pos,stocks);
				}
			};
			t.execute();
		}
	}

}
