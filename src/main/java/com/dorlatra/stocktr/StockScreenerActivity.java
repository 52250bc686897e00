package com.dorlatra.stocktr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.dorlatra.stocktracker.R;

/**
 * Shows the stock screener layout and its action bar menu.
 */
public class StockScreenerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_screener);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stock_screener, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
