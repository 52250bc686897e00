/*
 * Shows a news article in one WebView and an ad page in a second WebView, with JavaScript enabled
 * in both. The title and article address come from the launching Intent's extras. Ad-click links
 * in the ad view go to an outside app through ACTION_VIEW, and all other links load inside the
 * view.
 */
package com.dorlatra.stocktracker.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlatra.stocktr.BaseActivity;
import com.dorlatra.stocktracker.R;

import data.DataModel;

public class NewsReaderActivity extends BaseActivity{
    WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_view);
        setTitle(getIntent().getExtras().getString("title"));

        // The DataModel value is overwritten by the "url" extra, so the extra decides what loads;
        // the Intent must carry both "title" and "url".
        String url = DataModel.getNewsReaderUrl();
        url = getIntent().getExtras().getString("url");

        WebView web = (WebView) this.findViewById(R.id.largeAdview);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://www.adserver.example/ads.html");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view , WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A link counts as an ad click only when "/aclk?" appears after position 0 and
                // before position 50. For example, a short host followed by /aclk? matches, while
                // a link where it appears far into a long path does not.
                int ind = url == null ? 0 : url.indexOf("/aclk?");
                // ad clicks are opened in the external browser
                if(url != null && ind>0 && ind<50){
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                return false;
            }
        });

        web = (WebView) this.findViewById(R.id.webView);
        webview = web;
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
    }
}
