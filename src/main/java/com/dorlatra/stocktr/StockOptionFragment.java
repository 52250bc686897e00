/*
 * Shows an options page for one ticker in a WebView that is looked up through the host activity
 * rather than this fragment's own view. onCreateView reads the ticker from the activity intent's
 * "ticker" extra and inflates the layout. onStart then builds the page address and loads it. It
 * also installs a client that hands certain ad-click links to an outside app, and registers a
 * script bridge named "JSInterface". loadData builds and loads the same address but does not set
 * the client or the bridge.
 */
package com.dorlatra.stocktr;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.RangeIndicatorView;

import data.DataModel;

import java.util.ArrayList;
import java.util.List;

public class StockOptionFragment extends Fragment {

    private String symbol;
    View rootView;
    LayoutInflater inf;
    ViewGroup vg;

    LinearLayout listMa;
    LinearLayout listTech;
    RangeIndicatorView totalRange;
    RangeIndicatorView totalMa;
    RangeIndicatorView totalTech;
    ProgressDialog dialog;
    List<View> listMas = new ArrayList<View>();
    List<View> listTechs = new ArrayList<View>();


    public StockOptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inf = inflater;
        vg = container;
        Bundle bnd = getActivity().getIntent().getExtras();
        // The host activity's intent must carry extras with a "ticker" entry before the view is
        // created.
        symbol = bnd.getString("ticker");
        rootView = inflater.inflate(R.layout.stock_news_fragment, container, false);
        return rootView;
    }


    public void loadData() {
        WebView web = (WebView) getActivity().findViewById(R.id.newsWebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        String url = "https://www.quotes-site.example/option.html?tick=" + symbol +
                "&hm=n";
        if (DataModel.isMember()) {
            url += "&a=n";
        } else {
            url += "&a=y";
        }
        web.loadUrl(url);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The lookup goes through the activity, so it depends on the inflated layout being
        // attached, which holds by the time onStart runs.
        WebView web = (WebView) getActivity().findViewById(R.id.newsWebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        String url = "https://www.quotes-site.example/option.html?tick=" + symbol +
                "&hm=n";
        if (DataModel.isMember()) {
            url += "&a=n";
        } else {
            url += "&a=y";
        }
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            // The WebResourceRequest overload of this callback only exists from API 21.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                int gIdx = urlString.indexOf("/aclk?");
                if (urlString != null && gIdx > 0 && gIdx < 50) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                return false;
            }
        });

        // Page script sees this object as window.JSInterface; only methods marked
        // @JavascriptInterface are callable from it.
        web.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void addOption(String strike) {
            }
        }, "JSInterface");

    }

}
