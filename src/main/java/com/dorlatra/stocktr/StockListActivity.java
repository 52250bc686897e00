/*
 * Shows one portfolio, watch list or alert list as a list of quotes, where swiping a row offers
 * buy, sell and delete. onCreate takes the portfolio from a JSON intent extra or from DataModel's
 * current list. onStart then takes one of three paths: it loads the futures list from the service,
 * loads alerts from the alert service, or starts price streaming through DataStreamer with
 * PriceUpdateHandler as the message target. Streamer messages redraw the adapter, switch the
 * stream icon or redraw one visible row, and onPause stops the stream. The fields portfolio,
 * listView and adapter are shared by all these paths, and adapter only exists once setListAction
 * has run.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;
import com.dorlatra.widget.SwipeController;
import com.dorlatra.widget.SwipeListItemView;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;
import data.UrlBuilder;
import data.UrlReader;

import java.util.ArrayList;
import java.util.List;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

/**
 * Trade requests keep the symbol and side in fields, so they outlast the account-choice dialog
 * that brokerTrade may show before the trade screen opens.
 */
public class StockListActivity extends BaseActivity {

    /**
     * Found and set in setListAction; several places cast it to SwipeMenuListView, so the layout's
     * stocklist view must be one.
     */
    ListView listView;
    /**
     * The list being shown; adapter positions index straight into its stocks.
     */
    Portfolio portfolio;
    private String listName;
    /**
     * Written by buy and sell and read later by tradeWithAccount, possibly after the account
     * dialog closes.
     */
    public String symbol;
    public String action;
    /**
     * Built anew on each setListAction call; every paths that changes portfolio calls
     * notifyDataSetChanged on it.
     */
    ArrayAdapter<String> adapter;

