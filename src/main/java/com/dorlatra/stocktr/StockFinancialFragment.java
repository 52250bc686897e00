/*
 * Shows a stock's financial report page in a WebView for the ticker passed in the host activity's
 * intent, and also holds helpers for a news list and an earnings table. onCreateView inflates the
 * layout, reads the "ticker" extra into symbol and calls loadData, which points the WebView at the
 * report URL and sends matching ad-click links to an outside app. loadEarning fetches earnings
 * JSON on a worker thread, stores it on the shared Stock object and passes it to a Handler, which
 * either hides the earnings label or builds the table with populateEarning. The news adapter reads
 * Stock.getStock(symbol).news on every call, so the list follows that shared list.
 */
package com.dorlatra.stocktr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.DataModel;
import data.NewsItem;
import data.Stock;
import data.UrlReader;

import java.io.InputStream;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class StockFinancialFragment extends Fragment {

    BaseAdapter adapter;
    ListView listView;
    Handler newsUpdater;

    /**
     * Ticker read from the activity intent in onCreateView; every Stock.getStock lookup in this
     * class uses it.
     */
    String symbol;
    /**
     * Inflated layout, used as the fallback in findViewById when the activity's own view tree has
     * no view with the id.
     */
    View rootView;

    /**
     * Searches the activity first and only then rootView; returns null when the fragment is
     * detached or neither tree holds the id.
     */
    public View findViewById(int id) {
        View v = null;

        if (getActivity() == null)
            return null;
        v = getActivity().findViewById(id);
        if (v == null) {
            if (rootView != null)
                v = rootView.findViewById(id);
        }

        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.stock_news_fragment, container, false);

        // getExtras() is null when the activity was started without extras, so the caller must
        // always pass "ticker".
        symbol = getActivity().getIntent().getExtras().getString("ticker");
        // Runs after rootView is assigned because the fragment's view is not attached yet, so
        // findViewById finds the WebView through the rootView fallback.
        loadData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadData() {
        WebView web = (WebView)findViewById(R.id.newsWebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("http://www.market-data.example/report.html?" + symbol);
        web.getSettings().setDomStorageEnabled(true);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                int ind = url.indexOf("/aclk?");
                if (url !=null && ind > 0 && ind < 50) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                } else
                    return false;


            }
        });
    }

    /**
     * The Handler is created once, bound to the calling thread's Looper, and rebuilds the news
     * list for each message it gets; each call starts a new NewsUpdater thread.
     */
    public void loadNews() {
        if (newsUpdater == null) {
            newsUpdater = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    setNewsAdapter();
                }
            };
        }
        NewsUpdater searcher = new NewsUpdater();
        searcher.start();
    }


    public void setNewsAdapter() {
        ListView listView = (ListView)findViewById(R.id.newsList);
        if (getActivity() == null)
            return;
        // Count and rows come from the stock's news list rather than the one-element backing
        // array, so getItem's empty string is never shown.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.basic_list_item,
                R.id.txtWatchListItem, new String[1]) {

            @Override
            public int getCount() {
                Stock stk =  Stock.getStock(symbol);
                return stk.news.size() ;
            }

            @Override
            public String getItem(int position) {
                return "";
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                // A recycled convertView is reused; only a null one is inflated from
                // news_list_item.
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.news_list_item, parent, false);
                }


                TextView title = (TextView) row.findViewById(R.id.txtTitle);
                TextView time = (TextView) row.findViewById(R.id.txtTime);
                Stock stk = Stock.getStock(symbol);
                NewsItem ni = stk.news.get(position);
                title.setText(ni.title);
                time.setText(ni.getPubDate());
                return row;
            }
        };
        Activity activity = getActivity();
        // Nothing is attached while the listView field is null; once it is set, a tap opens the
        // tapped item's link in NewsReaderActivity.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Stock stk = Stock.getStock(symbol);
                    NewsItem ni = stk.news.get(position);
                    Intent i = new Intent(activity, NewsReaderActivity.class);
                    i.putExtra("url", ni.link);
                    startActivity(i);
                }

            });
            Utils.reLayoutList(listView);

        }

    }


    /**
     * The Handler is made on the calling thread, so the label and table are changed there, not on
     * the worker thread.
     */
    private void loadEarning() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject jso = (JSONObject)msg.obj;
                View v = findViewById(R.id.lblEarnings);
                if (jso == null) {
                    v.setVisibility(View.GONE);
                    return;
                }

                if (!jso.has("earnings")) {
                    v.setVisibility(View.GONE);
                    return;
                } else {
                    JSONArray ar = jso.getJSONArray("earnings");
                    // Fewer than two entries hides the label: populateEarning builds its first row
                    // from entry 0 and data rows from entry 1 on, so one entry would show just
                    // that first row.
                    if (ar.length() < 2)
                        v.setVisibility(View.GONE);
                    else {
                        v.setVisibility(View.VISIBLE);
                        populateEarning(jso);
                    }
                }

            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                Stock stk =  Stock.getStock(symbol);

                String url = DataModel.getServiceUrl();
                String text = UrlReader.rest(url + "/usage?cmd=earning&tk=" + symbol);
                // On a failed read or parse the stock keeps its earlier earning, so the message
                // carries an older result or null.
                try {
                    JSONObject jso = new JSONObject(text);
                    stk.earning = jso;
                } catch (Exception ex) {

                }
                // Sent even after a failure, so the handler always decides the label's visibility.
                Message m = new Message();
                m.obj = stk.earning;
                handler.sendMessage(m);
            }
        };

        t.start();
    }

    private void populateEarning(JSONObject jso) {
        // Each entry of "earnings" holds date, estimate, reported, surprise and surprisePct.
        if (jso == null) return;
        LinearLayout v = (LinearLayout)findViewById(R.id.earningListView);
        // Old rows are cleared first so repeated calls don't stack tables.
        v.removeAllViews();

        // create header;
        if (getActivity() == null)
            return;

        TableLayout t = new TableLayout(getActivity());
        TableRow r = new TableRow(getActivity());
        t.addView(r);
        v.addView(t);

        JSONArray es = jso.getJSONArray("earnings");
        JSONObject jo;
        // Entry 0 fills the first row from the same keys but without surprisePct; the loop below
        // adds one row for each later entry.
        jo = es.getJSONObject(0);

        TextView date = new TextView(getActivity());
        date.setText(jo.getString("date"));
        date.setPadding(20, 0, 0, 0);
        r.addView(date);
        TextView est = new TextView(getActivity());
        est.setText(jo.getString("estimate"));
        r.addView(est);
        TextView rpt = new TextView(getActivity());
        rpt.setText(jo.getString("reported"));
        r.addView(rpt);
        TextView sup = new TextView(getActivity());
        sup.setText(jo.getString("surprise"));
        r.addView(sup);

        // All four columns stretch to share the spare width of the table.
        t.setColumnStretchable(0, true);
        t.setColumnStretchable(1, true);
        t.setColumnStretchable(2, true);
        t.setColumnStretchable(3, true);

        for (int i=1; i<es.length(); i++) {
            r = new TableRow(getActivity());
            t.addView(r);

            jo = es.getJSONObject(i);

            date = new TextView(getActivity());

            date.setPadding(20, 0, 0, 0);
            date.setText(jo.getString("date"));
            r.addView(date);
            est = new TextView(getActivity());
            est.setText(jo.getString("estimate"));
            r.addView(est);
            rpt = new TextView(getActivity());
            rpt.setText(jo.getString("reported"));
            r.addView(rpt);
            sup = new TextView(getActivity());
            // Surprise and its percentage share one column, e.g. "0.05" and "4%" show as
            // "0.05(4%)".
            sup.setText(String.format("%s(%s)", jo.getString("surprise"), jo.getString("surprisePct")));
            r.addView(sup);

        }
        t.requestLayout();

    }

    /**
     * Thread started by loadNews; run only closes is and swallows any exception that raises.
     */
    class NewsUpdater extends Thread {

        InputStream is;

        public NewsUpdater() {

        }

        @Override
        public void run() {
            try {
                is.close();
            } catch (Exception ex) {

            }
        }
    }


}
