/*
 * Loads a web page whose base address is supplied when the fragment is built, adding the ticker
 * taken from the host activity's intent. The constructor keeps the address both in a field and in
 * the fragment arguments. onCreateView restores the address from the arguments when the field is
 * empty, then reads the ticker. onStart builds the full address, loads it into the activity's
 * WebView, routes ad-click links to an outside app, and lets page script open the stock detail or
 * news reader screens.
 */
package com.dorlatra.stocktr;

import android.annotation.TargetApi;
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

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.DataModel;

public class StockWebViewFragment extends Fragment {
    View rootView;
    public String url;
    private String symbol;

    public StockWebViewFragment() {
    }

    /**
     * The url is also kept in the arguments, which a fragment rebuilt by the system through the
     * empty constructor gets back.
     */
    public StockWebViewFragment(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the system recreates the fragment through the empty constructor, the field is null
        // and the copy in the arguments is used.
        if (url == null && getArguments() != null)
            url = getArguments().getString("url");
        Bundle bnd = getActivity().getIntent().getExtras();
        symbol = bnd.getString("ticker");
        rootView = inflater.inflate(R.layout.stock_news_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        WebView web = (WebView) getActivity().findViewById(R.id.newsWebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        String weburl = url + "?tick=" + symbol + "&hm=y";
        if (DataModel.isMember()) {
            weburl += "&a=n";
        } else {
            weburl += "&a=y";
        }
        web.loadUrl(weburl);
        web.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                // As in the option page, "/aclk?" within the first 50 characters sends the link to
                // ACTION_VIEW and returns true. Anything else stays in the WebView.
                int gIdx = urlString.indexOf("/aclk?");
                if (urlString != null && gIdx > 0 && gIdx < 50) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                return false;
            }
        });

        // Both methods are called from page script on a WebView background thread, not the UI
        // thread.
        web.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void goToStock(String ticker) {
                // The ticker goes under the same "ticker" key that onCreateView reads from its own
                // host intent.
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("ticker", ticker);
                startActivity(intent);
            }
            @JavascriptInterface
            public void gotoUrl(String url, String title) {
                // The url parameter here is the link from the page and shadows the fragment's url
                // field.
                Intent intent = new Intent(getActivity(), NewsReaderActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }, "JSInterface");
    }
}
