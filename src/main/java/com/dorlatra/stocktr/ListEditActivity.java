package com.dorlatra.stocktr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.dorlatra.stocktracker.R;

/**
 * Shows only the list edit layout and its options menu; it keeps no state.
 */
public class ListEditActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_edit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_list_edit, menu);
        return true;
    }
}
