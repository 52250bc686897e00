/*
 * Shows a full-screen chart page in a WebView, built from the data model's chart URL plus the
 * ticker and range extras, and lets the page trigger a short vibration. onStart configures the
 * WebView, adds a JavaScript bridge and loads the page, so the page reloads each time the screen
 * restarts. The cache is turned off, so each load fetches the page anew.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlatra.stocktracker.R;

import data.DataModel;

public class AdvancedChartActivity extends Activity {

    Vibrator myVib;
    String symbol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, which requestWindowFeature requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advanced_chart);

        symbol = getIntent().getExtras().getString("ticker");
    }

    @Override
    public void onStart() {
        super.onStart();
        WebView v = (WebView)findViewById(R.id.advChart);
        v.getSettings().setJavaScriptEnabled(true);

        v.setVerticalScrollBarEnabled(false);
        v.setHorizontalScrollBarEnabled(false);
        v.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        v.getSettings().setDomStorageEnabled(true);
        v.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        v.setWebChromeClient(new WebChromeClient());

        // Extras are read again here and inserted unencoded; e.g. tick IBM and range 1d give the
        // chart URL followed by ?tick=IBM&range=1d.
        String tick = getIntent().getExtras().getString("ticker");
        String range = getIntent().getExtras().getString("range");

        String url = String.format("%s?tick=%s&range=%s", DataModel.getDataModel().getHTMLChartUrl(),
                tick, range);

        myVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Exposed to page script as jsFeedback; only methods marked @JavascriptInterface are
        // callable from the page, so only feedback() is reachable.
        v.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void feedback () {
                playfeedback();
            }
        }, "jsFeedback");
        v.loadUrl(url);
    }
    private void playfeedback () {
        // Vibrates for 5 milliseconds; myVib is assigned in onStart before the bridge is added, so
        // it is set before the page can call in.
        myVib.vibrate(5);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets normal menu item processing continue.
        return false;
    }
}
