/*
 * Binds one row view to an indicator entry in a JSON array. The name label shows "label" or
 * "label(param)". For entries with a "param", tapping the label prompts for a new value, using
 * "paramlabel" from ChartSettingActivity.inds as the prompt text. The remove button deletes the
 * entry from the parent array and hides the row. setup assigns jao and parent, so it must run
 * before any click.
 */
package com.dorlatra.stocktr;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.PromptDialog;

import util.json.JSONArray;
import util.json.JSONObject;

public class OverlayItemView {
	JSONObject jao;
	JSONArray parent;
	View v;
	public OverlayItemView(View v2) {
		v = v2;
	}
	public void setup(JSONObject jo,JSONArray par) {
		jao = jo;
		parent = par;
		final TextView tv = (TextView)v.findViewById(R.id.name);
		if(jao.has("param")){
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					
					JSONObject joo = ChartSettingActivity.inds.get(jao.getString("name"));
					PromptDialog pd = new PromptDialog(v.getContext(), "Edit params", joo.getString("paramlabel")) {
						
						@Override
						public boolean onOkClicked(String input) {
							// The input replaces param, and the text is rebuilt the same way as
							// below, giving "label(input)".
							jao.put("param", input);
							String txt = jao.getString("label");
							if(jao.has("param"))
								txt = txt +"(" + jao.getString("param") + ")"; 
							tv.setText(txt);
							return true;
						}
						
					};
					pd.show();
				}
			});
		}
		
		String txt = jo.getString("label");
		if(jo.has("param"))
			txt = txt +"(" + jo.getString("param") + ")"; 
		tv.setText(txt);
		
		Button b = (Button)v.findViewById(R.id.remove);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				parent.getArray().remove(jao);
				v.setVisibility(View.GONE);
			}
		});
	}
}