    /**
     * Passed to DataStreamer.start, so streamed quotes come back to this activity's
     * PriceUpdateHandler.
     */
    Handler updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);
        // A "po" extra holds the portfolio as JSON, and without it the current list from
        // DataModel is used.
        String po = getIntent().getStringExtra("po");
        if (po!=null) {
            portfolio = new Portfolio(new JSONObject(po));
        } else {
            portfolio = DataModel.getDataModel().getCurList();
        }
        listName = portfolio.name;
        setTitle(listName);
        // Created in onCreate, so the handler belongs to the UI thread and its handleMessage may
        // touch views.
        updater = new PriceUpdateHandler(this);
        ImageView imv = (ImageView)findViewById(R.id.streamicon);
        // An alpha of 150 out of 255 draws the stream icon partly see-through; the start and end
        // stream messages later swap its image.
        imv.setAlpha(150);

    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 so the later int cast rounds to
     * nearest: 90 dp at density 2.625 gives 236.25 + 0.5 = 236.75, cast to 236.
     */
    private static float dp2px(int dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    /**
     * buy and sell only record the symbol and side; brokerTrade decides which screen opens next.
     */
    public void buy(Stock stk) {
        symbol = stk.symbol;
        action = "BUY";
        brokerTrade();
    }

    public void sell(Stock stk) {
        symbol = stk.symbol;
        action = "SELL";
        brokerTrade();
    }

    /**
     * rid is a displayed row of this activity's portfolio. For alert lists, the server delete
     * starts on a background thread before the local removal, and the result is not awaited.
     */
    public void delete(int rid) {
        if (portfolio.isAlert) {
            Stock stk = portfolio.getStock(rid);
            JSONObject jso = stk.alert;
            deleteAlert(jso.getString("id"), DataModel.getDataModel().getToken());
            portfolio.stocks.remove(stk);
        } else {
            // Only non-alert lists are saved locally; alert rows are removed here and on the
            // server through deleteAlert.
            portfolio.stocks.remove(portfolio.getStock(rid));
            DataModel.save();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks one of three routes by the number of linked broker accounts: none opens an account
     * setup screen, exactly one trades at once with it, and more than one asks the user to pick.
     */
    public void brokerTrade() {
        JSONArray ary = DataModel.getLinkedBrokerList();
        if (ary.length()==0) {
            Intent intent = new Intent(this, BrokerListActivity.class);
            // sConf may be null; when it is present, having the key at all, whatever its value,
            // switches to a different setup screen.
            JSONObject jso = DataModel.sConf;
            if (jso!=null&&jso.has("FIDELITY_ADS_ENABLED")) {
                intent = new Intent(this, FidelityAccountSetup.class);
            }
            startActivity(intent);
        } else if (ary.length()>1) {
            selectAccount();
        } else {
            JSONObject jo = ary.getJSONObject(0);
            tradeWithAccount(jo);
        }
    }

    /**
     * Sends the symbol and action last stored by buy or sell, plus the chosen account's name, to
     * the trade screen.
     */
    public void tradeWithAccount(JSONObject jo) {
        Intent intent = new Intent(this, BrokerTradeActivity.class);
        intent.putExtra("ticker", symbol);
        intent.putExtra("broker", jo.getString("name"));
        intent.putExtra("action", action);
        startActivity(intent);
    }

    public void selectAccount() {
        // Names are added in array order, so the dialog's index i maps back to accounts entry i in
        // the click listener.
        final JSONArray accounts = DataModel.getLinkedBrokerList();
        List<String> l = new ArrayList();
        for (int i=0; i<accounts.length(); i++) {
            l.add(accounts.getJSONObject(i).getString("name"));
        }

        final CharSequence[] acts = l.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(StockListActivity.this);

        builder.setTitle("Select an account");

        builder.setItems(acts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                tradeWithAccount(accounts.getJSONObject(index));
            }
        });

        builder.show();
    }

    /**
     * Fills a stock row's views the same way as the stock branch of the adapter's getView; the
     * quote comes from Stock.getStock for the symbol, while the position figures come from the
     * portfolio entry stkp.
     */
    private void updateRow(View row, Stock stkp) {
        RelativeLayout change = (RelativeLayout) row.findViewById(R.id.change);
        TextView tick = (TextView) row.findViewById(R.id.tick);
        TextView comName = (TextView) row.findViewById(R.id.companyName);
        TextView lastPrice = (TextView) row.findViewById(R.id.lastPrice);
        TextView lastTime = (TextView) row.findViewById(R.id.lastTime);
        TextView changeValue = (TextView) row.findViewById(R.id.changeValue);
        TextView changePct = (TextView) row.findViewById(R.id.changePct);
        TextView afterHourQuotes = (TextView)row.findViewById(R.id.afterHourQuotes);

        // When isPopup is false the texts are forced black; otherwise only the extended-hours line
        // is set, to white.
        if (!isPopup) {
            tick.setTextColor(Color.BLACK);
            lastPrice.setTextColor(Color.BLACK);
            comName.setTextColor(Color.BLACK);
            lastTime.setTextColor(Color.BLACK);
            afterHourQuotes.setTextColor(Color.BLACK);
        } else {
            afterHourQuotes.setTextColor(Color.WHITE);
        }
        Stock stk = Stock.getStock(stkp.symbol);
        // The extended-hours line shows only while the US market is closed and each of the four
        // ext fields is longer than one character. It then hides the company name, and the time
        // becomes INVISIBLE so it keeps its space.
        if (!Utils.isUSMktOpen() && stk.extPrice.length() > 1 && stk.extChangePct.length() > 1
                && stk.extChange.length() > 1 && stk.extTime.length()>1) {
            afterHourQuotes.setVisibility(View.VISIBLE);
            comName.setVisibility(View.GONE);
            lastTime.setVisibility(View.INVISIBLE);
            // A leading '-' on the change picks red, anything else green.
            String color = stk.extChange.startsWith("-") ? "#a21603" : "#048d15";
            // Adds a percent sign only when none sits after the first character: "1.25" shows as
            // "1.25%", and "1.25%" stays as it is.
            String pct = stk.extChangePct.indexOf('%')>0 ? "":"%";

            afterHourQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>",
                    stk.getExtTime(), stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));
        } else {
            comName.setVisibility(View.VISIBLE);
            lastTime.setVisibility(View.VISIBLE);
            afterHourQuotes.setVisibility(View.GONE);
        }

        // The position box needs a non-null, nonzero quantity. For 100 shares at 12.5 it reads
        // "100 @ 12.50".
        if (stkp.quantity!=null&&stkp.quantity!=0) {
            View position = row.findViewById(R.id.positionView);
            position.setVisibility(View.VISIBLE);
            TextView lblPosition = (TextView)row.findViewById(R.id.lblPosition);
            lblPosition.setText(String.format("%.0f @ %.2f", stkp.quantity, stkp.avgPrice));
            TextView lblMktValue = (TextView)row.findViewById(R.id.lblMktValue);
            lblMktValue.setText(String.format("Mkt Value: %.2f", stkp.getMktValue()));
            TextView lblPl = (TextView)row.findViewById(R.id.lblPl);
            lblPl.setText(String.format("P/L:%.2f", stkp.getUPL()));
            TextView lblDayPl = (TextView)row.findViewById(R.id.lblDayPl);
            lblDayPl.setText(String.format("Day's P/L:%.2f", stkp.getDaysUPL()));
            // Only a P/L above zero is green; zero and losses are red.
            lblPl.setTextColor(stkp.getUPL()>0?Color.rgb(71, 139, 4):Color.rgb(183,21,21));
            lblDayPl.setTextColor(stkp.getDaysUPL()>0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
        } else {
            View position = row.findViewById(R.id.positionView);
            position.setVisibility(View.GONE);
        }

        // Builds the display ticker: a leading '^' is dropped ("^DJI" becomes "DJI"), otherwise
        // everything from the first '=' past position 0 is cut ("EURUSD=X" becomes "EURUSD").
        String sym = stk.symbol;
        if (sym.charAt(0)=='^') sym = sym.substring(1);
        else
        if (sym.indexOf('=')>0) sym = sym.substring(0, sym.indexOf('='));

        if (!stk.isOption) {
            tick.setText(sym);
            comName.setText(stk.name);
        } else {
            // Options show the underlying and right as the ticker, and year/month/day, strike and
            // right on the second line.
            JSONObject jso = stk.getOptionData();
            tick.setText(jso.getString("symbol")+" "+jso.getString("right"));
            comName.setText(String.format("%s/%s/%s %s %s",
                    jso.getString("year"), jso.getString("month"), jso.getString("day"), jso.getString("strike"), jso.getString("right")));
        }
        // Green when priceDiff is up, red when down, empty when it is exactly zero.
        String cl = "";
        if (stk.priceDiff > 0.0) cl = "#037b12";
        else
            if (stk.priceDiff<0.0) cl="#a21603";

        // Colours the tail of the last price from priceDiffInd on: "12.34" with index 3 becomes
        // "12." plus a coloured "34". If the index is out of range, substring throws and the plain
        // price is kept.
        String askprice = stk.last;
        try {
            askprice = String.format("%s<font color='%s'>%s</font>",
                    stk.last.substring(0, stk.priceDiffInd),
                    cl, stk.last.substring(stk.priceDiffInd));
        } catch (Exception e) {
        }
        lastPrice.setText(Html.fromHtml(askprice));
        lastTime.setText(stk.getTime());
        // A change carrying neither '+' nor '-' gets a "+" prefix, and that prefix also goes on
        // the percent: "0.50" and "1.2" become "+0.50" and "+1.2%".
        int plusPos = stk.change.indexOf('+');
        int minus = stk.change.indexOf('-');
        String plus = (plusPos<0 && minus<0)?"+":"";

        changeValue.setText(plus + stk.change);
        String pct = stk.changePct.indexOf('%')>0?"":"%";

        changePct.setText(plus + stk.changePct+pct);

        // The change box is green only above zero; an unchanged quote gets the red shape.
        if (stk.getChangeValue() > 0) {
            change.setBackgroundResource(R.drawable.gshape);
        } else {
            change.setBackgroundResource(R.drawable.rshape);
        }
        View askBidV = row.findViewById(R.id.askBidView);
        // Ask and bid read "price x size" and show only when the quote has both.
        if (stk.hasAskBid()) {
            askBidV.setVisibility(View.VISIBLE);
            TextView askLbl = (TextView)row.findViewById(R.id.askLabel);
            TextView bidLbl = (TextView)row.findViewById(R.id.bidLabel);
            askLbl.setTextColor(Color.BLACK);
            bidLbl.setTextColor(Color.BLACK);
            TextView ask = (TextView)row.findViewById(R.id.askView);
            TextView bid = (TextView)row.findViewById(R.id.bidView);
            ask.setTextColor(Color.BLACK);
            bid.setTextColor(Color.BLACK);
            ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
            bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
        } else {
            askBidV.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the list: the pull-to-refresh action, the swipe menu and its clicks, the adapter and
     * row taps. onStart calls it and so does each futures load, so every call builds a new adapter
     * and SwipeController.
     */
    public void setListAction() {
        View lv = findViewById(R.id.stocklist);
        listView = (ListView) lv;
        final SwipeController spc = new SwipeController();
        if (listView instanceof SwipeMenuListView) {
            ((SwipeMenuListView)listView).setListener(new PullRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (portfolio.name.equals(DataModel.getDataModel().future.name)) {
                        loadFutures();
                    } else if (portfolio.stocks.size()==0) {
                        ((PullRefreshListView) listView).onCompleteRefreshing();
                    } else {
                        startStream();
                    }
                }
            });
            ((SwipeMenuListView) listView).setSwipeController(spc);
        }
        final Activity activity = this;
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu, int position) {
                Portfolio po = portfolio;
                if (po.notTradable) return;
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(67, 148, 13)));
                // Each item is 90 dp wide, converted by dp2px for this screen.
                openItem.setWidth((int) dp2px(90, activity));
                openItem.setTitle("BUY");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);


                SwipeMenuItem sellItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                sellItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                sellItem.setWidth((int) dp2px(90, activity));
                // set item title fontsize
                sellItem.setTitleSize(18);
                // set item title font color
                sellItem.setTitleColor(Color.WHITE);
                sellItem.setTitle("SELL");
                // add to menu
                menu.addMenuItem(sellItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xCC, 0xCC,
                        0xCC)));
                deleteItem.setWidth((int) dp2px(90, activity));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("Delete");
                menu.addMenuItem(deleteItem);
            }
        };

        ((SwipeMenuListView) listView).setMenuCreator(creator);

        ((SwipeMenuListView) listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position is used as the portfolio index, so the rows must match
                // portfolio.stocks one to one.
                Stock stkp = portfolio.getStock(position);
                switch (index) {
                    case 0:
                        buy(stkp);
                        break;
                    case 1:
                        sell(stkp);
                        break;
                    case 2:
                        // delete
                        delete(position);
                }
                // Returning false lets the swipe menu close after the action.
                return false;
            }
        });

        // Count, items and views all come from portfolio, so the one-element backing array is
        // never read, and notifyDataSetChanged simply re-reads the portfolio.
        adapter = new ArrayAdapter<String>(this, R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {

            public int getCount() {
                return portfolio.stocks.size();
            }

            public String getItem(int position) {
                // The item is the entry's symbol string at the same index.
                List<String> l = portfolio.getStockList();
                return l.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // Entries whose symbol starts with '-' are section headers, as loadFutures adds them,
            // and use the list_section layout; every other entry uses list_stock_item. A recycled
            // row can be of either layout.
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                Stock stkp = portfolio.getStock(position);
                Stock stk = Stock.getStock(stkp.symbol);
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (row==null) {
                    // Picks the layout only for a fresh row; a recycled row of the wrong kind is
                    // swapped further down by checking for section_label.
                    if (stkp.symbol.charAt(0)=='-') {
                        row = inflater.inflate(R.layout.list_section, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.list_stock_item, parent, false);
                    }
                }
                // The alert box shows only for alert lists. It keeps its previous text and
                // strike-through, so both are reset before filling.
                View alertView =  row.findViewById(R.id.alertView);
                if (alertView!=null) {
                    if (portfolio.isAlert) {
                        alertView.setVisibility(View.VISIBLE);
                        TextView alertTime = (TextView)alertView.findViewById(R.id.lblAlertTime);
                        TextView alertText = (TextView)alertView.findViewById(R.id.lblAlertText);
                        JSONObject jso = stkp.alert;
                        // A recycled row may have shown a triggered alert.
                        alertTime.setText("");
                        alertTime.setPaintFlags(alertTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        alertText.setPaintFlags(alertText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        // A triggered alert shows its trigger time struck through. An untriggered
                        // one shows its creation time, and with neither key the time stays blank.
                        if (jso.has("triggerTime")) {
                            alertTime.setText("Triggered at: "+jso.getString("triggerTime"));
                            alertTime.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            alertText.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else if (jso.has("createTime")){
                            alertTime.setText("Created at: "+jso.getString("createTime"));
                        }
                        alertText.setText(jso.getString("text"));

                    } else {
                        alertView.setVisibility(View.GONE);
                    }
                }
                Button del = (Button) row.findViewById(R.id.delButton);
                Portfolio po = portfolio;
                // Hooks the row's delete button to the shared SwipeController, which records which
                // row was prepared for deletion.
                if (del!=null && po.editable || po.isAlert) {
                    ((SwipeListItemView) row).setSwipeController(spc);
                    ((SwipeListItemView) row).setRow(position);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row to delete comes from the controller's prepared row, not from
                            // this getView call's position, and reset clears it before the list
                            // changes.
                            int rid = spc.getPreparedRow();
                            spc.reset();

                            if (portfolio.isAlert) {
                                Stock stk = portfolio.getStock(rid);
                                JSONObject jso = stk.alert;
                                deleteAlert(jso.getString("id"), DataModel.getDataModel().getToken());
                                // Alert rows are removed from DataModel's current list after the
                                // server delete starts; other lists remove from portfolio and
                                // save.
                                DataModel.getDataModel().getCurList().stocks.remove(stk);
                            } else {
                                portfolio.stocks.remove(portfolio.getStock(rid));
                                DataModel.save();
                            }
                            // The list and the summary totals are both redrawn after a delete.
                            adapter.notifyDataSetChanged();
                            updateSummary();
                        }
                    });
                }

                if (stkp.symbol.charAt(0)=='-') {
                    TextView lbl = (TextView)row.findViewById(R.id.section_label);
                    // A recycled stock row has no section_label, so a fresh section row is
                    // inflated in its place.
                    if (lbl==null) {
                        row = inflater.inflate(R.layout.list_section, parent, false);
                        lbl = (TextView)row.findViewById(R.id.section_label);
                    }
                    // The label drops the leading '-': "-Energy" shows as "Energy".
                    lbl.setText(stkp.symbol.substring(1));
                } else {
                    TextView lbl = (TextView)row.findViewById(R.id.section_label);
                    // A recycled section row has a section_label, so a fresh stock row replaces it
                    // before the stock views are looked up.
                    if (lbl!=null) {
                        row = inflater.inflate(R.layout.list_stock_item, parent, false);
                    }
                    RelativeLayout change = (RelativeLayout) row.findViewById(R.id.change);
                    TextView tick = (TextView) row.findViewById(R.id.tick);
                    TextView comName = (TextView) row.findViewById(R.id.companyName);
                    TextView lastPrice = (TextView) row.findViewById(R.id.lastPrice);
                    TextView lastTime = (TextView) row.findViewById(R.id.lastTime);
                    TextView changeValue = (TextView) row.findViewById(R.id.changeValue);
                    TextView changePct = (TextView) row.findViewById(R.id.changePct);
                    TextView afterHourQuotes = (TextView)row.findViewById(R.id.afterHourQuotes);
                    if (!isPopup) {
                        tick.setTextColor(Color.BLACK);
                        lastPrice.setTextColor(Color.BLACK);
                        comName.setTextColor(Color.BLACK);
                        lastTime.setTextColor(Color.BLACK);
                        afterHourQuotes.setTextColor(Color.BLACK);
                    } else {
                        afterHourQuotes.setTextColor(Color.WHITE);
                    }

                    if (!Utils.isUSMktOpen() && stk.extPrice.length() > 1 && stk.extChangePct.length() > 1
                            && stk.extChange.length() > 1 && stk.extTime.length()>1) {
                        afterHourQuotes.setVisibility(View.VISIBLE);
                        comName.setVisibility(View.GONE);
                        lastTime.setVisibility(View.INVISIBLE);
                        String color = stk.extChange.startsWith("-") ? "#a21603" : "#048d15";
                        String pct = stk.extChangePct.indexOf('%')>0?"":"%";

                        afterHourQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>",
                                stk.getExtTime(), stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));
                    } else {
                        comName.setVisibility(View.VISIBLE);
                        lastTime.setVisibility(View.VISIBLE);
                        afterHourQuotes.setVisibility(View.GONE);
                    }

                    // The tag carries the portfolio entry, which the row-tap listener reads to
                    // open the detail screen.
                    row.setTag(stkp);

                    if (stkp.quantity!=null && stkp.quantity!=0) {
                        View positionView = row.findViewById(R.id.positionView);
                        positionView.setVisibility(View.VISIBLE);
                        TextView lblPosition = (TextView)row.findViewById(R.id.lblPosition);
                        lblPosition.setText(String.format("%.0f @ %.2f", stkp.quantity, stkp.avgPrice));
                        TextView lblMktValue = (TextView)row.findViewById(R.id.lblMktValue);
                        lblMktValue.setText(String.format("Mkt Value: %.2f", stkp.getMktValue()));
                        TextView lblPl = (TextView)row.findViewById(R.id.lblPl);
                        lblPl.setText(String.format("P/L:%.2f", stkp.getUPL()));
                        TextView lblDayPl = (TextView)row.findViewById(R.id.lblDayPl);
                        lblDayPl.setText(String.format("Day's P/L:%.2f", stkp.getDaysUPL()));
                        lblPl.setTextColor(stkp.getUPL()>0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
                        lblDayPl.setTextColor(stkp.getDaysUPL()>0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
                    } else {
                        View positionView = row.findViewById(R.id.positionView);
                        positionView.setVisibility(View.GONE);
                    }

                    // The ticker and name steps below match updateRow: '^' and '=' trimming, then
                    // option formatting.
                    String sym = stk.symbol;
                    if (sym.charAt(0)=='^') sym = sym.substring(1);
                    else
                    if (sym.indexOf('=')>0) sym = sym.substring(0, sym.indexOf('='));

                    if (!stk.isOption) {
                        tick.setText(sym);
                        comName.setText(stk.name);
                    } else {
                        JSONObject jso = stk.getOptionData();
                        tick.setText(jso.getString("symbol")+" "+jso.getString("right"));
                        comName.setText(String.format("%s/%s/%s %s %s",
                                jso.getString("year"), jso.getString("month"), jso.getString("day"), jso.getString("strike"), jso.getString("right")));
                    }
                    String cl = "";
                    if (stk.priceDiff > 0.0) cl = "#037b12";
                    else
                    if (stk.priceDiff<0.0) cl="#a21603";

                    // The partly coloured price is built the same way as in updateRow, keeping the
                    // plain price when priceDiffInd is out of range.
                    String askprice = stk.last;
                    try {
                        askprice = String.format("%s<font color='%s'>%s</font>",
                                stk.last.substring(0, stk.priceDiffInd),
                                cl, stk.last.substring(stk.priceDiffInd));
                    } catch (Exception e) {
                    }
                    lastPrice.setText(Html.fromHtml(askprice));
                    lastTime.setText(stk.getTime());
                    int plusPos = stk.change.indexOf('+');
                    int minus = stk.change.indexOf('-');
                    String plus = (plusPos<0 && minus<0)?"+":"";

                    changeValue.setText(plus + stk.change);
                    String pct = stk.changePct.indexOf('%')>0?"":"%";

                    changePct.setText(plus + stk.changePct+pct);

                    if (stk.getChangeValue() > 0) {
                        change.setBackgroundResource(R.drawable.gshape);
                    } else {
                        change.setBackgroundResource(R.drawable.rshape);
                    }
                    View askBidV = row.findViewById(R.id.askBidView);
                    if (stk.hasAskBid()) {
                        askBidV.setVisibility(View.VISIBLE);
                        TextView askLbl = (TextView)row.findViewById(R.id.askLabel);
                        TextView bidLbl = (TextView)row.findViewById(R.id.bidLabel);
                        askLbl.setTextColor(Color.BLACK);
                        bidLbl.setTextColor(Color.BLACK);
                        TextView ask = (TextView)row.findViewById(R.id.askView);
                        TextView bid = (TextView)row.findViewById(R.id.bidView);
                        ask.setTextColor(Color.BLACK);
                        bid.setTextColor(Color.BLACK);
                        ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
                        bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));
                    } else {
                        askBidV.setVisibility(View.GONE);
                    }
                    // The shared quote object keeps a reference to the row last bound for it.
                    stk.view = row;
                }
                return row;
            }
        };

        if (listView!=null) {
            listView.setAdapter(adapter);
            // Taps open the detail screen for the tapped stock. Swipe rows wrap the real row in a
            // SwipeMenuLayout, so the tag is read from its content view, and views with no Stock
            // tag do nothing.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    Stock stk;
                                                    if (view instanceof SwipeMenuLayout) {
                                                        stk = (Stock)((SwipeMenuLayout)view).getContentView().getTag();
                                                    } else {
                                                        stk = (Stock) view.getTag();
                                                    }
                                                    if (stk != null) {
                                                        Intent intent = new Intent(activity, StockDetailActivity.class);
                                                        intent.putExtra("ticker", stk.symbol);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
            );
        }

    }

    /**
     * Both handlers open the account-link screen, whatever view was tapped.
     */
    public void onTrade(View v) {
        Intent intent = new Intent(this, AccountLinkActivity.class);
        startActivity(intent);
    }

    public void onSell(View v) {
        Intent intent = new Intent(this, AccountLinkActivity.class);
        startActivity(intent);
    }

    public void onDelete(View v) {

    }

    /**
     * The summary is hidden when the cost basis is exactly 0.0, as for a plain watch list with no
     * positions. Otherwise it shows cost, market value, P/L and day P/L, with green only above
     * zero.
     */
    public void updateSummary() {
        View sv = findViewById(R.id.portfolioSummary);
        Portfolio p = portfolio;
        TextView costView = (TextView)findViewById(R.id.valCostTotal);
        double value =  p.getCostBase();
        if (value==0.0) {
            sv.setVisibility(View.GONE);
        } else {
            sv.setVisibility(View.VISIBLE);

            costView.setText(String.format("%.2f", value));
            TextView mktValueView = (TextView)findViewById(R.id.valMktValueTotal);
            value =  p.getMktValue();
            mktValueView.setText(String.format("%.2f", value));
            TextView plView = (TextView)findViewById(R.id.valPLTotal);
            value =  p.getUPL();
            plView.setText(String.format("%.2f", value));
            plView.setTextColor(value>0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
            TextView dayPlView = (TextView)findViewById(R.id.valDayPLTotal);
            value =  p.getDayUPL();
            dayPlView.setTextColor(value>0?Color.rgb(71, 139, 4):Color.rgb(183, 21, 21));
            dayPlView.setText(String.format("%.2f", value));
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown;
        // The alert menu depends on DataModel's current list, while the editing menu depends on
        // this screen's portfolio; returning false shows no menu.
        if (portfolio.editable||DataModel.getDataModel().getCurList().isAlert) {
            if (DataModel.getDataModel().getCurList().isAlert) {
                getMenuInflater().inflate(R.menu.menu_alert, menu);
            } else
            if (portfolio.editable) {
                getMenuInflater().inflate(R.menu.activity_stock_list, menu);
            }
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    public void loadFutures() {
        // The reply is read in the background and the futures list, which the list view reads,
        // is rebuilt in onPostExecute on the UI thread. Parse failures are swallowed, so a failed
        // load may leave the futures list cleared or partly filled. onPostExecute still rebuilds
        // the list and ends refreshing.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // A GET to the service with cmd=future; the reply string, or whatever UrlReader
                // returns on failure, goes to onPostExecute.
                return UrlReader.read(DataModel.getServiceUrl() + "/usage?cmd=future", null);
            }

            @Override
            protected void onPostExecute(Object o) {
                try {
                    String txt = (String) o;
                    JSONObject futures = new JSONObject(txt);
                    JSONArray datas = futures.getJSONArray("data");
                    Portfolio p = DataModel.getDataModel().future;
                    p.clear();
                    for (int i = 0; i < datas.getArray().size(); i++) {
                        JSONObject grps = datas.getJSONObject(i);
                        String grp = grps.getString("group");
                        JSONArray stks = grps.getJSONArray("items");
                        // Each group first adds a "-group" section entry and then its items, keyed
                        // by their description, with quote fields taken straight from the reply
                        // strings.
                        p.addStock("-" + grp);
                        for (int n = 0; n < stks.getArray().size(); n++) {
                            JSONObject stkj = stks.getJSONObject(n);
                            Stock stk = Stock.getStock(stkj.getString("description"));
                            stk.last = stkj.getString("value");
                            stk.lastTime = stkj.getString("time");
                            stk.change=stkj.getString("change");
                            stk.changePct=stkj.getString("changePct");
                            p.addStock(stk);
                        }
                    }
                } catch (Exception ex) {
                    //noop
                }
                // The list is wired again after the load, which also installs a fresh adapter over
                // the rebuilt list.
                setListAction();
                if (listView!=null) {
                    ((SwipeMenuListView) listView).onCompleteRefreshing();
                }

            }
        };

        task.execute();
    }

    @Override
    public void onStart() {
        Log.d("StockList", "onStart");
        super.onStart();
        if (portfolio.name.equals(DataModel.getDataModel().future.name)) {
            View v = findViewById(R.id.txtEmptyHint);
            v.setVisibility(View.GONE);
            ImageView imv = (ImageView)findViewById(R.id.streamicon);
            imv.setVisibility(View.GONE);
            updateSummary();
            loadFutures();

            return;
        }
        try {
            setListAction();

            if (DataModel.getDataModel().getCurList().isAlert) {
                findViewById(R.id.txtEmptyHint).setVisibility(View.GONE);
                updateSummary();
                loadAlerts();
                return;
            }

            if (portfolio.stocks.size() == 0) {
                findViewById(R.id.txtEmptyHint).setVisibility(View.VISIBLE);
                updateSummary();
                return;
            } else {
                findViewById(R.id.txtEmptyHint).setVisibility(View.GONE);
            }

            startStream();
            updateSummary();

            // If the stream is already connected, the icon turns green at once instead of waiting
            // for a "start" message.
            if (DataStreamer.isConnected()) {
                ImageView imv = (ImageView) findViewById(R.id.streamicon);
                imv.setImageDrawable(getResources().getDrawable(R.drawable.greenicon));
            }
        } catch (Exception e) {
            // Errors in setup are reported, and the help and ad steps below still run.
            ExceptionReport.report(e);
        }

        // The task waits briefly off the UI thread, then opens the swipe menu of list position 1
        // on the UI thread as a first-run hint.
        AsyncTask t = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    Thread.sleep(3);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                ((SwipeMenuListView) listView).smoothOpenMenu(1);
            }
        };

        // On the first start the menu hint plays and HELP_PLAYED is stored. Later starts count up
        // HELP_SHOW_TIMES from "1" and toast while it is under 5, so the toast appears on four
        // starts (1, 2, 3, 4) and then stops while the counter keeps rising.
        String played = DataModel.getDataModel().getAttr("HELP_PLAYED");
        if (played == null) {
            t.execute();
            DataModel.getDataModel().setAttr("HELP_PLAYED", "true");

        } else {
            String showHelp = DataModel.getDataModel().getAttr("HELP_SHOW_TIMES");
            if (showHelp==null) showHelp="1";
            else
                showHelp=""+(1+Integer.parseInt(showHelp));
            if (Integer.parseInt(showHelp)<5) {
                Toast.makeText(getApplicationContext(), "Swipe left to trade", Toast.LENGTH_LONG).show();
            }
            DataModel.getDataModel().setAttr("HELP_SHOW_TIMES", showHelp);
        }

        // The ad header and footer are added on the first start only; the list keeps them.
        if (listView.getFooterViewsCount() == 0) {
            // loadAds(false) asks for a native content ad that becomes a list header when it
            // arrives. loadAds(true) adds the web footer at once, which makes the footer count
            // nonzero on later starts.
            loadAds(false);
            loadAds(true);
        }
    }

    private void loadAds(boolean bottom) {
        // The bottom ad is a WebView footer with JavaScript and DOM storage on. Ad-click links
        // whose "/aclk?" occurs within the first 50 characters open in an outside viewer through
        // ACTION_VIEW, and every other link loads inside the footer.
        if (bottom) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WebView largeAds = (WebView) inflater.inflate(R.layout.adview, null, false);
            listView.addFooterView(largeAds);
            largeAds.loadUrl("https://www.quotes-app.example/ads.html");

            largeAds.getSettings().setDomStorageEnabled(true);
            largeAds.getSettings().setJavaScriptEnabled(true);
            largeAds.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    int ind = url.indexOf("/aclk?");
                    if (url != null && ind>0 && ind<50) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        // Returning false lets the WebView load the link itself.
                        return true; // then it is not handled by default action
                    }
                    return false;
                }
            });
        } else {
            // This branch runs with bottom false, so the content-ad listener is the one
            // registered, and a loaded ad is added as a list header.
            AdLoader.Builder builder = new AdLoader.Builder(StockListActivity.this,
                    bottom ? "ca-app-pub-0000000000000000/0000000001" : "ca-app-pub-0000000000000000/0000000002");
            if (bottom) {
                builder = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                                .inflate(R.layout.item_app_install_ad, null, false);

                        AdsUtil.populateInstallAd(adView, ad);
                        if (bottom) {
                            listView.addFooterView(adView);
                        } else {
                            listView.addHeaderView(adView);
                        }
                    }

                });
            } else {
                builder = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        NativeContentAdView adView = (NativeContentAdView) inflater
                                .inflate(R.layout.item_content_add, null, false);
                        AdsUtil.populateContentAd(adView, contentAd);
                        if (bottom) {
                            listView.addFooterView(adView);
                        } else {
                            listView.addHeaderView(adView);
                        }
                    }
                });
            }
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * From here on, DataStreamer sends its quote and status messages to updater for this
     * portfolio.
     */
    public void startStream() {
        DataStreamer.start(updater, portfolio);
    }

    @Override
    public void onPause() {  // Another activity is taking focus
        super.onPause();
        // Streaming stops whenever the screen loses focus; onStart starts it again on return, but
        // only for a non-empty, non-alert, non-futures list.
        DataStreamer.stopStream();
        Log.d("StockList", "onStop");
    }

    /**
     * Sends the remove command with the token and alert id on a new thread and does not read the
     * reply, so callers remove the row locally without knowing whether the server delete worked.
     */
    private  void deleteAlert(String id, String token) {
        final String aid=id;
        final String atoken=token;
        Thread thread = new Thread() {
            public void run() {
                UrlBuilder ub = new UrlBuilder(DataModel.getDataModel().getAlertUrl());
                String url = ub.addParam("token", atoken)
                        .addParam("id", aid)
                        .addParam("cmd", "remove")
                        .addParam("product", "android.StockTracker").build();
                UrlReader.read(url, null);
            }
        };

        thread.start();

    }

    /**
     * Fetches the alert list on a new thread and hands the reply to a handler made here on the UI
     * thread. A null reply changes nothing; a reply with an "error" key shows a dialog.
     */
    private void loadAlerts() {
        final String token = DataModel.getDataModel().getToken();
        final String url = new UrlBuilder(DataModel.getDataModel().getAlertUrl())
                .addParam("token", token)
                .addParam("cmd", "list")
                .addParam("product", "android.StockTracker").build();
        StockListActivity activity = this;

        // This local updater shadows the field, so startStream below still streams to the
        // PriceUpdateHandler.
        Handler updater = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String response = (String)msg.obj;
                if (response!=null) {
                    JSONObject jso = new JSONObject(response);
                    if (jso.has("error")) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage(jso.getString("error"))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Ok", null)
                                .show();
                    } else {
                        JSONArray alerts = jso.getJSONArray("alerts");
                        // Clears and refills DataModel's alert portfolio. Each alert is attached
                        // to the shared quote through addAlert and is also carried by a new Stock
                        // entry, whose alert object the rows and delete code read.
                        Portfolio p = DataModel.getDataModel().getAlerts();
                        p.clear();
                        p.isAlert = true;
                        for (int i = 0; i < alerts.length(); i++) {
                            JSONObject alt = (JSONObject) alerts.get(i);
                            String tick = alt.getString("tick");
                            Stock stk = Stock.getStock(tick);
                            stk.addAlert(alt);
                            Stock pstk = new Stock(tick);
                            pstk.alert = alt;
                            p.addStock(pstk, true);
                        }
                        adapter.notifyDataSetChanged();
                        // Streaming starts only after the alert rows exist, so quotes can reach
                        // them.
                        startStream();
                    }
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String res = UrlReader.read(url, null);
                Message msg = new Message();
                msg.obj=res;
                updater.sendMessage(msg);
            }
        };

        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Both the add and alert-add menu items land here; the current list's type picks the alert
     * form or ticker search, each with request code 1.
     */
    public void addStock() {
        if (DataModel.getDataModel().getCurList().isAlert) {
            Intent intent = new Intent(this, AlertsAddActivity.class);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, TickSearchActivity.class);
            intent.putExtra("srcView", "stocklist");
            startActivityForResult(intent, 1);
        }
    }

    public void editList() {
        Intent intent = new Intent(this, EditPorffoliotActivity.class);
        // The cast needs getStockList to return an ArrayList at runtime; any other List type would
        // throw ClassCastException.
        ArrayList<String> l = (ArrayList)DataModel.getDataModel().getCurList().getStockList();

        intent.putStringArrayListExtra("list", l);
        startActivityForResult(intent, 1);
    }

    private void sortList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StockListActivity.this);
        builder.setTitle("Sort");
        builder.setItems(new String[] {"Symbol", "Price", "Change", "Change %"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                // Menu index 0 to 3 becomes "1" to "4". Picking Price stores "2", picking it again
                // stores "-2", and a third time stores "2" again, because "2" no longer equals
                // "-2".
                String sortItem = "" + (index + 1);
                // Picking the sorted column again reverses it; a new sortTime re-sorts the list.
                if (sortItem.equals(DataModel.getDataModel().getAttr("sortItem"))) {
                    sortItem = "-" + sortItem;
                }
                DataModel.getDataModel().setAttr("sortItem", sortItem);
                DataModel.getDataModel().setAttr("sortTime", "" + System.currentTimeMillis());
                adapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        // alertAdd and menuAdd both call addStock, which picks the screen by list type; unknown
        // items go to the superclass.
        switch (item.getItemId()) {
            case R.id.alertAdd:
                addStock();
                break;
            case R.id.menuAdd:
                addStock();
                break;
            case R.id.menuEdit:
                editList();
                break;
            case R.id.menuSort:
                sortList();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Handles streamer messages on the UI thread. A String obj is a status: "update" redraws all
     * rows, "start" ends refreshing and turns the icon green, "end" turns it red, and other
     * strings are ignored. Any other obj is taken to be an updated Stock.
     */
    class PriceUpdateHandler extends Handler {
        Context ctx;
        public PriceUpdateHandler(Context c) {
            ctx = c;
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                Object value = msg.obj;
                if (value instanceof String) {
                    if (value.equals("update")) {
                        adapter.notifyDataSetChanged();
                    } else if (value.equals("start")) {
                        ((SwipeMenuListView)listView).onCompleteRefreshing();
                        ImageView imv = (ImageView)findViewById(R.id.streamicon);
                        imv.setImageDrawable(getResources().getDrawable(R.drawable.greenicon));
                    } else if (value.equals("end")) {
                        ImageView imv = (ImageView) findViewById(R.id.streamicon);
                        imv.setImageDrawable(getResources().getDrawable(R.drawable.redicon));
                    }
                } else {
                    // An obj of any other type makes this cast throw, and the catch below reports
                    // it.
                    Stock stk = (Stock) msg.obj;
                    if (stk != null) {
                        List<String> l = portfolio.getStockList();
                        // The stock's symbol is matched against the portfolio's symbol list; a
                        // symbol not in this list is ignored.
                        int n = l.indexOf(stk.symbol);
                        if (n >= 0) {
                            ListView list = (ListView) findViewById(R.id.stocklist);
                            // The list index is shifted by the list's header views: its
                            // pull-to-refresh header, and the ad header once one has loaded.
                            n += list.getHeaderViewsCount();
                            // The totals are redrawn on each quote for a listed symbol, even when
                            // its row is off screen.
                            updateSummary();
                            Stock sk = (Stock) SwipeMenuLayout.stock;
                            // A row whose symbol matches the stock held in SwipeMenuLayout.stock
                            // is not redrawn.
                            if (sk == null || !stk.symbol.equals(sk.symbol)) {
                                int start = list.getFirstVisiblePosition();
                                int end = list.getLastVisiblePosition();
                                // Only visible rows are redrawn: with the first visible position 3
                                // and n = 5, child 2 is passed back to getView as the recycled row
                                // and rebound in place.
                                if (n >= start && n <= end) {
                                    View v = list.getChildAt(n - start);
                                    View change = list.getAdapter().getView(n, v, list).findViewById(R.id.change);
                                    // The fade plays only when the stock flags a price change, and
                                    // clearing the flag keeps the same change from animating
                                    // again.
                                    if (change != null && stk.priceChange) {
                                        Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade);
                                        change.startAnimation(fadeInAnimation);
                                        stk.priceChange = false;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ExceptionReport.report(ex);
            }
        }
    }
}
