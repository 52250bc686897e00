/*
 * Shows the analysis web page for the stock in a WebView inside the detail pager. onCreateView
 * builds the view and sends certain ad click links to an external browser. reload runs from
 * onStart and from the activity's tab and symbol changes. It builds the page address from the
 * activity's current symbol and the membership state, then loads it on the main thread.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.RangeIndicatorView;

import data.DataModel;

import java.util.ArrayList;
import java.util.List;

public class StockAnalysisFragment extends BaseFragment {
    WebView webview;
    View rootView;
    LayoutInflater inf;
    ViewGroup vg;
    LinearLayout listTech;

    LinearLayout listMa;
    RangeIndicatorView totalTech, totalMa, totalRange;
    List<View> listMas = new ArrayList<>();
    List<View> listTechs = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inf = inflater;
        this.vg = container;
        Activity act = getActivity();
        // Only seeds the inherited symbol from the launching intent; reload takes its symbol from
        // StockDetailActivity.instance instead.
        this.symbol = act.getIntent().getExtras().getString("ticker");

        rootView = inflater.inflate(R.layout.stock_analysis_fragment, container, false);
        webview = rootView.findViewById(R.id.analysisWebView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest wrr) {
                String u = wrr.getUrl().toString();
                // A link opens externally only when "/aclk?" starts at index 1 to 49. For example,
                // a match at index 16 leaves the WebView, while a link without it (index -1) or
                // with it at index 60 loads in place.
                int pos = u.indexOf("/aclk?");
                // Ad click links open in an external browser
                if (u == null || pos <= 0 || pos >= 50)
                    return false;
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, wrr.getUrl()));
                // Returning true stops the WebView from loading the link itself.
                return true;

            }
        });

        return rootView;
    }

    @Override
    public void reload() {
        super.reload();
        // Members get "&a=n&hm=y" and others "&a=y&hm=n".
        String memberParams = DataModel.isMember() ? "&a=n&hm=y" : "&a=y&hm=n";
        final String url = "https://www.chartsite.example/analysis.html?r=and&tick=" + StockDetailActivity.instance.symbol
                + memberParams;
        System.out.println("Reload: Anas " + url);
        // Posting to the main looper lets reload be called from any thread. webview is null until
        // onCreateView runs; in that case the load is skipped, and onStart loads the page later.
        Handler mainh = new Handler(Looper.getMainLooper());
        mainh.post(new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    webview.loadUrl(url);
                }
            }
        });

    }

    /**
     * Reloads on every start, whether or not the fragment is dirty.
     */
    @Override
    public void onStart() {
        super.onStart();
        reload();
    }

}
