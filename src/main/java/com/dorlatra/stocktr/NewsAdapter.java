/*
 * Supplies the news rows of a StockDetailFragment's list from the "news" array of the cached
 * snapshot for the fragment's symbol. The array passed to the constructor is not used for the
 * rows. getCount and getView both look up Stock.getStock(owner.symbol) again on each call, so the
 * list follows whatever snapshot is current when it is redrawn.
 */
package com.dorlatra.stocktr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailFragment;

import data.Stock;

import util.json.JSONArray;
import util.json.JSONObject;

class NewsAdapter extends ArrayAdapter<String> {
    public NewsAdapter(StockDetailFragment owner, Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // No snapshot loaded yet counts as no news, as in getView.
        Stock stk = Stock.getStock(owner.symbol);
        JSONObject jso = stk.snapshot;
        if(jso != null && jso.has("news")) {
            JSONArray jar = jso.getJSONArray("news");
            return jar.length();
        } else
            return 0;
    }

    @Override
    public String getItem(int position) {
        // Rows are built from the snapshot in getView, so the backing item is never needed.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.news_list_item, parent, false);
        }

        TextView title = (TextView) row.findViewById(R.id.txtTitle);
        TextView time = (TextView) row.findViewById(R.id.txtTime);


        Stock stk = Stock.getStock(owner.symbol);
        JSONObject jso = stk.snapshot;


        // Without a snapshot a recycled row keeps whatever text it had before.
        if(jso != null && jso.has("news")) {
            JSONArray jar = jso.getJSONArray("news");
            // position must be below the array length; getCount ensures this as long as the
            // snapshot does not change between the two calls.
            JSONObject newsitm = (JSONObject) jar.get(position);

            title.setText(newsitm.getString("title"));
            time.setText(newsitm.getString("pubDate"));
        }

        return row;
    }
    final StockDetailFragment owner;

}
