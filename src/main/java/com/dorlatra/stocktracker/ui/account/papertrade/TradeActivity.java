/*
 * Lets the user fill in a paper trade order for one ticker and send it to the trade server. The
 * ticker comes from the launching intent or from TickSearchActivity through onActivityResult.
 * onStart shows the ticker, fills the quote line through setPrice and applies any preset action
 * and quantity extras. The Send menu item runs doSend, which checks the form with validForm,
 * builds the order JSON and runs the request on a worker thread while a progress dialog shows. The
 * worker passes the response string to the handler hd, which dismisses that dialog and closes the
 * screen only when the reply parses and has no "error" key.
 */
package com.dorlatra.stocktracker.ui.account.papertrade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;

import data.DataModel;
import data.Stock;

import util.ServerRequest;
import util.json.JSONObject;

public class TradeActivity extends AppCompatActivity {
    /**
     * doSend sets this before the worker thread starts, so hd always has a dialog to dismiss.
     */
    ProgressDialog dialog;
    /**
     * Stays null until a symbol is passed in or picked, and validForm refuses to send while it is
     * null.
     */
    private String tick;
    
    /**
     * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
     * touch the dialog and finish the activity. A reply that is not valid JSON, or that has an
     * "error" key, leaves the form open for another try; any other reply ends the screen with
     * RESULT_CANCELED.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message ms) {
            dialog.dismiss();
            try {
                String s = (String) ms.obj;
                JSONObject jobj = new JSONObject(s);
                if (jobj.has("error"))
                    return;
            } catch (Exception e) {
                return;
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        
        // The "ticker" extra may be absent, which leaves tick null and the button reading "Select
        // Symbol" in onStart.
        this.tick = getIntent().getStringExtra("ticker");
        this.setTitle("Papar Trade");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        
        // Other methods read these spinners by position: tradeAction position 0 is the buy choice
        // onStart picks for "BUY", and tradeType position 1 makes the price field required.
        Spinner sp = findViewById(R.id.tradeAction);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
        .createFromResource(this, R.array.trade_action, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp.setAdapter(adapter);
        
        sp = findViewById(R.id.tradeType);
        adapter = ArrayAdapter.createFromResource(this, R.array.trade_type,
        android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp.setAdapter(adapter);
        
        Button b = findViewById(R.id.ticker);
        b.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectTick();
            }
        });
        
    }
    
    public void selectTick() {
        Intent in = new Intent(this, TickSearchActivity.class);
        in.putExtra("srcView", "trade");
        // onActivityResult does not check request code 1, so any OK result is taken as a symbol
        // pick.
        startActivityForResult(in, 1);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // An OK result without a "tick" extra clears the current symbol and resets the button
        // label.
        tick = data.getStringExtra("tick");
        Button b = findViewById(R.id.ticker);
        if (tick == null)
            b.setText("Select Symbol");
        else
            b.setText(tick);
        setPrice();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        Button b = findViewById(R.id.ticker);
        if (tick == null)
            b.setText("Select Symbol");
        else {
            b.setText(tick);
            setPrice();
        }
        Spinner sp = findViewById(R.id.tradeAction);
        EditText q = findViewById(R.id.txtQuantity);
        // onStart reapplies the preset "action" and "quantity" extras on every start, so they
        // overwrite user edits when the screen returns from the symbol search. For example, "BUY"
        // selects position 0, and any other non-null value such as "SELL" selects position 1.
        String action = getIntent().getStringExtra("action");
        String quantity = getIntent().getStringExtra("quantity");
        if (action != null) {
            if ("BUY".equals(action))
                sp.setSelection(0);
            else
                sp.setSelection(1);
        }
        if (quantity != null)
            q.setText(quantity);
    }
    
    /**
     * Shows the last price, change and percent change from the Stock record for tick, e.g. "101.5
     * 1.25(1.2%)". The text turns green when change parses above zero and red when it is zero or
     * negative. If change does not parse as a float, the text keeps its previous color.
     */
    public void setPrice() {
        Stock st = Stock.getStock(tick);
        TextView tv = findViewById(R.id.price);
        tv.setText(String.format("%s  %s(%s)", st.last, st.change, st.changePct));
        try {
            tv.setTextColor(
                    Float.parseFloat(st.change) > 0 ? Color.rgb(0x47, 0x8b, 0x04) : Color.rgb(0xb7, 0x15, 0x15));
        } catch (Exception ex) {
        }
    }
    
    /**
     * Checks the symbol first without showing a message, then the quantity, then the price, but
     * the price only for trade type position 1. The first field that fails gets a red "Required"
     * error and the focus. The quantity is only checked for being non-empty.
     */
    private boolean validForm() {
        boolean bresult = true;
        if (tick == null)
            return false;
        EditText qt = (EditText) findViewById(R.id.txtQuantity);
        EditText pr = findViewById(R.id.txtPrice);
        String price = pr.getText().toString();
        String quantity = qt.getText().toString();
        Spinner sp = findViewById(R.id.tradeType);
        if (quantity == null || quantity.length() == 0) {
            qt.setError(Html.fromHtml("<font color='red'>Required</font>"));
            qt.requestFocus();
            return false;
        }
        if (sp.getSelectedItemPosition() == 1 && (price == null || price.length() == 0)) {
            pr.setError(Html.fromHtml("<font color='red'>Required</font>"));
            pr.requestFocus();
            return false;
        }
        
        return bresult;
    }
    
    public void doSend() {
        if (!validForm())
            return;
        Spinner sp = findViewById(R.id.tradeAction);
        Spinner typesp = findViewById(R.id.tradeType);
        EditText qt = findViewById(R.id.txtQuantity);
        String price = ((EditText) findViewById(R.id.txtPrice)).getText().toString();
        String quantity = qt.getText().toString();
        // The action spinner position becomes the server's type code: position 0 is sent as "1"
        // and position 1 as "2".
        String type = "" + (1 + sp.getSelectedItemPosition());
        // DataModel.actInfo must already hold the account when Send is pressed.
        String aid = DataModel.actInfo.getString("aid");
        
        JSONObject jobj = new JSONObject();
        jobj.put("product", "stockTrackerAndroid");
        jobj.put("token", DataModel.getDataModel().getToken());
        // For trade type position 0 the typed price is ignored and "0.0" is sent.
        jobj.put("price", typesp.getSelectedItemPosition() == 0 ? "0.0" : price);
        jobj.put("type", type);
        jobj.put("orderId", "0");
        jobj.put("aid", aid);
        jobj.put("quantity", quantity);
        jobj.put("symbol", tick);
        
        String url = DataModel.TRADE_URL + "?cmd=openOrder";
        final ServerRequest sq = new ServerRequest();
        sq.setJso(jobj);
        sq.setUrl(url);
        
        // getResponse runs off the UI thread, and its string goes to hd so that handling happens
        // on the main thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                String s = sq.getResponse();
                Message ms = new Message();
                ms.obj = s;
                hd.sendMessage(ms);
            }
        };
        dialog = ProgressDialog.show(this, "", "Sending order ...");
        
        t.start();
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected treats item id 1 as Send.
        menu.add(Menu.NONE, 1, Menu.NONE, "Send").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including the Up arrow, triggers onBackPressed and then falls through to
        // the superclass.
        if (item.getItemId() == 1) {
            doSend();
            return true;
        } else
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
