/*
 * Shows a full-screen web chart for one ticker and range inside a WebView with JavaScript turned
 * on. onStart builds the page address from the "ticker" and "range" extras and adds a member flag.
 * It also registers a bridge object named "jsFeedback", through which the page can ask for a short
 * vibration or open the membership page in an external viewer. The activity shows no options menu.
 */
package com.dorlatra.stocktracker.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import util.json.JSONObject;

public class AdvancedChartActivity extends Activity {
    Vibrator myVib;
    String symbol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title removal and full screen must be requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_advanced_chart);
        // getExtras() must be non-null; starting this activity without extras throws here.
        symbol = getIntent().getExtras().getString("ticker");

    }

    @Override
    public void onStart() {
        super.onStart();
        WebView view = (WebView) this.findViewById(R.id.advChart);
        view.getSettings().setJavaScriptEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);

        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebChromeClient(new WebChromeClient());

        // Reads the extras again on each start. The range arrives as a string, e.g. "0" from
        // StockDetailActivity.advChart.
        String sym = getIntent().getExtras().getString("ticker");
        String range = getIntent().getExtras().getString("range");
        String member = "";
        // Members get "&im=y" appended; others get no extra parameter.
        if (DataModel.isMember()) {
            member = "&im=y";
        }
        String url = String.format("%s?hm=y&tick=%s&range=%s", "https://www.chartsite.example/appc2.html", sym, range)
                + member;
        myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Page script calls these methods on a WebView background thread, not the UI thread.
        // onStart runs each time the screen returns, so the bridge is added and the page reloaded
        // each time.
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void feedback() {
                playfeedback();
            }

            @JavascriptInterface
            public void doUpgrade() {
                Intent myIntent = null;
                JSONObject jsuser = DataModel.getUserinfoMain();
                String curl = "https://www.chartsite.example/member.html";
                if (jsuser != null) {
                    curl = "https://www.chartsite.example/member.html?userId=" + jsuser.getString("userId");
                }
                myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(curl));
                startActivity(myIntent);
            }
        }, "jsFeedback");
        view.loadUrl(url);
    }

    /**
     * Vibrates for 5 milliseconds as touch feedback; onStart sets myVib before the page can call
     * this.
     */
    private void playfeedback() {
        myVib.vibrate(5L);
    }

    /**
     * Returning false shows no menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
