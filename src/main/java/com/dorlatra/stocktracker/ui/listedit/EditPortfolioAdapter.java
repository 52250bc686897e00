/*
 * Extends the drag-and-drop list adapter so each row shows a stock's quantity and average price on
 * two buttons, formatted to two decimals. Clicking either button opens a PromptDialog built from
 * the share-input layout and prefilled with the current values. Confirming parses both fields and,
 * if both parse, writes them into the row's Stock object and onto its button labels. The soft
 * keyboard is toggled when the dialog opens and again after Okay.
 */
package com.dorlatra.stocktracker.ui.listedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dorlatra.stocktr.listedit.DragNDropAdapter;
import com.dorlatra.stocktracker.R;

import data.Stock;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public final class EditPortfolioAdapter extends DragNDropAdapter
{
	public EditPortfolioAdapter(Context context, ArrayList<Object> content)
	{
		super(context, content);
	}
	
	public EditPortfolioAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<Object> content)
	{
		super(context, itemLayouts, itemIDs, content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = super.getView(position, convertView, parent);

		final Button sharesButton = (Button) v.findViewById(R.id.shares);
		final Button avgprice = (Button) v.findViewById(R.id.avgprice);

		// Every content element must be a Stock, or this cast throws ClassCastException.
		final Stock stock = ((Stock) mContent.get(position));
		// Uses the default locale, so 12.5 shows as "12.50", or "12,50" where a comma is the
		// decimal mark.
		final String share = String.format("%.2f", stock.quantity);
		final String price = String.format("%.2f", stock.avgPrice);

		sharesButton.setText(share);
		avgprice.setText(price);

		sharesButton.setTag(new Integer(position));
		avgprice.setTag(new Integer(position));

		View.OnClickListener ls = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Passing a layout id picks the constructor that binds both input fields to the
				// layout's shares and avgprice views.
				PromptDialog p = new PromptDialog(EditPortfolioAdapter.this.context, "Edit " + stock.symbol + " holdings",
						R.layout.shareinput) {

					@Override
					public boolean onOkClicked(String input)
					{
						final String shares = getInput1();
						final String price1 = getInput2();

						// The numbers are read in the locale they are shown in; text that is not a
						// number leaves the holding and its labels unchanged.
						try {
							// Both values are parsed before either is stored, so a valid quantity
							// paired with a bad price changes nothing; parse reads a leading
							// number, so "12abc" gives 12.
							double quantity = NumberFormat.getInstance().parse(shares).doubleValue();
							double avg = NumberFormat.getInstance().parse(price1).doubleValue();
							sharesButton.setText(shares);
							avgprice.setText(price1);
							stock.quantity = quantity;
							stock.avgPrice = avg;
						} catch (ParseException e) {
						}

						((InputMethodManager) EditPortfolioAdapter.this.context
								.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
								InputMethodManager.SHOW_FORCED, 0);

						// Returning true dismisses the dialog even when parsing failed.
						return true;
					}
				};

				// Prefill must happen before show so the fields open with the current holding.
				p.setInput1(String.format("%.2f", stock.quantity));
				p.setInput2(String.format("%.2f", stock.avgPrice));
				p.show();

				((InputMethodManager) EditPortfolioAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}

		};

		sharesButton.setOnClickListener(ls);
		avgprice.setOnClickListener(ls);

		return v;
	}

}
