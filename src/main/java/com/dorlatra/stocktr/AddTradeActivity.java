/*
 * Collects one trade from form fields and adds it to a portfolio. The portfolio extra names the
 * target; otherwise the data model's current list is used. The Done button calls doSave, and only
 * a true result sets RESULT_OK and closes the screen. On false the form stays open behind an error
 * dialog.
 */
package com.dorlatra.stocktr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.Portfolio;
import data.Trade;

public class AddTradeActivity extends BaseActivity {

    /**
     * Portfolio name from the launching intent; null means the current list is the target.
     */
    String portfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trade);
        portfolio = getIntent().getExtras().getString("portfolio");

        Button but = (Button) findViewById(R.id.donebutton);

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doSave has already shown its own dialog when it returns false, so nothing more
                // is done here.
                if (doSave() == true) {
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    public boolean doSave() {
        boolean ret = false;
        try {
            // Starts from the current list and is replaced only when a portfolio name was passed.
            Portfolio po = DataModel.getDataModel().getCurList();
            if (portfolio != null) {
               po = DataModel.getDataModel().getPortfolioByName(portfolio);
            }

            // The symbol is taken from the ticker extra, not from the form.
            String ticker = getIntent().getExtras().getString("ticker");
            RadioGroup gp = (RadioGroup)findViewById(R.id.radiogroup);
            EditText quant = (EditText)findViewById(R.id.txtQuantity );
            EditText price = (EditText)findViewById(R.id.txtPrice );
            EditText comis = (EditText)findViewById(R.id.txtCommission );
            EditText dte = (EditText)findViewById(R.id.txtDate );
            String type = "";
            if (gp.getCheckedRadioButtonId() == R.id.btnBuy) {
                type = "Buy";
            } else {
                if (gp.getCheckedRadioButtonId() == R.id.btnSell) {
                    type = "Sell";
                } else {
                    // Neither button is checked; this message becomes the dialog text through the
                    // catch below.
                    throw new Exception("Please choose trade type");
                }
            }

            Trade t = new Trade ();
            t.actType = type;
            t.symbol = ticker;
            // Any parse failure jumps to the catch before addTrade runs, so no partial trade is
            // stored; e.g. an empty quantity throws NumberFormatException and the dialog shows
            // that exception's message.
            t.quantity = Double.parseDouble(quant.getText().toString());
            t.price = Double.parseDouble(price.getText().toString());
            t.commision = Double.parseDouble(comis.getText().toString());
            // The date is stored as typed, with no parsing or check.
            t.date = dte.getText().toString();
            po.addTrade(t);
            // Reached only when every field parsed and addTrade returned without throwing.
            ret = true;
        } catch (Exception ex) {
            new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(ex.getMessage())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ok", null)
                .show();
        }
        return ret;
    }
}
