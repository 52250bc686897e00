package com.dorlatra.stocktr.listedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dorlatra.stocktr.PromptDialog;
import com.dorlatra.stocktracker.R;

import data.Stock;

import java.util.ArrayList;

/**
 * Portfolio editing list whose rows show each stock's quantity and average price to two decimals.
 * Tapping either value opens one dialog that edits both.
 */
public final class EditPortfolioAdapter extends DragNDropAdapter {

    public EditPortfolioAdapter(Context context, ArrayList<Object> content) {
        super(context, content);
    }

    public EditPortfolioAdapter(Context context,
                                int[] itemLayouts, int[] itemIDs, ArrayList<Object> content) {
        super(context, itemLayouts, itemIDs, content);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        final Button pos = (Button) view.findViewById(R.id.shares);
        final Button avgprice = (Button) view.findViewById(R.id.avgprice);

        final Stock stk = (Stock) mContent.get(position);

        final String share = String.format("%.2f", stk.quantity);
        final String price = String.format("%.2f", stk.avgPrice);
        pos.setText(share);
        avgprice.setText(price);
        // The tag records the row position, since recycled views are reused for other rows.
        pos.setTag(new Integer(position));
        avgprice.setTag(new Integer(position));
        
        // A single listener serves both buttons. It captures this row's stock and the formatted
        // values at bind time.
        View.OnClickListener listener=new View.OnClickListener() {
            public void onClick(View arg0) {

                PromptDialog pd = new PromptDialog(context, "Edit " + stk.symbol + " holdings", R.layout.shareinput) {
                    @Override
                    public boolean onOkClicked(String input) {
                        String share = getInput1();
                        String price = getInput2();
                        pos.setText(share);
                        avgprice.setText(price);

                        // The stock object in the list is changed in place. Input that is not a
                        // number makes parseDouble throw.
                        stk.quantity = Double.parseDouble(share);
                        stk.avgPrice = Double.parseDouble(price);
                        // Toggles the soft keyboard back after closing, pairing with the toggle
                        // made when the dialog opened.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        return true;
                    }
                };
                pd.setInput1(share);
                pd.setInput2(price);
                pd.show();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                
            }
        };
        pos.setOnClickListener(listener);
        avgprice.setOnClickListener(listener);
		    
        return view;
    }
}
