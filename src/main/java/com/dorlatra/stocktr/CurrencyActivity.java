/*
 * Shows a live list of currency pairs with bid, ask and spread, and, when opened for trading with
 * account info present, lets the user place buy or sell orders. onStart binds the adapter and
 * starts DataStreamer with CurrencyUpdateHandler; onPause stops the stream. The streamer's
 * messages either refresh the whole list or redraw one visible row. A tap on a row opens the chart
 * for that pair. Buy and sell buttons build an order request whose reply comes back to the inner
 * handler as a message. Ads are added as a list header and footer.
 */
package com.dorlatra.stocktr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.DataStreamer;
import data.Stock;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.net.URLEncoder;
import java.util.ArrayList;

import util.ServerRequest;
import util.Utils;
import util.json.JSONObject;

public class CurrencyActivity extends BaseActivity {
    /**
     * Every symbol is six letters plus "=X"; getView and trade depend on that form to turn
     * "EURUSD=X" into "EUR.USD" and back.
     */
    static String[] currencies = new String[] {"AUDCAD=X","AUDCHF=X","AUDJPY=X","AUDNZD=X","AUDUSD=X","CADCHF=X",
            "CADJPY=X","CHFJPY=X","EURAUD=X","EURCAD=X","EURCHF=X","EURGBP=X","EURJPY=X","EURNOK=X","EURNZD=X",
            "EURSEK=X","EURUSD=X","GBPAUD=X","GBPCAD=X","GBPCHF=X","GBPJPY=X","GBPNZD=X","GBPUSD=X","NZDCAD=X",
            "NZDCHF=X","NZDJPY=X","NZDUSD=X","USDCAD=X","USDCHF=X","USDCZK=X","USDDKK=X","USDJPY=X",
            "USDMXN=X","USDNOK=X","USDSEK=X","XAGUSD=X","XAUUSD=X"};
    
