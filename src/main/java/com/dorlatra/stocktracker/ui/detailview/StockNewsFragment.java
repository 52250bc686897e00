/*
 * Shows company news for the ticker in a WebView and lets the loaded page open stock details or
 * articles through a JavaScript bridge. onCreateView reads the "ticker" extra and inflates the
 * layout; onStart calls reload, which loads the news URL, records its host, and installs a client
 * and the bridge. The client stores each started page's URL in pageUrl, and each bridge method
 * checks it with isNewsPage before starting an activity.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;
import com.dorlatra.widget.RangeIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class StockNewsFragment extends BaseFragment {

    LayoutInflater inf;
    ViewGroup vg;
    View rootView;
    ProgressDialog dialog;
    LinearLayout listTech;
    LinearLayout listMa;
    RangeIndicatorView totalRange;
    RangeIndicatorView totalTech;
    RangeIndicatorView totalMa;

    List<View> listMas = new ArrayList<View>();
    List<View> listTechs = new ArrayList<View>();

    /**
     * Host of the news URL, set in reload; while it is null, isNewsPage returns false for every
     * call.
     */
    private String newsHost;
    /**
     * Written in onPageStarted on the UI thread and read by bridge methods, which WebView calls on
     * its own thread; volatile makes the latest value visible there.
     */
    private volatile String pageUrl;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inf = inflater;
        vg = container;
        symbol = getActivity().getIntent().getExtras().getString("ticker");
        rootView = inflater
                .inflate(R.layout.stock_news_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        reload();
    }

    /**
     * Loads the symbol's news page. Does nothing while the fragment has no view; onStart loads it
     * then.
     */
    @Override
    public void reload() {
        super.reload();
        if (getView() == null)
            return;
        // Looked up in the activity tree, so the fragment's layout must already be attached.
        final WebView webview = (WebView)getActivity().findViewById(R.id.newsWebview);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setDomStorageEnabled(true);

        String newsUrl = "https://www.market-data.example/companynews.html?tick="  + symbol
                + "&a=y&hm=n";
        // Taken from the same string that is loaded, so isNewsPage compares against exactly that
        // host.
        newsHost = Uri.parse(newsUrl).getHost();
        webview.loadUrl(newsUrl);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                // A "/aclk?" starting after index 0 and before index 50 opens the link in an
                // outside app; every other link loads in the WebView.
                int ind = url.indexOf("/aclk?");
                if (url !=null && ind > 0 && ind < 50) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                } else
                    return false;
            }

        });

        // Exposed to page script as "JSInterface"; both methods return without doing anything
        // unless isNewsPage holds for the page now loading.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void goToStock(String tick) {
                if (!isNewsPage())
                    return;
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("ticker", tick);
                startActivity(intent);
            }

            @JavascriptInterface
            public void gotoUrl(String url, String title) {
                if (!isNewsPage())
                    return;
                Intent i = new Intent(getActivity(), NewsReaderActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", title);
                startActivity(i);
            }

        }, "JSInterface" );
    }

    private boolean isNewsPage() {
        String url = pageUrl;
        if (url == null || newsHost == null)
            return false;
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && newsHost.equalsIgnoreCase(uri.getHost());
    }


}
