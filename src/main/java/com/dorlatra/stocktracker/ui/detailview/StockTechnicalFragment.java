/*
 * Shows the technical analysis page for the ticker from the intent in a WebView. onCreateView
 * reads the "ticker" extra and inflates the layout; onStart calls reload, which loads the page
 * with JavaScript and DOM storage on, software rendering, an ad-link client and a default
 * WebChromeClient.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.RangeIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class StockTechnicalFragment extends BaseFragment {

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inf = inflater;
        vg = container;
        symbol = getActivity().getIntent().getExtras().getString("ticker");
        rootView = inflater
                .inflate(R.layout.stock_technical_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        reload();
    }

    /**
     * Loads the symbol's technical page. Does nothing while the fragment has no view; onStart
     * loads it then.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void reload() {
        super.reload();
        if (getView() == null)
            return;
        // Looked up in the activity tree, so the fragment's layout must already be attached.
        final WebView webview = (WebView)getActivity().findViewById(R.id.techWebView);

        webview.loadUrl("https://www.market-data.example/apptechc.html?tick="  + symbol
                + "&a=y&hm=n");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // A software layer makes this WebView draw without hardware acceleration.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                int ind = url.indexOf("/aclk?");
                if (url !=null && ind > 0 && ind < 50) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                } else
                    return false;
            }

        });
        webview.setWebChromeClient(new WebChromeClient());
    }

}