    Handler updater;
    /**
     * Set only in onStart and read by getView to show or hide each row's trade controls.
     */
    boolean tradable = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        updater = new CurrencyUpdateHandler(this);
        // Both calls run here once; false adds a native content ad as the list header when it
        // loads, true adds a web page ad as the footer.
        loadAds(false);
        loadAds(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Trading is enabled only when the intent carries a "trade" extra and DataModel.actInfo is
        // present; a missing account hides the info line instead.
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("trade") != null) {
            TextView v = (TextView) findViewById(R.id.txtInfo);
            JSONObject jso = DataModel.actInfo;
            if (jso != null) {
                setTitle(jso.getString("name"));
                tradable = true;

                v.setText("1 lot = $100,000 value");
            }
            else
                v.setVisibility(View.GONE);
        }
        // The adapter is bound before the stream starts, so update messages find an adapter to
        // refresh.
        setListAction();
        startStream();
    }

    private void loadAds(final boolean bottom) {
        final ListView listView = (ListView) findViewById(R.id.currency);
        if (bottom) {
            final WebView largeAds = (WebView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adview, null, false);
            listView.addFooterView(largeAds);
            largeAds.loadUrl("https://www.market-app.example/ads.html");
            largeAds.getSettings().setDomStorageEnabled(true);
            largeAds.getSettings().setJavaScriptEnabled(true);
            largeAds.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    int ind = url.indexOf("/aclk?");
                    if (url != null && ind > 0 && ind < 50) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(this, bottom ? "YOUR_BOTTOM_AD_UNIT_ID" : "YOUR_TOP_AD_UNIT_ID");
            if (bottom) {
                builder = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        final NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_app_install_ad, null, false);
                        AdsUtil.populateInstallAd(adView, ad);
                        if (bottom)
                            listView.addFooterView(adView);
                        else
                            listView.addHeaderView(adView);
                    }
                });
            } else {
                // The header arrives asynchronously, which shifts list positions by one; the click
                // and update handlers subtract or add getHeaderViewsCount to allow for it.
                builder = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        final NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_content_add, null, false);
                        AdsUtil.populateContentAd(adView, contentAd);
                        if (bottom)
                            listView.addFooterView(adView);
                        else
                            listView.addHeaderView(adView);
                    }
                });
            }
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    ArrayAdapter adapter;
    private void setListAction() {

        // The one-element backing array is never read: getCount, getItem and getView are
        // overridden to work from the currencies array by position.
        adapter = new ArrayAdapter<String>(this, R.layout.basic_list_item,
                R.id.txtWatchListItem, new String[1]) {

            @Override
            public int getCount() {
                return currencies.length;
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
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A recycled row is reused as is; every field below is rewritten, so stale values
                // from another pair do not remain.
                if (row == null) {
                    row = inflater.inflate(R.layout.list_currency_item, parent, false);
                }

                View tradeSection = row.findViewById(R.id.tradeSection);
                if(!tradable)
                    tradeSection.setVisibility(View.GONE);

                TextView tick = (TextView) row.findViewById(R.id.tick);
                String sym = currencies[position];
                Stock stk = Stock.getStock(sym);
                // "EURUSD=X" becomes "EURUSD" and then "EUR.USD" for display.
                sym = sym.substring(0, 6);
                sym = sym.substring(0, 3) + "." + sym.substring(3);
                tick.setText(sym);

                tick = (TextView) row.findViewById(R.id.bidPrice);
                // The colour is chosen from the sign of the change; with no change it stays empty.
                String cl="";
                if(stk.bidDiff>0)
                    cl = "#037b12";
                else if(stk.bidDiff<0)
                    cl = "#a21603";
                String bid ="%s<font color='%s'>%s</font>";
                // The digits before bidDiffInd are plain and the rest are coloured, so "1.10025"
                // with index 5 shows "1.100" plain and "25" coloured.
                bid = String.format(bid,stk.bidPrice.substring(0,stk.bidDiffInd),cl,stk.bidPrice.substring(stk.bidDiffInd));
                tick.setText(Html.fromHtml(bid));

                tick = (TextView) row.findViewById(R.id.spread);

                // The spread is shown only when both prices are present; otherwise the cell is
                // cleared.
                if(stk.askPrice.length()>0 && stk.bidPrice.length()>0) {
                    double sp = Double.parseDouble(stk.askPrice) - Double.parseDouble(stk.bidPrice);
                    // The difference is scaled to pips: 100 for JPY pairs and silver, 10 for gold,
                    // 10000 for the rest. For example, ask 110.25 and bid 110.23 on a JPY pair
                    // give 0.02 × 100 = 2.0.
                    if(sym.indexOf("JPY")>=0)
                        sp*=100;
                    else if(sym.indexOf("XAG")>=0)
                        sp*=100;
                    else if(sym.indexOf("XAU")>=0)
                        sp*=10;
                    else
                        sp*=10000;

                    String spread = String.format("%.1f",sp);
                    tick.setText(spread);
                }
                else
                    tick.setText("");

                tick = (TextView) row.findViewById(R.id.askPrice);
                cl="";
                if(stk.askDiff>0)
                    cl = "#037b12";
                else if(stk.askDiff<0)
                    cl = "#a21603";
                String ask ="%s<font color='%s'>%s</font>";
                ask = String.format(ask,stk.askPrice.substring(0,stk.askDiffInd),cl,stk.askPrice.substring(stk.askDiffInd));
                tick.setText(Html.fromHtml(ask));

                return row;
            }
        };


        ListView lv = (ListView) findViewById(R.id.currency);
        lv.setAdapter(adapter);
        final CurrencyActivity activity = this;


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position counts the header ad; the footer ad comes after the last currency.
                position -= ((ListView) adapterView).getHeaderViewsCount();
                if(position<0 || position>=currencies.length) return;
                Intent intent = new Intent(activity, AdvancedChartActivity2.class);
                String sym = currencies[position];
                intent.putExtra("ticker", sym);
                intent.putExtra("serviceUrl", DataModel.getServiceUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Receives the order reply from ServerRequest: a null body means a network error, status 0
     * means success, any other status shows the "error" text or "Unknown error", and a reply that
     * fails to parse shows "Unknown Error". The keyboard is hidden first so the message is not
     * covered.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View view = CurrencyActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String d = (String) msg.obj;
            if(d==null)
                Utils.showMsg("Network Error", Style.ALERT);
            else {
                try {
                    JSONObject res = new JSONObject(d);
                    if (res.getInt("status") == 0)
                        Utils.showMsg("Your order is executed successfully", Style.CONFIRM);
                    else {
                        String err = "Unknown error";
                        if (res.has("error"))
                            err = res.getString("error");
                        Utils.showMsg(err, Style.ALERT);
                    }
                } catch(Exception e) {
                    Utils.showMsg("Unknown Error", Style.ALERT);
                }
            }
        }
    };

    public void trade(View v,String type) {
        // The button sits two levels below the row view, so the row's pair label and quantity
        // field are found from the grandparent.
        TextView tv = (TextView) ((View)v.getParent().getParent()).findViewById(R.id.tick);
        EditText lot = (EditText) ((View) v.getParent().getParent()).findViewById(R.id.curQuantity);

        // Turns the shown "EUR.USD" back into the streamed symbol "EURUSD=X".
        String symbol = tv.getText().toString().replaceAll("\\.","");
        symbol += "=X";

        // An empty quantity sends nothing; it focuses the field and forces the keyboard up
        // instead.
        if(lot.getText()==null || lot.getText().length()==0) {
            lot.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return;
        }

        JSONObject jso = DataModel.actInfo;
        if(jso ==null) return;

        ServerRequest sr = new ServerRequest();
        String url = DataModel.getServiceUrl();
        url += "/service?cmd=openOrder&data=";

        JSONObject param = new JSONObject();
        param.put("symbol",symbol);
        param.put("quantity", lot.getText());
        param.put("type",type);
        param.put("product","android");
        param.put("aid", jso.getString("aid"));

        // The order parameters go as URL-encoded JSON text appended to the query string.
        url+=URLEncoder.encode(param.toString());
        sr.setUrl(url);
        sr.setHandler(handler);

        sr.start();
    }

    public void doBuy(View v) {
        // Type "1" marks a buy order and "2" a sell order in the request.
        trade(v, "1");
    }

    public void doSell(View v) {
        trade(v, "2");
    }


    /**
     * Receives DataStreamer messages on the UI thread: the string "update" refreshes the whole
     * list, and a Stock redraws only its row when that row is on screen. Any exception is reported
     * rather than thrown.
     */
    class CurrencyUpdateHandler extends Handler {
        Context ctx;
        public CurrencyUpdateHandler(Context c) {
            ctx=c;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Object o = msg.obj;
                if(o instanceof String) {
                    if(((String)o).equals("update"))
                        adapter.notifyDataSetChanged();
                    return;
                }

                Stock stk = (Stock) msg.obj;
                if(stk==null) return;

                ArrayList<String> l = (ArrayList<String>) DataModel.getDataModel().currencies.getStockList();
                // The row index is the symbol's position in the model's currency stock list, which
                // assumes it matches the order of the currencies array.
                int n = l.indexOf(stk.symbol);
                if(n>=0) {
                    ListView list = (ListView) findViewById(R.id.currency);
                    // The list's positions count the header ad before the rows.
                    n += list.getHeaderViewsCount();
                    int start = list.getFirstVisiblePosition();
                    int end = list.getLastVisiblePosition();
                    if(n>=start && n<=end) {
                        // getChildAt counts only visible children, so the adapter position is
                        // shifted by the first visible position; getView then rewrites that view
                        // in place.
                        View v = list.getChildAt(n - start);
                        list.getAdapter().getView(n, v, list);
                    }
                }
            } catch(Exception e) {
                ExceptionReport.report(e);
            }
        }
    }

    public void startStream() {
        DataStreamer.start(updater, DataModel.getDataModel().currencies);
    }

    /**
     * Stopping the stream here pairs with startStream in onStart, so updates do not arrive while
     * the list is not in front.
     */
    public void onPause() {
        super.onPause();
        DataStreamer.stopStream();
    }
}
