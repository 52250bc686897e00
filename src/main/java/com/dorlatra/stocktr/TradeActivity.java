/*
 * Builds an order-entry screen. The user picks a symbol through TickSearchActivity, chooses an
 * action and an order type from two spinners, enters quantity and price, and sends the order from
 * the options menu. The chosen symbol is kept in the tick field, which onStart, onActivityResult,
 * setPrice and doSend all read. Sending validates the form, posts a JSON order on a background
 * thread, and passes the raw reply to the hd handler. The handler closes the screen unless the
 * reply has an "error" key or does not parse as JSON.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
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

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;

import data.DataModel;
import data.Stock;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import util.ServerRequest;
import util.Utils;
import util.json.JSONObject;

public class TradeActivity extends BaseActivity {

    /**
     * Selected symbol. It stays null until one arrives as the "ticker" extra or from the picker,
     * and validForm refuses to send while it is null.
     */
    private String tick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);

        // Null when the caller passes no "ticker" extra; onStart then shows the placeholder text
        // instead of a price.
        tick = getIntent().getStringExtra("ticker");

        setTitle("Papar Trade");

        // Both spinners take their entries from array resources, and doSend and validForm read
        // them only by position, so reordering either array changes what is sent.
        Spinner spinner = (Spinner) findViewById(R.id.tradeAction);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.trade_action, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Spinner spinner1 = (Spinner) findViewById(R.id.tradeType);
        adapter = ArrayAdapter.createFromResource(this,
                R.array.trade_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);

        final Button btn = (Button) findViewById(R.id.ticker);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTick();
            }
        });
    }

    /**
     * Opens the symbol picker. Its OK result comes back through onActivityResult, which reads the
     * "tick" extra.
     */
    public void selectTick() {
        Intent intent = new Intent(this, TickSearchActivity.class);
        intent.putExtra("srcView", "alerts");
        intent.putExtra("allowDup", "true");
        this.startActivityForResult(intent, 1);
    }

    /**
     * Only resultCode is checked, so any OK result from a started activity overwrites tick and
     * the button's text (onStart has already run when the result arrives).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            tick = data.getStringExtra("tick");
            ((Button) findViewById(R.id.ticker)).setText(tick);
            setPrice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the return from the picker, so the button text and price
        // are refreshed each time.
        Button v = (Button) findViewById(R.id.ticker);
                if(tick==null)
                    v.setText("Select Symbol");
                else {
                    v.setText(tick);
                    setPrice();
                }

        Spinner etype = (Spinner) findViewById(R.id.tradeAction);
        EditText equantity = (EditText) findViewById(R.id.txtQuantity);

        // The prefill is applied on the first start only, so the user's choice stays after
        // returning from the picker. Any action other than "BUY" selects the second entry.
        String action = getIntent().getStringExtra("action");
        String quantity = getIntent().getStringExtra("quantity");
        getIntent().removeExtra("action");
        getIntent().removeExtra("quantity");

        if (action != null) {
            if ("BUY".equals(action))
                etype.setSelection(0);
            else
                etype.setSelection(1);
        }

        if (quantity != null) {
            equantity.setText(quantity);
        }


    }

    /**
     * Shows last, change and percent change for tick as plain strings. For example, last "10.5",
     * change "-0.2" and changePct "-1.9%" display as "10.5  -0.2(-1.9%)".
     */
    public void setPrice() {
        Stock stk = Stock.getStock(tick);
        TextView price = (TextView) findViewById(R.id.price);
        price.setText(String.format("%s  %s(%s)", stk.last, stk.change, stk.changePct));
        // Green only for a positive change, so zero or negative gives red. A change that does not
        // parse as a number leaves the colour as it was.
        try {
            price.setTextColor(Float.parseFloat(stk.change) > 0 ? Color.rgb(71, 139, 4) : Color.rgb(183, 21, 21));
        } catch (Exception e) {
        }
    }

    /**
     * Checks the symbol, then quantity, then price, and stops at the first gap, so only one field
     * is flagged per attempt.
     */
    private boolean validForm() {
        boolean ok = false;
        if (tick == null) {
            Utils.showMsg("Please select a symbol before trade", Style.ALERT);
            return ok;
        }
        EditText equantity = (EditText) findViewById(R.id.txtQuantity);
        EditText eprice = (EditText) findViewById(R.id.txtPrice);
        String price = eprice.getText().toString();
        String quantity = equantity.getText().toString();
        Spinner etype = (Spinner) findViewById(R.id.tradeType);

        if (quantity == null || quantity.length() == 0) {
            equantity.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
            equantity.requestFocus();
        } else if (etype.getSelectedItemPosition() == 1 && (price == null || price.length() == 0)) {
            eprice.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
            eprice.requestFocus();
        } else
            ok = true;
        return ok;
    }

    public void doSend() {

        if (validForm()) {

            Spinner act = (Spinner) findViewById(R.id.tradeAction);
            Spinner etype = (Spinner) findViewById(R.id.tradeType);
            EditText equantity = (EditText) findViewById(R.id.txtQuantity);
            EditText eprice = (EditText) findViewById(R.id.txtPrice);
            String price = eprice.getText().toString();
            String quantity = equantity.getText().toString();
            // The action is sent 1-based: position 0 (the one onStart selects for "BUY") becomes
            // "1", and position 1 becomes "2".
            String type = (act.getSelectedItemPosition() + 1) + "";
            String aid = DataModel.actInfo.getString("aid");

            JSONObject jso = new JSONObject();
            jso.put("product", "stockTrackerAndroid");
            jso.put("token", DataModel.getDataModel().getToken());
            // Whatever was typed in the price field is discarded for the first order type.
            if (etype.getSelectedItemPosition() == 0)
                price = "0.0";
            jso.put("price", price);
            jso.put("type", type);
            jso.put("orderId", "0");
            jso.put("aid", aid);
            jso.put("quantity", quantity);
            jso.put("symbol", tick);


            String url = DataModel.TRADE_URL + "?cmd=openOrder";
            final ServerRequest sq = new ServerRequest();
            sq.setJso(jso);
            sq.setUrl(url);
            // The request runs off the UI thread, and the reply string goes back to the main
            // thread through hd.
            Thread t = new Thread() {
                public void run() {
                    String res = sq.getResponse();
                    Message msg = new Message();
                    msg.obj = res;
                    hd.sendMessage(msg);
                }
            };

            // The dialog is assigned before the thread starts, so handleMessage finds it set when
            // it dismisses it.
            dialog = ProgressDialog.show(this, "", "Sending order ...");
            t.start();
        }

    }

    ProgressDialog dialog;
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler hd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            JSONObject jso;
            try {
                // A reply that does not parse as JSON lands in the catch block and is reported as
                // a network error.
                jso = new JSONObject((String) msg.obj);
                if (jso.has("error")) {
                    Crouton.makeText(TradeActivity.this, jso.getString("error"), Style.ALERT).show();
                    return;
                }
            } catch (Exception e) {
                Crouton.makeText(TradeActivity.this, "Network Error", Style.ALERT).show();
                return;
            }

            // Any JSON reply without an "error" key counts as success and closes the screen.
            setResult(RESULT_CANCELED);
            finish();

        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trade, menu);
        return true;
    }


    /**
     * Only the send item is handled here; any other item goes to BaseActivity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_send) {
            doSend();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
