/*
 * Builds a bordered table from a JSON object whose "data" key holds an array of rows, each an
 * array of strings, with one single-line TextView per cell. setData must be called before
 * setupView, which returns with the table unchanged if the key is absent.
 */
package com.dorlatra.widget;

import android.content.Context;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

import util.json.JSONArray;
import util.json.JSONObject;

public class EventTableView extends TableLayout {
	JSONObject data;
	
	public EventTableView(Context context) {
		super(context);
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
	
	public void setupView() {
		// A null data object would throw here, while a missing "data" key just leaves the table
		// empty.
		if (!data.has("data")) {
			return;
		}
		JSONArray d = data.getJSONArray("data");
		TableLayout.LayoutParams tblParams = 
				new TableLayout.LayoutParams();
		tblParams.width = LayoutParams.FILL_PARENT;
		tblParams.leftMargin = 10;
		tblParams.rightMargin = 10;
		tblParams.bottomMargin = 10;
		setLayoutParams(tblParams);
		setColumnShrinkable(0, true);
		setBackgroundResource(R.drawable.border_event_container);
		
		
		
		for (int i=0;i<d.length();i++) {
			TableRow row = new TableRow(getContext());
			addView(row);
			JSONArray c = d.getJSONArray(i);
			for (int j=0;j<c.length();j++) {
				String s = c.getString(j);
				
				// Every column after the first stretches; column 0 stretches only when some row's
				// first cell has more than one character, and it is always shrinkable.
				if (j>0) {
					setColumnStretchable(j, true);
				} else {
					if (s.length()>1) {
						setColumnStretchable(0, true);
					}
				}
				TextView cell = new TextView(getContext());
				cell.setText(s);
				cell.setSingleLine(true);
				cell.setPadding(10,0, 0, 0);
				cell.setBackgroundResource(R.drawable.border_event_view);
				row.addView(cell);
			}
		}
	}
}
