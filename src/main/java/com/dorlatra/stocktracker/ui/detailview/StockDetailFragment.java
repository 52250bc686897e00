/*
 * Shows the detail screen for one ticker, taken from the hosting activity's "ticker" extra: a
 * price header, a table of quote fields and the user's position, web views for the price chart,
 * earnings chart, comments and ads, an earnings table, and a live list of peer quotes.
 * onCreateView stores the inflated layout and calls onCreate, which wires the views and then calls
 * reload. reload fills the header from the cached Stock, and loadData either reuses a snapshot
 * younger than five minutes or fetches one on a background NewsUpdater thread. Once a snapshot is
 * ready, setListActions builds the earnings and peer sections and subscribes quoteUpdate to
 * streamed quotes for the symbol and its peers. The chosen chart range is shared through the
 * DataModel attribute "chartIndex", which setChart writes and loadChart reads back.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.dorlatra.stocktr.AddTradeActivity;
import com.dorlatra.stocktr.ExceptionReport;
import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;
import com.dorlatra.stocktracker.ui.chart.AdvancedChartActivity;
import com.dorlatra.stocktracker.ui.portfolio.PortfolioAdapter;
import com.dorlatra.widget.WeakStrongView;

import data.DataModel;
import data.DataStreamer;
import data.Stock;
import data.UrlReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.chartsy.main.data.Dataset;
import org.stockchart.StockChartView;
import org.stockchart.series.BarSeries;
import org.stockchart.series.LinearSeries;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class StockDetailFragment extends BaseFragment {

    /**
     * Points at the most recently started instance. Because it is static, all instances share it,
     * and this class only ever overwrites it.
     */
    public static StockDetailFragment instance;

    /**
     * Root of the inflated layout. It stays null until onCreateView; findViewById and reload treat
     * null as "no views yet".
     */
    View topLevelLayout;

    /**
     * Index into loadChart's range list, from 0 for 1d to 8 for max. It is -1 until a saved index
     * is read, and advChart maps -1 to 0.
     */
    int curChart = -1;
    int range = -1;
    Vibrator myVib;

    BarSeries fVolumeSeries;

    Dataset dataset;

    boolean loading = false;


    /**
     * Receives streamed quotes for the symbol and its peers, subscribed in setListActions. The
     * String "update" only redraws the peer list. A Stock for this symbol refreshes the whole
     * detail view. A peer Stock whose row is on screen is redrawn in place, and its change badge
     * fades.
     */
    private Handler quoteUpdate = new Handler() {
        public void handleMessage(Message msg) {
            try {
                Context ctx = getActivity();
                if(ctx != null) {
                    ListView list = (ListView) findViewById(R.id.relatedList);
                    if (list != null) {
                        if (msg.obj instanceof String) {
                            if (msg.obj.equals("update")) {
                                ((ArrayAdapter) list.getAdapter()).notifyDataSetChanged();
                            }
                        } else {
                            Stock stk = (Stock) msg.obj;
                            if(stk != null) {
                                if (stk.symbol.equals(symbol)) {
                                    populateDetail();
                                } else {
                                    ArrayList<String> l = getPeers().getArray();
                                    // A peer's index in the snapshot array equals its adapter
                                    // position, because the peer adapter reads the same array
                                    // through getPeers.
                                    int n = l.indexOf(stk.symbol);
                                    if (n >= 0) {
                                        int start = list.getFirstVisiblePosition();
                                        int end = list.getLastVisiblePosition();
                                        if (n >= start && n <= end) {
                                            // ListView children cover only the visible rows, so
                                            // the child index is offset by the first visible
                                            // position. With rows 4 to 9 on screen, peer 6 is
                                            // child 2.
                                            View v = list.getChildAt(n - start);
                                            // Rebinds that row through getView with the existing
                                            // child as convertView, so the new quote is drawn
                                            // without refreshing the whole list.
                                            View change = list.getAdapter().getView(n, v, list).findViewById(R.id.change);
                                            if (change != null && stk.priceChange) {
                                                Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade);
                                                change.startAnimation(fadeInAnimation);
                                                // Cleared so each price change is animated once, not
                                                // again on later messages.
                                                stk.priceChange = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while touching views is reported and swallowed, so it does not
                // propagate out of the main-thread message loop.
                ExceptionReport.report(e);
            }
        }
    };



    /**
     * Last earnings array pushed to the earnings chart. It is kept so the chart page can receive
     * it again once the page finishes loading.
     */
    JSONArray earnData = null;

    // Refreshes the price header when a quote for this symbol arrives. Public: both detail
    // activities hand it to DataStreamer.sub.
    public Handler updater = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof Stock) {
                TextView t = (TextView) findViewById(R.id.valOpen);
                if (t != null) {
                    // An empty open value means the detail table was never filled, so it is filled
                    // first.
                    if (t.getText().length() < 1)
                        populateDetail();
                    Stock stk = (Stock) msg.obj;
                    if (stk.symbol.equals(symbol)) {
                        TextView p = (TextView) findViewById(R.id.txtPrice);
                        if (p != null) {
                            String cl = "";
                            // Green for a rise, red for a fall, and no color when priceDiff is
                            // zero.
                            if(stk.priceDiff > 0) cl = "#037b12"; else if(stk.priceDiff < 0) cl = "#a21603";
                            String priceHtml = stk.last;
                            try {
                                // Colors only the tail of the price after priceDiffInd. For last
                                // "123.45" and index 4 this gives "123." followed by a colored
                                // "45". An index outside the string throws, and the plain price is
                                // kept.
                                priceHtml = String.format("%s<font color='%s'>%s</font>", stk.last.substring(0, stk.priceDiffInd), cl, stk.last.substring(stk.priceDiffInd));
                            } catch (Exception e) {
                            }
                            p.setText(Html.fromHtml(priceHtml));

                            TextView p1 = (TextView) findViewById(R.id.txtPriceChange);
                            if (p1 != null) {
                                String chg = String.format("%s (%s)", stk.change, stk.changePct);
                                p1.setText(chg);
                                // A zero or negative change is drawn red.
                                p1.setTextColor(stk.getChangeValue() > 0 ? Color.rgb(0x47, 0x8b, 0x04) : Color.rgb(0xb7, 0x15, 0x15));

                                // The ask/bid row is shown only when the quote carries ask and bid
                                // values.
                                if(stk.hasAskBid()) {
                                    findViewById(R.id.askBidView).setVisibility(View.VISIBLE);
                                    TextView p2 = (TextView) findViewById(R.id.askView);
                                    if (p2 != null) {
                                        p2.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
                                        TextView p3 = (TextView) findViewById(R.id.bidView);
                                        if (p3 != null)
                                            p3.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
                                    }
                                } else {
                                    findViewById(R.id.askBidView).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Created lazily by loadNews on the main thread. NewsUpdater posts to it, so setListActions
     * runs on that thread after a snapshot arrives.
     */
    Handler newsUpdater;



    public StockDetailFragment() {
    }



    /**
     * Searches the fragment's own layout first and then the activity's views, so ids that live
     * outside the fragment still resolve. Returns null before onCreateView has stored the layout.
     */
    public View findViewById(int id) {
        View v;
        if(topLevelLayout == null)
            v = null;
        else {
            v = topLevelLayout.findViewById(id);
            if(v == null && getActivity() != null)
                v = getActivity().findViewById(id);
        }
        return v;
    }

    /**
     * With the switch on, the earnings web chart is shown and the table hidden; with it off, the
     * reverse. It acts on the table that populateEarning built last.
     */
    void onSwitchChecked(boolean checked) {
        WebView erv = (android.webkit.WebView) findViewById(R.id.earnChartView);
        if(checked) {
            eartable.setVisibility(View.GONE);
            erv.setVisibility(View.VISIBLE);
        } else {
            eartable.setVisibility(View.VISIBLE);
            erv.setVisibility(View.GONE);
        }
    }

    /**
     * Not the lifecycle onCreate(Bundle). onCreateView calls it right after storing the layout, so
     * every findViewById here can resolve. It requires a "ticker" extra on the activity's intent.
     */
    public void onCreate() {
        myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        symbol = getActivity().getIntent().getExtras().getString("ticker");

        // DataModel is initialised on demand when this screen is the first one to need it.
        if(DataModel.getDataModel() == null)
            DataModel.init(getActivity());

        {
            // Restores a saved chart index if one exists; otherwise curChart stays -1.
            String chartInd = DataModel.getDataModel().getAttr("chartIndex");
            if (chartInd != null && chartInd.length() > 0) {
                this.curChart = Integer.valueOf(chartInd);
            }
        }


        Switch swtEarn = (Switch) findViewById(R.id.swtEarn);
        swtEarn.setOnCheckedChangeListener(new
                                                   CompoundButton.OnCheckedChangeListener() {
                                                       @Override
                                                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                           onSwitchChecked(isChecked);
                                                       }
                                                   }

        );



        final WebView earView = (android.webkit.WebView) findViewById(R.id.earnChartView);

        // Feeds the earnings array into the chart page once the page has loaded.
        earView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Earnings may arrive before the page is ready. Replaying the stored array here
                // covers that order, while populateEarning covers the opposite order.
                if (earnData != null) {
                    // The JSON goes inside a single-quoted JavaScript string, which is why it
                    // passes through jsStringContent.
                    earView.loadUrl(
                            "javascript:(function(){window.barChart.setData('" + jsStringContent(earnData.toString()) + "')})();");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        }
        );





        // JavaScript is required both for the chart page itself and for the barChart.setData calls
        // injected into it.
        earView.getSettings().setJavaScriptEnabled(true);

        earView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        earView.loadUrl("https://www.quotefeed.example/erchart.html?" + symbol);

        final WebView commentView = (android.webkit.WebView) findViewById(R.id.commentView);
        commentView.loadUrl("https://www.quotefeed.example/bull.html?p=andorid&tick=" + symbol);

        commentView.getSettings().setDomStorageEnabled(true);

        commentView.getSettings().setJavaScriptEnabled(true);

        // Each selection passes its position straight to setChart as the range index, so the order
        // of the chartids array must match loadChart's ranges.
        Spinner spinner = (Spinner) findViewById(R.id.chartId);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.chartids,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                setChart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Only wires the maximise button to advChart.
        initChart();


        WebView largeAds = (WebView)findViewById(R.id.largeAdview);
        largeAds.loadUrl("https://www.quotefeed.example/ads2.html");

        largeAds.getSettings().setDomStorageEnabled(true);
        largeAds.getSettings().setJavaScriptEnabled(true);

        largeAds.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A URL counts as an ad click only if "/aclk?" appears past index 0 and before
                // index 50. The same text found at index 50 or later, such as deep in a long query
                // string, is not treated as a click.
                int ind = url.indexOf("/aclk?");
                if (url != null && ind > 0 && ind < 50) {
                    // ad clicks open in an external viewer
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));

                    return true;
                }
                // Any other navigation loads inside the web view.
                return false;
            }
        });


        // Must run after the views above are wired, since it may populate the earnings view and
        // the peer list. Through reload, so the first load also clears the dirty flag.
        reload();

    }

    /**
     * Refills the overview for the symbol: the detail table from the cached Stock, then the
     * snapshot sections and the chart. Does nothing before onCreateView has stored the layout or
     * once the fragment has left its activity; onCreateView loads it then.
     */
    @Override
    public void reload() {
        super.reload();
        if (topLevelLayout == null || getActivity() == null)
            return;
        // The header is filled first from cached quote fields, so it shows before any snapshot
        // fetch finishes.
        populateDetail();
        loadData();
    }

    /**
     * Wires the maximise button so it opens the advanced chart for the current range.
     */
    protected void initChart() {
        findViewById(R.id.btnMax).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                advChart();
            }
        });
    }

    private LinearSeries fPriceSeries;

    private static String jsStringContent(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A 5 ms vibration, triggered from the chart page through the jsFeedback bridge. It relies on
     * myVib set in onCreate.
     */
    private void playfeedback() {
        myVib.vibrate(5);
    }

    private void populateChart() {
    }

    StockChartView getStockChartView() {
        return null;
    }




    /**
     * Reuses the cached snapshot when its "time" stamp is under 5*60*1000 = 300000 ms old;
     * otherwise it fetches a new one. The chart is reloaded in both cases.
     */
    void loadData() {

        Stock stk = Stock.getStock(symbol);

        // A snapshot 299 s old is reused; at 300 s or more a fetch starts. The "time" stamp is set
        // by NewsUpdater.
        if(stk.snapshot != null && (System.currentTimeMillis() - stk.snapshot.getLong("time")) < 5*60*1000) {
            setListActions();
        } else {
            Handler h = new Handler();
            // The fetch is posted 50 ms later on the main thread and is skipped if the fragment
            // has left its activity by then.
            h.postDelayed(new Runnable() {

                public void run() {
                    if (getActivity() != null) {
                        Stock stk = Stock.getStock(symbol);
                        // load news
                        loadNews();

                    }
                }
            }, 50);
        }

        loadChart();

        Handler h = new Handler() {};

        h.postDelayed(new Runnable() {

            public void run() {
            }
        }, 1000);

    }


    /**
     * Each start makes this the static instance, refreshes the header from the cached quote and
     * reloads the top banner.
     */
    @Override
    public void onStart() {
        super.onStart();
        instance = this;
        populateDetail();
        loadAds();
    }

    WebView topAdv;

    /**
     * Wires the top ad web view on the first call and only reloads its page on later calls, so the
     * client and settings are set once per fragment.
     */
    private void loadAds() {
        if(topAdv == null) {
            topAdv = (WebView) findViewById(R.id.native_content_ads);
            topAdv.loadUrl("https://www.quotefeed.example/topbanner2.html");
            topAdv.getSettings().setDomStorageEnabled(true);
            topAdv.getSettings().setJavaScriptEnabled(true);

            topAdv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    int ind = url.indexOf("/aclk?");
                    if (url != null && ind > 0 && ind < 50) {
                        // ad clicks open in an external viewer
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));

                        return true;
                    }
                    return false;
                }
            });
        } else
            topAdv.loadUrl("https://www.quotefeed.example/topbanner2.html");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Moves the range by step over six button slots, skipping slot 3, and wraps around at both
     * ends: from 5 with step 1 it goes to 0, from 0 with step -1 to 5. setChart saves the new
     * index, since loadChart reloads the saved one.
     */
    public void loadOnSwipe(int step) {
        // Slot 3 holds -1 because that button is skipped; only the array's length is used.
        int btns[] = new int[] {R.id.button1d, R.id.button5d, R.id.button1m, -1, R.id.button6m, R.id.button1y};
        curChart += step;
        // With step 2 from index 1, this lands on 3 and moves on to 5.
        if(curChart == 3) curChart += step; // skip 3m btn

        if(curChart < 0)
            curChart = btns.length -1;
        else if(curChart >= btns.length)
            curChart = 0;

        setChart(curChart);
    }

    /**
     * Saves index as "chartIndex" before calling loadChart, because loadChart reads the range back
     * from DataModel rather than from curChart.
     */
    public void setChart(int index) {
        curChart = index;
        DataModel.getDataModel().setAttr("chartIndex", ""+curChart);
        DataModel.save();

        loadChart();
    }

    public void loadChart() {
        // curChart indexes this list, so a saved index must lie in 0..8.
        String ranges[] = {"1d", "5d", "1m", "3m", "6m", "1y", "2y", "5y", "max"};
        String cid = DataModel.getDataModel().getAttr("chartIndex");
        // Without a saved index the chart starts at 1d.
        if(cid != null) curChart = Integer.valueOf(cid); else curChart = 0;

        WebView wv = (android.webkit.WebView) findViewById(R.id.chartView);

        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptEnabled(true);


        String r = ranges[curChart];
        String url = String.format("https://www.quotefeed.example/appc4.html?tick=%s&r=%s", symbol, r);

        // Lets the chart page call jsFeedback.feedback() for a short vibration. Each call to
        // loadChart registers the bridge again under the same name.
        wv.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface
                    public void feedback() {
                        playfeedback();
                    }
                }, "jsFeedback");

        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl(url);

        wv.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);

        String chartInd = DataModel.getDataModel().getAttr("chartIndex");
        if (chartInd != null) {
            curChart = Integer.valueOf(chartInd);
        }

        Spinner spinner = (Spinner) findViewById(R.id.chartId);
        if (spinner != null) {
            // Moves the spinner to the range just loaded, so it matches after a swipe or a
            // restored index.
            spinner.setSelection(curChart, true);
        }
    }

    /**
     * Fills the title, price header, range bars and quote table from the cached Stock for symbol,
     * and the position rows from the current list. Returns at once when the fragment is detached.
     */
    public void populateDetail() {
        if(getActivity() == null) return;
        Stock stk = Stock.getStock(symbol);
        // The title is HTML so the symbol shows in bold before the company name.
        String title = String.format("<b>%s</b> - %s", symbol, stk.name);
        getActivity().setTitle(Html.fromHtml(title));

        TextView p = (TextView) findViewById(R.id.txtPrice);
        p.setText(stk.last);
        TextView p1 = (TextView) findViewById(R.id.txtPriceChange);
        String chg = String.format("%s (%s)", stk.change, stk.changePct);
        p1.setText(chg);
        p1.setTextColor(stk.getChangeValue() > 0 ? Color.rgb(0x47, 0x8b, 0x04) : Color.rgb(0xb7, 0x15, 0x15));

        WeakStrongView wv = (WeakStrongView) findViewById(R.id.dayRange);
        WeakStrongView ywv = (WeakStrongView) findViewById(R.id.yearRange);

        // The range bars need numeric low, high and last values. A non-numeric field such as "N/A"
        // fails Float parsing and leaves the bar as it was.
        try {
            float low = new Float(stk.low);
            float high = new Float(stk.high);
            float v = new Float(stk.last);

            wv.high = high;
            wv.value = v;
            wv.low = low;

            wv.invalidate();
        } catch (Exception e) {
        }


        try {
            float low = new Float(stk.low52wk);
            float high = new Float(stk.high52wk);
            float v = new Float(stk.last);

            ywv.high = high;
            ywv.value = v;
            ywv.low = low;

            ywv.invalidate();
        } catch (Exception e) {
        }


        TextView t = (TextView) findViewById(R.id.valOpen);
        t.setText(stk.open);

        t = (TextView) findViewById(R.id.val52High);
        t.setText(stk.high52wk);

        t = (TextView) findViewById(R.id.valHigh);
        t.setText(stk.high);

        t = (TextView) findViewById(R.id.valLow);
        t.setText(stk.low);

        t = (TextView) findViewById(R.id.val52Low);
        t.setText(stk.low52wk);

        t = (TextView) findViewById(R.id.valClose);
        t.setText(stk.close);

        t = (TextView) findViewById(R.id.valVol);
        t.setText(stk.volume);

        t = (TextView) findViewById(R.id.valAvgVol);
        t.setText(stk.avgVolume);

        t = (TextView) findViewById(R.id.valPe);
        t.setText(stk.pe);

        t = (TextView) findViewById(R.id.valDivYeild);
        t.setText(stk.div + "/" + stk.yield);


        t = (TextView) findViewById(R.id.valEps);
        t.setText(stk.eps);


        t = (TextView) findViewById(R.id.valMktCap);
        t.setText(stk.mktCap);


        // Position rows come from the symbol's entry in the current list, which holds quantity and
        // P/L. A quantity of zero hides both rows.
        if(DataModel.getDataModel().getCurList() != null) {
            Stock stkp = DataModel.getDataModel().getCurList().getStock(symbol);
            if (stkp != null) {
                if(stkp.quantity == 0) {
                    View row = findViewById(R.id.tableRowPosition);
                    row.setVisibility(View.GONE);
                    row = findViewById(R.id.tableRowPositionChange);
                    row.setVisibility(View.GONE);
                } else {
                    View row = findViewById(R.id.tableRowPosition);
                    row.setVisibility(View.VISIBLE);
                    row = findViewById(R.id.tableRowPositionChange);
                    row.setVisibility(View.VISIBLE);
                    t = (TextView) findViewById(R.id.valPosition);
                    t.setText(stkp.getHolding());

                    t = (TextView) findViewById(R.id.valMktValue);
                    t.setText(stkp.getMktValueStr());

                    t = (TextView) findViewById(R.id.valPl);
                    t.setText(stkp.getUPLStr());

                    t = (TextView) findViewById(R.id.valDayPl);
                    t.setText(stkp.getDayPLStr());
                }


                // Ask and bid are refreshed here only when the symbol is in the current list.
                if(stk.hasAskBid()) {
                    findViewById(R.id.askBidView).setVisibility(View.VISIBLE);
                    TextView p2 = (TextView) findViewById(R.id.askView);
                    p2.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
                    p2 = (TextView) findViewById(R.id.bidView);
                    p2.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
                } else {
                    findViewById(R.id.askBidView).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Table built by the latest populateEarning call; onSwitchChecked toggles its visibility.
     */
    TableLayout eartable = null;
    /**
     * Shows the earnings section only when the snapshot has at least two "earnings" entries. It
     * then pushes the entries to the chart page and builds a table whose visibility follows the
     * switch.
     */
    private void populateEarning() {

        View v = findViewById(R.id.earningListHeaderView);
        View v2 = findViewById(R.id.earnChartView);

        final JSONObject snapshot = Stock.getStock(symbol).snapshot;

        if(snapshot == null || !snapshot.has("earnings")) {
            v.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            return;
        }

        final JSONArray jar = snapshot.getJSONArray("earnings");

        final WebView erv = (android.webkit.WebView) findViewById(R.id.earnChartView);

        // A single entry hides the section, just as a missing array does.
        if(jar.length() < 2) {
            v.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            return;
        }

        v.setVisibility(View.VISIBLE);
        v2.setVisibility(View.VISIBLE);

        // Stored for onPageFinished in case the chart page has not loaded yet; the line below
        // pushes it now in case the page has.
        earnData = jar;
        erv.loadUrl("javascript:(function(){window.barChart.setData('" + jsStringContent(jar.toString()) + "')})();");

        LinearLayout list = (LinearLayout) findViewById(R.id.earningListView);

        if(getActivity() != null) {
            TableLayout t = new TableLayout(getActivity());
            eartable = t;
            Switch swtEarn = (Switch) findViewById(R.id.swtEarn);
            if(swtEarn.isChecked()) {
                t.setVisibility(View.GONE);
                erv.setVisibility(View.VISIBLE);
            } else {
                t.setVisibility(View.VISIBLE);
                erv.setVisibility(View.GONE);
            }
            TableRow r = new TableRow(getActivity());
            t.addView(r);

            // Each call adds a new table to the list container.
            list.addView(t);

            JSONArray es = jar;

            // The first entry shows the surprise alone. The loop rows use "%s(%s)", so surprise
            // 0.05 with surprisePct 3.2 shows as "0.05(3.2)".
            JSONObject jo = es.getJSONObject(0);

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

            // All four columns share any spare width.
            t.setColumnStretchable(0, true);
            t.setColumnStretchable(1, true);
            t.setColumnStretchable(2, true);
            t.setColumnStretchable(3, true);

            for(int i = 1; i < es.length(); i ++) {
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
                sup.setText(String.format("%s(%s)", jo.getString("surprise"), jo.getString("surprisePct")));
                r.addView(sup);
            }

            t.requestLayout();
        }
    }


    /**
     * Never returns null. Without a snapshot or a "peers" key it gives an empty array, so the peer
     * adapter counts 0 rows.
     */
    private JSONArray getPeers() {
        Stock stk = Stock.getStock(symbol);
        JSONObject jso = stk.snapshot;
        if(jso != null && jso.has("peers")) {
            return (JSONArray) jso.get("peers");
        } else
            return new JSONArray();
    }




    /**
     * Binds the peer list to an adapter that reads peer symbols from the snapshot on every call
     * and draws each peer's cached quote. Tapping a row opens another detail screen for that peer.
     */
    public void setPeersListAction() {
        ListView listView = (ListView) findViewById(R.id.relatedList);
        Activity activity = getActivity();
        if(listView != null) {
            // The one-slot array only satisfies the constructor; the row count and the rows
            // themselves come from getPeers.
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {
                @Override
                public int getCount() {
                    JSONArray jar = getPeers();
                    return jar.length();
                }

                @Override
                public String getItem(int position) {
                    return "";
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    View row = convertView;

                    final JSONArray jar = getPeers();
                    String sym = jar.getString(position);
                    Stock stk = Stock.getStock(sym);

                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if(row == null)
                        row = inflater.inflate(R.layout.list_stock_item_new, parent, false);
                    View vs = row.findViewById(R.id.section);
                    View vb = row.findViewById(R.id.content_body);
                    // Symbols starting with '-' are drawn as section rows, with the quote body
                    // hidden.
                    if(stk.symbol.charAt(0) == '-') {
                        vs.setVisibility(View.VISIBLE);
                        vb.setVisibility(View.GONE);
                    } else {
                        vs.setVisibility(View.GONE);
                        vb.setVisibility(View.VISIBLE);
                    }
                    View alertView = row.findViewById(R.id.alertView);
                    if(alertView != null)
                        alertView.setVisibility(View.GONE);
                    RelativeLayout change = (RelativeLayout) row.findViewById(R.id.change);
                    TextView tick = (TextView) row.findViewById(R.id.tick);
                    TextView comName = (TextView) row.findViewById(R.id.companyName);
                    TextView lastPrice = (TextView) row.findViewById(R.id.lastPrice);
                    TextView lastTime = (TextView) row.findViewById(R.id.lastTime);
                    TextView changeValue = (TextView) row.findViewById(R.id.changeValue);
                    TextView changePct = (TextView) row.findViewById(R.id.changePct);
                    TextView afterHourQuotes = (TextView) row.findViewById(R.id.afterHourQuotes);
                    // The extended-hours line replaces the company name and time only when the US
                    // market is closed and all four ext fields are longer than one character.
                    if(Utils.isUSMktOpen() || stk.extPrice.length() <= 1 || stk.extChangePct.length() <= 1 || stk.extChange.length() <= 1 || stk.extTime.length() <= 1) {
                        comName.setVisibility(View.VISIBLE);
                        lastTime.setVisibility(View.VISIBLE);
                        afterHourQuotes.setVisibility(View.GONE);
                    } else {
                        afterHourQuotes.setVisibility(View.VISIBLE);
                        comName.setVisibility(View.GONE);
                        lastTime.setVisibility(View.INVISIBLE);
                        String color = stk.extChange.startsWith("-") ? PortfolioAdapter.RED : PortfolioAdapter.GREEN;
                        // Appends % only when the value lacks it, so "1.2" shows as "1.2%".
                        String pct = stk.extChangePct.indexOf('%') > 0 ? "" : "%";
                        afterHourQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>", stk.getExtTime(), stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));
                    }

                    // The tag carries the Stock to the click listener below.
                    row.setTag(stk);
                    View positionView = row.findViewById(R.id.positionView);
                    positionView.setVisibility(View.GONE);
                    if(sym.charAt(0) == '^') {
                        sym.substring(1);
                    } else if(sym.indexOf('=') > 0) {
                        sym.substring(0, sym.indexOf('='));
                    }

                    tick.setText(stk.getDisplayName());
                    comName.setText(stk.name);

                    String cl = "";
                    if(stk.priceDiff > 0) cl = PortfolioAdapter.GREEN; else if(stk.priceDiff < 0) cl = PortfolioAdapter.RED;
                    String last = stk.last;
                    String priceHtml;
                    try {
                        // Same split as in updater, but the head is drawn black. A bad index falls
                        // back to the whole price in black.
                        priceHtml = String.format("<font color='#000000'>%s</font><font color='%s'>%s</font>", stk.last.substring(0, stk.priceDiffInd), cl, stk.last.substring(stk.priceDiffInd));
                    } catch (Exception e) {
                        priceHtml = String.format("<font color='#000000'>%s</font>", stk.last);
                    }

                    lastPrice.setText(Html.fromHtml(priceHtml));
                    lastTime.setText(stk.getTime());
                    int posInd = stk.change.indexOf('+');
                    int negInd = stk.change.indexOf('-');
                    // A change with no sign gets "+" on both values, so "0.50" and "0.4" show as
                    // "+0.50" and "+0.4%".
                    String plus = (posInd < 0 && negInd < 0) ? "+" : "";
                    changeValue.setText(plus + stk.change);
                    String pct = stk.changePct.indexOf('%') > 0 ? "" : "%";
                    changePct.setText(plus + stk.changePct + pct);
                    // A zero change gets the red shape.
                    if(stk.getChangeValue() > 0)
                        change.setBackgroundResource(R.drawable.gshape);
                    else
                        change.setBackgroundResource(R.drawable.rshape);

                    View askBidV = row.findViewById(R.id.askBidView);

                    if(stk.hasAskBid()) {
                        askBidV.setVisibility(View.VISIBLE);
                        TextView ask = (TextView) row.findViewById(R.id.askView);
                        TextView bid = (TextView) row.findViewById(R.id.bidView);
                        ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
                        bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
                    } else {
                        askBidV.setVisibility(View.GONE);
                    }

                    // Keeps the bound row on the Stock.
                    stk.view = row;


                    return row;
                }

            };

            if(listView != null) {
                listView.setAdapter(adapter);
                Utils.reLayoutList(listView, 60);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        Stock stk;
                        // Rows wrapped in a SwipeMenuLayout keep the tag on their content view
                        // rather than on the row itself.
                        if (view instanceof SwipeMenuLayout) {
                            stk = (Stock) ((SwipeMenuLayout) view).getContentView().getTag();
                        } else {
                            stk = (Stock) view.getTag();
                        }
                        // Option symbols are not opened.
                        if (stk != null && !stk.isOption) {
                            Intent i = new Intent(activity, StockDetailActivity.class);
                            i.putExtra("ticker", stk.symbol);
                            // Opens a new detail screen with the peer as its "ticker".
                            startActivity(i);
                        }
                    }
                });
            }
        }
    }


    public void setNewsAdapter() {
    }


    /**
     * Builds the earnings and peer sections, then subscribes quoteUpdate to the symbol and its
     * peers. A snapshot must already exist, since has is called on it directly; loadData and
     * NewsUpdater only reach this after one is stored.
     */
    public void setListActions() {


        populateEarning();


        setPeersListAction();
        setNewsAdapter();

        // subscribe to quotes for the symbol and its peers

        Stock stk = Stock.getStock(symbol);
        JSONObject jso = stk.snapshot;

        // With no "peers" key, or an empty array, nothing is subscribed here.
        if(!jso.has("peers")) {
            return;
        }
        JSONArray jar = jso.getJSONArray("peers");
        if(jar.length() <= 0) return;
        // join leaves each symbol quoted. Stripping the quotes and prefixing the symbol gives
        // "ABC,DEF,GHI" for symbol ABC with peers DEF and GHI.
        String syms = jar.join(",");
        syms =  symbol + "," + syms.replaceAll("\"", "");
        DataStreamer.sub(quoteUpdate, syms);
    }


    /**
     * Stores the layout before calling onCreate, because every lookup there goes through
     * findViewById, which returns null while topLevelLayout is unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.stock_overview_fragment, container, false);
        topLevelLayout = rootView;

        onCreate();

        return rootView;

    }

    /**
     * Starts a background fetch of the snapshot. The handler is created once, on the calling main
     * thread, so the reply is handled there.
     */
    public void loadNews() {
        if (newsUpdater == null) {
            newsUpdater = new Handler() {
                public void handleMessage(Message msg) {
                    setListActions();
                }
            };
        }

        NewsUpdater searcher = new NewsUpdater();
        searcher.start();
    }


    /**
     * Background thread that downloads the snapshot for symbol and stores its "data" object on the
     * cached Stock.
     */
    class NewsUpdater extends Thread {
        InputStream is;
        public NewsUpdater() {
        }

        @Override
        public void run() {
            try {
                Stock stk = Stock.getStock(symbol);
                String api = "https://www.quotefeed.example/snapshot?cmd=info&tick=%s";

                String url = String.format(api, symbol);
                String txt = UrlReader.read(url, "");

                JSONObject jso = new JSONObject(txt);
                // A reply without "data" is ignored, and any earlier snapshot stays in place.
                if(!jso.has("data")) {
                    return;
                }

                jso = jso.getJSONObject("data");
                // Stamps the fetch time that loadData compares against its five-minute limit.
                jso.put("time", System.currentTimeMillis());

                // Stored before the attachment check, so a later load can reuse it even if this
                // screen has gone.
                stk.snapshot = jso;

                if(getActivity() == null)
                    return;
                // An empty message is enough, because the handler only calls setListActions.
                Message msg = new Message();
                newsUpdater.sendMessage(msg);
            } catch (Exception e) {
                // Network or parse errors leave the snapshot unchanged.
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * When the current list is not editable, the user first picks a portfolio, whose name is
     * passed as "portfolio". Otherwise the trade screen opens directly for the current list. Both
     * paths use request code 1.
     */
    public void addTrade() {
        if(!DataModel.getDataModel().getCurList().editable) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            List<String> posAry = DataModel.getDataModel().getPorfoliosList();
            String[] pos = new String[posAry.size()];
            pos = posAry.toArray(pos);
            builder.setTitle("Select a portfolio:")
                    .setItems(pos, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(activity, AddTradeActivity.class);
                            // which indexes the portfolio names as shown; the list is read again
                            // at click time.
                            String p = DataModel.getDataModel().getPorfoliosList().get(which);
                            it.putExtra("portfolio", p);

                            it.putExtra("ticker", symbol);
                            startActivityForResult(it, 1);
                        }
                    });
            builder.create().show();
        } else {
            Intent it = new Intent(getActivity(), AddTradeActivity.class);
            it.putExtra("ticker", symbol);
            startActivityForResult(it, 1);
        }
    }

    public void addAlert() {
        Intent it = new Intent(getActivity(), AlertsAddActivity.class);
        it.putExtra("tick", symbol);
        startActivityForResult(it, 1);
    }

    public void goHome() {
        Intent it = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(it, 1);
    }

    /**
     * Passes the current range index as a string extra; -1 (no index restored yet) becomes 0.
     */
    public void advChart() {
        Intent it = new Intent(getActivity(), AdvancedChartActivity.class);
        it.putExtra("ticker", symbol);
        if(curChart == -1)
            curChart = 0;
        it.putExtra("range", "" + curChart);
        startActivityForResult(it, 1);
    }

    /**
     * Returns false for any item not handled here, so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();
        switch (item.getItemId()) {
            case R.id.menuAddTrade:
                addTrade();
                return true;
            case R.id.menuHome:
                goHome();
                return true;
            case R.id.menuAddAlert:
                addAlert();
                return true;
            case R.id.menuChart:
                advChart();
                return true;
        }

        return false;
    }


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            loading = true;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            loading = false;
        }
    }
}
