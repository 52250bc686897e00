/*
 * Lets the user build the chart's lists of overlays and indicators, stored as the "overlays" and
 * "indicators" JSON arrays of the chart setting held by DataModel. The two View handlers open
 * popup menus, and onMenuItemClick sends each choice to addOverlay(String) or
 * addIndicator(String). Those methods append a new entry, built from the defaults in the static
 * map, to the shared setting and add a row for it at once. onStart rebuilds every row from the
 * stored arrays. Any action-bar item saves the DataModel before the screen is left.
 */
package com.dorlatra.stocktr;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.PromptDialog;

import data.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.json.JSONArray;
import util.json.JSONObject;

public class ChartSettingActivity extends Activity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Default definitions keyed by the same name stored in each entry; "param" holds
     * comma-separated default values and "paramlabel" names them in order, so "macd" defaults to
     * fast 12, slow 26, smooth 9. "volume" has no param, so entries made from it carry only name
     * and label.
     */
    public static Map<String,JSONObject> inds = new HashMap<String, JSONObject>();
    static
    {
        JSONObject j = new JSONObject();
        j.put("name","sma");
        j.put("label","Simple moving average");
        j.put("param","26");
        j.put("paramlabel", "Period");
        inds.put("sma",j);

        j = new JSONObject();
        j.put("name","ema");
        j.put("label","Expantial moving average");
        j.put("param","20");
        j.put("paramlabel", "Period");
        inds.put("ema",j);

        j = new JSONObject();
        j.put("name","BollingerBands");
        j.put("label","BollingerBands");
        j.put("param","20,2");
        j.put("paramlabel", "Period, std");
        inds.put("BollingerBands", j);

        j = new JSONObject();
        j.put("name","rsi");
        j.put("label","RSI");
        j.put("param","14");
        j.put("paramlabel", "Period");
        inds.put("rsi", j);

        j = new JSONObject();
        j.put("name","macd");
        j.put("label","MACD");
        j.put("param","12,26,9");
        j.put("paramlabel", "Fast,Slow,Smooth");
        inds.put("macd", j);

        j = new JSONObject();
        j.put("name","stochastic");
        j.put("label","stochastic");
        j.put("param","14,3,3");
        j.put("paramlabel", "FastK,SlowK,SlowD");
        inds.put("stochastic", j);

        j = new JSONObject();

        j = new JSONObject();
        j.put("name","cci");
        j.put("label","CCI");
        j.put("param","14");
        j.put("paramlabel", "Period");
        inds.put("cci", j);

        j = new JSONObject();
        j.put("name","adx");
        j.put("label","ADX");
        j.put("param","14");
        j.put("paramlabel", "Period");
        inds.put("adx", j);

        j = new JSONObject();
        j.put("name","volume");
        j.put("label","Volume");
        inds.put("volume", j);
    }

    List<OverlayItemView> lo = new ArrayList<OverlayItemView>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_setting);
        ActionBar actionBar = getActionBar();
        // Enabling the home-as-up button is what makes android.R.id.home reach
        // onOptionsItemSelected.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Chart Settings");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chart_setting, menu);
        return true;
    }

    public void addIndicator(View view) {
        // The activity is the listener, so the chosen item arrives in onMenuItemClick.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.indicators);
        popupMenu.show();
    }

    public void addOverlay(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.overlays);
        popupMenu.show();
    }

    /**
     * Builds one row per stored entry each time the activity starts, in place of the rows of an
     * earlier start. Each row gets its own entry and the array it belongs to. The code assumes
     * both "overlays" and "indicators" arrays exist in the chart setting.
     */
    public void onStart() {
        super.onStart();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        JSONObject jso = DataModel.getDataModel().getChartSetting();

        JSONArray ovs = jso.getJSONArray("overlays");
        LinearLayout l = (LinearLayout) findViewById(R.id.overlays);
        l.removeAllViews();
        for(int i=0;i<ovs.length();i++) {
            JSONObject jo = ovs.getJSONObject(i);

            // Inflating with attachToRoot false gives the row the container's layout params
            // without adding it; the explicit addView below adds it exactly once.
            View v = inflater.inflate(R.layout.overlay_item, l,false);
            OverlayItemView ov = new OverlayItemView(v);
            ov.setup(jo,ovs);

            l.addView(v);
        }

        ovs = jso.getJSONArray("indicators");
        LinearLayout l2 = (LinearLayout) findViewById(R.id.indicators);
        l2.removeAllViews();
        for(int i=0;i<ovs.length();i++) {
            JSONObject jo = ovs.getJSONObject(i);

            View v = inflater.inflate(R.layout.overlay_item, l2,false);
            OverlayItemView ov = new OverlayItemView(v);
            ov.setup(jo,ovs);

            l2.addView(v);
        }
    }

    public void editIndicator(View v) {
        PromptDialog pd = new PromptDialog(this,"Add Overlay","") {
            public boolean onOkClicked(String input) {
                return true;
            }
        };
        pd.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving happens before the switch, so every selected item persists the setting, including
        // ids the switch ignores.
        DataModel.save();
        switch(id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                finish();
                break;
        }

        // Returning false leaves the event unconsumed even after the handled cases.
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The three moving-average kinds go to the overlay list and the rest to the indicator
        // list; this split decides which array and which container a choice lands in.
        switch(item.getItemId()){
            case R.id.BollingerBands:
                addOverlay("BollingerBands");
                break;
            case R.id.ema:
                addOverlay("ema");
                break;
            case R.id.sma:
                addOverlay("sma");
                break;
            case R.id.macd:
                addIndicator("macd");
                break;
            case R.id.rsi:
                addIndicator("rsi");
                break;
            case R.id.stochastic:
                addIndicator("stochastic");
                break;
            case R.id.cci:
                addIndicator("cci");
                break;
            case R.id.adx:
                addIndicator("adx");
                break;
            case R.id.volume:
                addIndicator("volume");
                break;
            case R.id.action_done:
                finish();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }

	   return true;
    }

    /**
     * No duplicate check is made, so picking "sma" twice appends two separate "sma" entries and
     * two rows. "paramlabel" is not copied into the entry; only name, label and, when present,
     * param.
     */
    public void addOverlay(String name) {
        JSONObject jso = DataModel.getDataModel().getChartSetting();

        JSONObject j = new JSONObject();
        j.put("name", name);
        JSONObject jo = inds.get(name);
        j.put("label", jo.getString("label"));
        if(jo.has("param"))
            j.put("param", jo.getString("param"));

        // The array is created on first use, so this works even when the setting has no "overlays"
        // key yet.
        if(jso.has("overlays"))
            jso.getJSONArray("overlays").put(j);
        else {
            JSONArray a = new JSONArray();
            a.put(j);
            jso.put("overlays",a);
        }

        LinearLayout l = (LinearLayout) findViewById(R.id.overlays);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.overlay_item, l,false);
        OverlayItemView ov = new OverlayItemView(v);
        // Reading the array back after the put gives the row the array that now holds j, whether
        // it already existed or was just created.
        ov.setup(j,jso.getJSONArray("overlays"));

        l.addView(v);
    }

    /**
     * Same steps as addOverlay(String), but for the "indicators" key and container.
     */
    public void addIndicator(String name) {
        JSONObject jso = DataModel.getDataModel().getChartSetting();

        JSONObject j = new JSONObject();
        j.put("name", name);
        JSONObject jo = inds.get(name);
        j.put("label", jo.getString("label"));
        if(jo.has("param"))
            j.put("param", jo.getString("param"));

        if(jso.has("indicators"))
            jso.getJSONArray("indicators").put(j);
        else {
            JSONArray a = new JSONArray();
            a.put(j);
            jso.put("indicators",a);
        }

        LinearLayout l = (LinearLayout) findViewById(R.id.indicators);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.overlay_item, l,false);
        OverlayItemView ov = new OverlayItemView(v);
        ov.setup(j,jso.getJSONArray("indicators"));

        l.addView(v);
    }

}
