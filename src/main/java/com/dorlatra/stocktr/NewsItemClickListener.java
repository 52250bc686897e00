/*
 * Turns a tap in the detail screen's news list into a reader launch. It reads the same cached
 * snapshot that NewsAdapter draws from, so a row index maps to the same news entry in both.
 */
package com.dorlatra.stocktr;

import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorlatra.stocktracker.ui.detailview.StockDetailFragment;

import data.Stock;

import util.json.JSONArray;
import util.json.JSONObject;

/**
 * Opens the clicked news link in NewsReaderActivity. position must index the same "news" array the
 * adapter showed.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {

    private final StockDetailFragment owner;
    private final Activity activity;

    NewsItemClickListener(StockDetailFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        Stock stk = Stock.getStock(owner.symbol);
        JSONObject jso = stk.snapshot;

        // A tap while there is no snapshot or no "news" key does nothing.
        if (jso != null && jso.has("news")) {
            JSONArray jar = jso.getJSONArray("news");
            JSONObject newsitm = (JSONObject) jar.get(position);

            Intent i = new Intent(activity, NewsReaderActivity.class);
            i.putExtra("url", newsitm.getString("link"));
            // The activity field only serves as the Intent's context; the launch goes through the
            // fragment.
            owner.startActivity(i);
        }
    }
}
