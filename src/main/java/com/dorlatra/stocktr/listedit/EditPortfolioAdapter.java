/*
 * Binds each portfolio row of the drag-and-drop list to a Stock, showing its quantity and average
 * price on two buttons. Tapping either button opens a PromptDialog prefilled with both values. A
 * confirmed edit writes the parsed numbers back into the same Stock object held in mContent and
 * updates the buttons, so the list content reflects the change without a reload.
 */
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
        // The superclass supplies the row view. This method only fills in the two buttons, so a
        // recycled view gets fresh text and listeners on each bind.
        View view = super.getView(position, convertView, parent);

        final Button pos = (Button) view.findViewById(R.id.shares);
        final Button avgprice = (Button) view.findViewById(R.id.avgprice);

        // Each item in mContent is cast to Stock, so the list must hold only Stock objects.
        final Stock stk = (Stock) mContent.get(position);

        // Two decimals, so quantity 10 shows "10.00" and avgPrice 12.5 shows "12.50".
        final String share = String.format("%.2f", stk.quantity);
        final String price = String.format("%.2f", stk.avgPrice);
        pos.setText(share);
        avgprice.setText(price);
        pos.setTag(new Integer(position));
        avgprice.setTag(new Integer(position));
        
        // A single listener serves both buttons. It captures this row's stock and buttons at bind
        // time.
        View.OnClickListener listener=new View.OnClickListener() {
            public void onClick(View arg0) {

                PromptDialog pd = new PromptDialog(context, "Edit " + stk.symbol + " holdings", R.layout.shareinput) {
                    @Override
                    public boolean onOkClicked(String input) {
                        String share = getInput1();
                        String price = getInput2();
                        // Input that is not a number is refused and changes nothing.
                        double quantity, avgPrice;
                        try {
                            quantity = Double.parseDouble(share);
                            avgPrice = Double.parseDouble(price);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // The buttons keep the raw input, for example "10" rather than "10.00",
                        // until the row is bound again.
                        pos.setText(share);
                        avgprice.setText(price);

                        // The stock object in the list is changed in place.
                        stk.quantity = quantity;
                        stk.avgPrice = avgPrice;
                        // Toggles the soft keyboard a second time, pairing with the toggle made
                        // when the dialog opened.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        return true;
                    }
                };
                // Prefilled with what the buttons show now, which a confirmed edit has changed.
                pd.setInput1(pos.getText().toString());
                pd.setInput2(avgprice.getText().toString());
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
