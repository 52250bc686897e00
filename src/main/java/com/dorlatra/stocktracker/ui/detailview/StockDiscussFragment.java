/*
 * Shows the discussion for the ticker in the activity's intent as a WebView page from the app's
 * server. A JavaScript bridge named JSInterface lets that page open the news reader or another
 * stock's detail screen. The bridge acts only while the page that last started loading comes from
 * the app's own host. The fragment also provides a list adapter over the shared Stock's discusses
 * list, which the background loader fills. loadData loads the page again, and reload calls it only
 * once the view exists.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.Discuss;
import data.Stock;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class StockDiscussFragment extends BaseFragment {
	View rootView;
	WebView discussView;
	public ListView listView;
	public BaseAdapter adapter;
	
	/**
	 * Display format month-day hour:minute, with hours from 0 to 23.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Parses second-source times after the loader removes T and Z. onCreateView sets this format
	 * to GMT, so the parsed times are read as UTC.
	 */
	public SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd" + "hh:mm:ss");
	// The page that last started loading; the bridge serves only the app's own pages.
	volatile String pageUrl;

	private boolean isDiscussPage() {
		return pageUrl != null && pageUrl.startsWith("https://www.quotes-app.example/");
	}

	public class JavaScriptInterface {
		private Activity activity;
	 
		public JavaScriptInterface(Activity activiy) {
			this.activity = activiy;
		}
		@JavascriptInterface
		public void gotoUrl(String url, String title) {
			// A call made while a page from another host is loaded is ignored.
			if (!isDiscussPage())
				return;
			Intent intent = new Intent(activity, NewsReaderActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
	   		activity.startActivity(intent);
		}
		@JavascriptInterface
		public void goToStock(String symbol) {
			if (!isDiscussPage())
				return;
			Intent intent = new Intent(activity, StockDetailActivity.class);
			intent.putExtra("ticker", symbol);
	   		activity.startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tFormat.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
		rootView = inflater.inflate(R.layout.stock_discuss_fragment,
				container, false);
		discussView = (WebView)rootView.findViewById(R.id.discussView);
		discussView.getSettings().setJavaScriptEnabled(true);
		discussView.getSettings().setDomStorageEnabled(true);
		// Open ad click links in an external viewer, keep everything else in the WebView
		discussView.setWebViewClient(new WebViewClient()
		{       
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	// Records the URL before that page's script can run and reach the bridge.
		    	pageUrl = url;
		    	super.onPageStarted(view, url, favicon);
		    }
		    @Override
		    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
		    	String url = request.getUrl().toString();
		    	int ind = url.indexOf("/aclk?");
		        // This uses the same index window as the analysis fragment: /aclk? found after
		        // index 0 and before 50.
		        if (url!= null && ind > 0 && ind < 50) {
				        view.getContext().startActivity(
				            new Intent(Intent.ACTION_VIEW, request.getUrl()));
				        return true;
		        } else {
		            return false;
		        }
		    }
		});
		
		// The bridge keeps this activity and starts its screens from it.
		JavaScriptInterface jsInterface = new JavaScriptInterface(getActivity());
				
		discussView.addJavascriptInterface(jsInterface, "JSInterface");
		
		// This sets the inherited symbol field, which DiscussLoader also reads.
		symbol = this.getActivity().getIntent().getExtras().getString("ticker");
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The Stock is looked up again on every call, so the count follows items the
				// loader has added or sorted.
				Stock stk = Stock.getStock(symbol);
				List<Discuss> dis = stk.discusses;
				return dis.size();
			}

			@Override
			public Object getItem(int position) {
				Stock stk = Stock.getStock(symbol);
				List<Discuss> dis = stk.discusses;
				// A position outside the list gives null. getView then returns the row without
				// filling it.
				if (position >= 0 && position < dis.size())
					return dis.get(position);
				else
					return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int p, View v, ViewGroup g) {
				View row = v;
				Discuss dis = (Discuss) getItem(p);
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getBaseContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				// A recycled row is reused as is, and a new one is inflated only when none is
				// given.
				if (row == null) {
					row = inflater.inflate(R.layout.stock_discuss_item, g,
							false);
				}
				if (dis != null) {
					ImageView img = (ImageView) row.findViewById(R.id.avatar);
					TextView name = (TextView) row.findViewById(R.id.lblName);
					TextView time = (TextView) row.findViewById(R.id.lblEventTime);
					TextView body = (TextView) row.findViewById(R.id.txtBody);
					UrlImageViewHelper.setUrlDrawable(img, dis.url);
					name.setText(dis.name);
					time.setText(format.format(dis.time));
					// The body is rendered as HTML, not plain text.
					body.setText(Html.fromHtml(dis.body));
				}
				return row;
			}

		};
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The discussion page loads each time the fragment starts.
		reload();
	}

	/**
	 * Reloads the symbol's discussion page. Does nothing while the fragment has no view; onStart
	 * loads it then.
	 */
	@Override
	public void reload() {
		// The base class's reload always runs, even when there is no view.
		super.reload();
		if (getView() == null)
			return;
		loadData();
	}
	
	/**
	 * StockDetailActivity also calls this after a successful post, which replaces the page shown.
	 */
	public void loadData() {
		discussView.loadUrl("https://www.quotes-app.example/discuss.html?tick="+symbol);
	}
}
