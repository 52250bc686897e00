/*
 * Shows the analysis web page for the ticker in the host activity's intent. onCreateView reads the
 * ticker and inflates the layout. onStart finds the WebView, turns on JavaScript and DOM storage,
 * and loads the page with the ticker in its query. Ad-click links open in an outside viewer, and
 * other links load in the WebView.
 */
package com.dorlatra.stocktr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.RangeIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class StockAnalysisFragment extends Fragment {
	ProgressDialog dialog;
	
	View rootView;
	LayoutInflater inf;
	ViewGroup vg;
	
	LinearLayout listMa;
	LinearLayout listTech;
	
	RangeIndicatorView totalRange;
	RangeIndicatorView totalMa;
	RangeIndicatorView totalTech;
	
	List<View> listMas = new ArrayList<View>();
	List<View> listTechs = new ArrayList<View>();
	
	private String symbol;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inf = inflater;
		vg = container;
		// The hosting activity's intent must carry extras with a ticker, or this line fails.
		symbol = getActivity().getIntent().getExtras().getString("ticker");
		rootView = inflater.inflate(R.layout.stock_analysis_fragment,
				container, false);
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The WebView is found through the activity's view tree, so this fragment's view must
		// already be attached by onStart.
		WebView webview = (WebView) getActivity().findViewById(R.id.analysisWebView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl("https://www.quotes-app.example/analysis.html?tick=" + symbol + "&a=y&hm=n");
		webview.setWebViewClient(new WebViewClient()
		{        
		    @Override
		    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
		    	String url = request.getUrl().toString();
		    	int ind = url.indexOf("/aclk?");
		        if (url!= null && ind > 0 && ind < 50) {
				        view.getContext().startActivity(
				            new Intent(Intent.ACTION_VIEW, request.getUrl()));
				        // Returning true stops the WebView from loading the link itself, and
				        // returning false lets it load.
				        return true;
		        } else {
		            return false;
		        }
		    }
		});
	}
}
