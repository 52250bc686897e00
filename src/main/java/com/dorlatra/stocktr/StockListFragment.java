/*
 * Shows one portfolio as a swipeable list of quote rows and keeps it live. onCreateView builds the
 * layout and a PriceUpdateHandler. onStart picks the portfolio, wires the list through
 * setListAction, and then loads futures, loads alerts, or starts DataStreamer with that handler.
 * The handler takes status strings and Stock updates on the main thread and redraws one visible
 * row, the index lines or the whole adapter. Network reads run on plain threads and hand their
 * text back through Handlers, so portfolio changes happen on the handler's thread. WebView banners
 * are added once per list view as header and footer and only reloaded afterwards.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.TickSearchActivity;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;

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

public class StockListFragment extends BaseFragment {
    /**
     * Receives stream messages. It is created in onCreateView, so startStream must not run before
     * then.
     */
    Handler updater;
    /**
     * The list on screen. Every adapter method reads it live, so changing it and calling
     * notifyDataSetChanged changes the rows.
     */
    Portfolio portfolio;
    /**
     * An empty vertical container; every setListAction call adds another one as a list header.
     */
    LinearLayout headerView;
    ArrayAdapter<String> adapter;

    ListView listView;
    /**
     * The string forms feed Html font tags, and the int forms below are the same two colours for
     * setTextColor.
     */
    public static String RED = "#a21603";
    public static String GREEN = "#037b12";
    public static int RED_COLOR = Color.rgb(162,22,3);
    public static int GREEN_COLOR = Color.rgb(3,123,18);
    View adView;

    /**
     * Banners that loadAds adds as footer and header. Null means the current listView has none
     * yet.
     */
    WebView bottomAdv=null;
    WebView topAdv=null;
    /**
     * The content-ad header that ContentAdListener creates once and then refills.
     */
    NativeContentAdView topAdView;

    private String listName;

    public StockListFragment() {
    }


    /**
     * This only takes effect if called before onStart, which otherwise falls back to the data
     * model's current list.
     */
    public void setPortfolio(Portfolio p){
        portfolio=p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock_list, container, false);

        // The handler binds to the thread running onCreateView, the main thread, so stream updates
        // posted to it run where views may be changed.
        updater = new PriceUpdateHandler(getActivity());

        ImageView imv = (ImageView) findViewById(R.id.streamicon);
        // An alpha of 150 out of 255 draws the stream indicator about 59% opaque.
        imv.setAlpha(150);
        return rootView;
    }
    /**
     * Adding 0.5 makes the later int cast round to nearest. For example, 90 dp at density 1.33
     * gives 119.7 + 0.5 = 120.2, which becomes 120.
     */
    public static float dp2px(int dip, Context context) {

        float scale = context.getResources().getDisplayMetrics().density;

        return dip * scale + 0.5f;

    }
    /**
     * The pending trade, written by buy and sell and read by tradeWithAccount, possibly later from
     * the account dialog's callback.
     */
    public String symbol;
    public String action;
    public void buy(Stock stk) {
        symbol = stk.getSymbol();
        action = "BUY";
        brokerTrade();
    }
    public void sell(Stock stk) {
        symbol = stk.getSymbol();
        action = "SELL";
        brokerTrade();
    }
    /**
     * rid is a displayed row position. For alert lists the server-side removal is
     * started on a background thread, and the local entry is removed right away without waiting
     * for it.
     */
    public void delete(int rid) {
        if(portfolio.isAlert){
            // The Stock is looked up before removal so that its alert id can be sent to the
            // server, and it is then removed by object.
            Stock stk = portfolio.getStock(rid);
            deleteAlert(stk.alert.getString("id"), DataModel.getDataModel().getToken());

            portfolio.stocks.remove(stk);
        }else {
            // For other lists, removal goes by position.
            portfolio.removeStock(rid);
        }
        // The adapter's count reads stocks.size() directly, so this alone shrinks the list.
        adapter.notifyDataSetChanged();
    }
    /**
     * Picks the account for the pending symbol and action. With no linked broker it opens
     * BrokerListActivity, with more than one it asks the user, and with exactly one it trades with
     * that account directly.
     */
    public void brokerTrade(){
        // let's build a list and ask user
        JSONArray ary = DataModel.getLinkedBrokerList();
        if(ary.length()==0){
            Intent intent = new Intent(getActivity(), BrokerListActivity.class);
            JSONObject jso = DataModel.sConf;
            if(jso!=null) {
                if (jso.has("FIDELITY_ADS_ENABLED")) {

                }
            }
            startActivity(intent);
        }else if(ary.length()>1){
            selectAccount();
        }else{
            JSONObject jo = ary.getJSONObject(0);
            tradeWithAccount(jo);
        }
    }

    /**
     * The ticker and action come from the fields that buy or sell set, and the account's name is
     * passed as broker.
     */
    public void tradeWithAccount(JSONObject jo){
        Intent intent = new Intent(getActivity(), BrokerTradeActivity.class);
        intent.putExtra("ticker", symbol);
        intent.putExtra("broker", jo.getString("name"));
        intent.putExtra("action", action);
        startActivity(intent);
    }
    public void selectAccount(){
        JSONArray accounts = DataModel.getLinkedBrokerList();
        // Names are added in the linked-broker array's order, so the tapped dialog index i maps
        // straight back to its account object.
        List<String> l = new ArrayList<>();
        for(int i=0;i<accounts.length();i++){
            l.add(accounts.getJSONObject(i).getString("name"));
        }
        String[] acts = l.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select an account");
        builder.setItems(acts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                    tradeWithAccount(accounts.getJSONObject(i));
            }
        });
        builder.show();
    }
    /**
     * Redraws the rows and reloads the banners. The top banner is always ensured, but the footer
     * only once the list holds at least four entries, so three entries add none, while a footer
     * added earlier stays.
     */
    public void reload(){
        adapter.notifyDataSetChanged();
        loadAds(false);

        if (portfolio.stocks.size() >= 4) {
            loadAds(true);
        }

    }
    /**
     * Wires up the refresh listener, swipe menu, adapter and row clicks. Each call adds another
     * header view to listView, so repeated calls stack headers. A recreated view brings a new
     * list, which takes the place of the old one and gets its own ads.
     */
    public void setListAction(){
        View lv = findViewById(R.id.stocklist);
        // A new ListView instance has none of the old banners, so clearing the references lets
        // loadAds add fresh ones to it.
        if(listView!=lv) {
            listView = (ListView) lv;
            topAdv = null;
            bottomAdv = null;
        }

        headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerView);

        // Pull-to-refresh reloads futures from the server or restarts the stream for a non-empty
        // list; PriceUpdateHandler stops the spinner on a "start" message. Otherwise the spinner
        // stops at once.
        if(listView instanceof SwipeMenuListView){
            ((SwipeMenuListView)listView).setListener(new PullRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(portfolio==DataModel.getDataModel().future){
                        loadFutures();
                    }else if (portfolio!=null&&portfolio.stocks.size()!=0) {
                        startStream();
                    }else{
                        ((SwipeMenuListView)listView).onCompleteRefreshing();
                    }

                }
            });
        }
        final Activity activity=getActivity();
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu, int position) {
                // Menus are built per row, and a portfolio marked notTradable gets no swipe
                // buttons. The order BUY, SELL, Delete must match indexes 0, 1 and 2 in
                // onMenuItemClick.
                Portfolio po=portfolio;
                if(po.notTradable){
                    return;
                }

                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0x43, 0x94,
                        0x0D)));
                // 90 dp per button, converted for the screen density.
                openItem.setWidth((int) dp2px(90, activity));
                openItem.setTitle("BUY");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem sellItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                sellItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                sellItem.setWidth((int) dp2px(90, activity));
                sellItem.setTitleSize(18);
                sellItem.setTitleColor(Color.WHITE);
                sellItem.setTitle("SELL");
                menu.addMenuItem(sellItem);

                SwipeMenuItem delete = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                delete.setBackground(new ColorDrawable(Color.rgb(0xCC,
                        0xCC, 0xCC)));
                delete.setWidth((int) dp2px(90, activity));
                delete.setTitleSize(18);
                delete.setTitleColor(Color.WHITE);
                delete.setTitle("Delete");
                menu.addMenuItem(delete);

            }
        };
        // The stocklist view is cast to SwipeMenuListView below without an instanceof check, so it
        // must be one.
        if(listView!=null) {
            ((SwipeMenuListView) listView).setMenuCreator(creator);
            ((SwipeMenuListView) listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The swipe position is used directly as an index into portfolio.
                    Stock stkp = portfolio.getStock(position);
                    switch (index) {
                        case 0:
                            buy(stkp);
                            break;
                        case 1:
                            sell(stkp);
                            break;
                        case 2:
                            delete(position);

                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });

            // The one-slot backing array is never read, because count, items, ids and views all
            // come from portfolio. After any change, notifyDataSetChanged is all the adapter
            // needs.
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {
                @Override
                public int getCount() {
                    return portfolio.stocks.size();
                }

                @Override
                public String getItem(int position) {
                    List<String> l = portfolio.getStockList();
                    return l.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = convertView;


                    // stkp is this list's own entry, which carries the alert and position data.
                    // stk is what Stock.getStock returns for the same symbol, and updateRow reads
                    // the quote fields from it.
                    Stock stkp = portfolio.getStock(position);
                    Stock stk = Stock.getStock(stkp.symbol);

                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Recycled rows keep their old state, so each branch below sets visibility and
                    // text both ways to clear what the previous row showed.
                    if (row == null) {
                        row = inflater.inflate(R.layout.list_stock_item_new, parent, false);
                    }
                    // The item click listener and PriceUpdateHandler both read this tag to tell
                    // which symbol a row holds.
                    row.setTag(stk);
                    View vs = row.findViewById(R.id.section);
                    View vb = row.findViewById(R.id.content_body);
                    // A symbol starting with '-' marks a section header, such as the group entries
                    // loadFutures adds. For example, "-Metals" shows only the section part,
                    // labelled "Metals".
                    if(stkp.symbol.charAt(0)=='-'){
                        vs.setVisibility(View.VISIBLE);
                        vb.setVisibility(View.GONE);
                    }else{
                        vs.setVisibility(View.GONE);
                        vb.setVisibility(View.VISIBLE);
                    }

                    View alertView = row.findViewById(R.id.alertView);
                    if(alertView!=null) {
                        if (portfolio.isAlert) {

                            alertView.setVisibility(View.VISIBLE);
                            TextView alertTime = (TextView) alertView.findViewById(R.id.lblAlertTime);
                            TextView alertText = (TextView) alertView.findViewById(R.id.lblAlertText);
                            JSONObject jso=stkp.alert;
                            // a recycled row may have shown a triggered alert
                            alertTime.setText("");
                            alertTime.setPaintFlags(alertTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            alertText.setPaintFlags(alertText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            // A triggered alert shows its trigger time struck through. Otherwise
                            // the creation time is shown if present, and if neither exists the
                            // time stays blank.
                            if(jso.has("triggerTime")){
                                alertTime.setText("Triggered at: "+jso.getString("triggerTime"));
                                alertTime.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                alertText.setPaintFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            }else if(jso.has("createTime")){
                                alertTime.setText("Created at: "+jso.getString("createTime"));
                            }
                            alertText.setText(jso.getString("text"));

                        } else {

                            alertView.setVisibility(View.GONE);
                        }
                    }


                    // Header rows return here, before updateRow, because they have no quote to
                    // show.
                    if(stkp.symbol.charAt(0)=='-'){
                        TextView lbl = (TextView)row.findViewById(R.id.section_label);
                        lbl.setText(stkp.symbol.substring(1));
                        return row;
                    }
                    updateRow(row, stk, stkp);

                    return row;
                }
            };
            if (listView != null) {
                listView.setAdapter(adapter);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        if(portfolio.notClickable)return;
                        Stock stk;
                        if (view instanceof SwipeMenuLayout) {
                            stk = (Stock) ((SwipeMenuLayout) view).getContentView().getTag();
                        } else {
                            stk = (Stock) view.getTag();
                        }

                        if (stk != null && !stk.isOption) {
                            Intent ii = new Intent(activity, StockDetailView.class);

                            Intent intent = new Intent(activity, StockDetailActivity.class);
                            intent.putExtra("ticker", stk.symbol);
                            startActivity(intent);
                        }

                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills one quote row from stk, the live quote, and stkp, this list's entry, which may be
     * null. getView uses it for full redraws and PriceUpdateHandler for single-row updates, so it
     * sets each view's state both ways.
     */
    public void updateRow(View row, Stock stk, Stock stkp){

        RelativeLayout change = (RelativeLayout)row.findViewById(R.id.change);
        TextView tick = (TextView) row.findViewById(R.id.tick);
        TextView comName = (TextView) row.findViewById(R.id.companyName);
        TextView lastPrice = (TextView) row.findViewById(R.id.lastPrice);
        TextView lastTime = (TextView) row.findViewById(R.id.lastTime);
        TextView changeValue = (TextView) row.findViewById(R.id.changeValue);
        TextView changePct = (TextView) row.findViewById(R.id.changePct);
        TextView afterHourQuotes = (TextView) row.findViewById(R.id.afterHourQuotes);
        // The extended-hours line replaces the company name and time only while the US market is
        // closed and all four extended fields are longer than one character. A field of one
        // character or less counts as missing.
        if (!Utils.isUSMktOpen()&&stk.extPrice.length()>1&&stk.extChangePct.length()>1&&stk.extChange.length()>1&&stk.extTime.length()>1) {
            afterHourQuotes.setVisibility(View.VISIBLE);
            comName.setVisibility(View.GONE);
            lastTime.setVisibility(View.INVISIBLE);
            String color;
            if(stk.extChange.startsWith("-")){
                color=RED;
            }else{
                color=GREEN;
            }
            String pct;
            // A % sign is appended unless one is already present after the first character. For
            // example, "1.2" becomes "1.2%" and "1.2%" is unchanged.
            if(stk.extChangePct.indexOf('%') > 0){
                pct="";
            }else{
                pct="%";
            }
            afterHourQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>", stk.getExtTime(), stk.extPrice, color, stk.extChange, stk.extChangePct, pct)));

        }else {
            comName.setVisibility(View.VISIBLE);
            lastTime.setVisibility(View.VISIBLE);
            afterHourQuotes.setVisibility(View.GONE);

        }
        // The position block appears only for a non-null, non-zero quantity. The null check comes
        // first because quantity is boxed. A row might show "100 @ 12.35".
        if (stkp != null && stkp.quantity !=null&& stkp.quantity != 0) {
            View positionView = row.findViewById(R.id.positionView);
            positionView.setVisibility(View.VISIBLE);

            TextView lblPosition = (TextView) row.findViewById(R.id.lblPosition);
            lblPosition.setText(String.format("%.0f @ %.2f", stkp.quantity, stkp.avgPrice));
            TextView lblMktValue = (TextView) row.findViewById(R.id.lblMktValue);
            lblMktValue.setText(String.format("Mkt Value: %.2f", stkp.getMktValue()));
            TextView lblPl = (TextView) row.findViewById(R.id.lblPl);
            lblPl.setText(String.format("P/L:%.2f", stkp.getUPL()));
            TextView lblDayPl = (TextView) row.findViewById(R.id.lblDayPl);
            lblDayPl.setText(String.format("Day's P/L:%.2f", stkp.getDaysUPL()));
            // Only values above zero are green, so a P/L of exactly zero is shown red.
            lblPl.setTextColor(stkp.getUPL() > 0 ? GREEN_COLOR : RED_COLOR);
            lblDayPl.setTextColor(stkp.getDaysUPL() > 0 ? GREEN_COLOR : RED_COLOR);


        } else {
            View positionView = row.findViewById(R.id.positionView);
            positionView.setVisibility(View.GONE);
        }
        String sym = stk.symbol;
        if (sym.charAt(0) == '^') {
            sym = sym.substring(1);
        } else if (sym.indexOf('=') > 0) {
            sym = sym.substring(0, sym.indexOf('='));
        }
        // Options are labelled from their option data: symbol and right on the first line, and
        // year/month/day, strike and right on the second.
        if (stk.isOption == false) {
            tick.setText(stk.getDisplayName());
            comName.setText(stk.name);
        } else {
            JSONObject jso = stk.getOptionData();
            tick.setText(jso.getString("symbol") + " " + jso.getString("right"));
            comName.setText(String.format("%s/%s/%s %s %s", jso.getString("year"), jso.getString("month"), jso.getString("day"), jso.getString("strike"), jso.getString("right")));
        }

        // The colour for the changed digits of the last price: green for an uptick, red for a
        // downtick, and empty when unchanged.
        String cl = "";
        if (stk.priceDiff > 0) {
            cl = GREEN;
        } else if (stk.priceDiff < 0) {
            cl = RED;
        }

        String last = stk.last;
        String askprice;
        try {
            // Characters before priceDiffInd stay black and the rest take the tick colour. For
            // example, "12.345" with priceDiffInd 3 shows "12." black and "345" coloured. An index
            // outside the string makes substring throw, and the catch then shows the whole price
            // in black.
            askprice = String.format("<font color='#000000'>%s</font><font color='%s'>%s</font>", stk.last.substring(0, stk.priceDiffInd), cl, stk.last.substring(stk.priceDiffInd));
        }catch(Exception e){
            askprice = String.format("<font color='#000000'>%s</font>", stk.last);
        }
        lastPrice.setText(Html.fromHtml(askprice));
        lastTime.setText(stk.getTime());
        // A change with no '+' or '-' anywhere gets a leading "+", which is also put on the
        // percentage. For example, "0.25" becomes "+0.25" and "-0.25" stays as is.
        int pos = stk.change.indexOf('+');
        int m = stk.change.indexOf('-');
        String plus="";
        if(pos<0&&m<0){
            plus = "+";
        }
        changeValue.setText(plus+stk.change);

        String pct;
        if(stk.changePct.indexOf('%') > 0){
            pct="";
        }else{
            pct="%";
        }
        changePct.setText(plus+stk.changePct+pct);

        // Only a change above zero gets the green shape, so an unchanged quote gets the red one.
        if (stk.getChangeValue() > 0) {
            change.setBackgroundResource(R.drawable.gshape);
        }else{

            change.setBackgroundResource(R.drawable.rshape);
        }
        View askBidV = row.findViewById(R.id.askBidView);
        // The ask and bid line shows price x size for each side, and is hidden when the quote has
        // none.
        if(stk.hasAskBid()) {
            askBidV.setVisibility(View.VISIBLE);

            TextView ask = (TextView)row.findViewById(R.id.askView);
            TextView bid = (TextView)row.findViewById(R.id.bidView);
            ask.setText(String.format("%s x %s", stk.askPrice, stk.askSize));
            bid.setText(String.format("%s x %s", stk.bidPrice, stk.bidSize));

        }else{
            askBidV.setVisibility(View.GONE);

        }

    }
    public void onTrade(View v){
        Intent intent = new Intent(getActivity(), AccountLinkActivity.class);
        getActivity().startActivity(intent);
    }
    public void onSell(View v){
        Intent intent = new Intent(getActivity(), AccountLinkActivity.class);
        startActivity(intent);
    }
    public void onDelete(View v){

    }

    /**
     * Hides the totals panel when the cost base is exactly zero. Otherwise it shows cost, market
     * value, total P/L and day P/L with two decimals, with each P/L green above zero and red
     * otherwise.
     */
    public void updateSummary(){
        View sv = findViewById(R.id.portfolioSummary);

        Portfolio p = portfolio;
        TextView v = (TextView)findViewById(R.id.valCostTotal);
        double c = p.getCostBase();
        if(c==0){
            sv.setVisibility(View.GONE);
            return;
        }
        sv.setVisibility(View.VISIBLE);


        v.setText(String.format("%.2f", c));
        v = (TextView)findViewById(R.id.valMktValueTotal);
        c = p.getMktValue();
        v.setText(String.format("%.2f", c));
        v = (TextView)findViewById(R.id.valPLTotal);
        c = p.getUPL();
        v.setText(String.format("%.2f", c));
        v.setTextColor(c>0?GREEN_COLOR:RED_COLOR);
        v = (TextView)findViewById(R.id.valDayPLTotal);
        c = p.getDayUPL();
        v.setTextColor(c>0?GREEN_COLOR:RED_COLOR);
        v.setText(String.format("%.2f", c));
    }
    /**
     * Fetches futures on a worker thread, then rebuilds the shared future portfolio on the
     * handler's thread, which the list reads from. Each group gets a '-' header entry followed by
     * its items. A failed fetch or parse leaves the list as it was and stops the refresh spinner.
     */
    public void loadFutures(){
        // new Handler() binds to the calling thread's Looper, so the parsing and portfolio changes
        // below run on the thread that called loadFutures.
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Expected shape: "data" is an array of groups, each with a "group" name and
                    // an "items" array. Each item carries description, value, time, change and
                    // changePct, and the description becomes the symbol.
                    JSONObject jo = new JSONObject((String) msg.obj);
                    JSONArray datas = jo.getJSONArray("data");
                    Portfolio p = DataModel.getDataModel().future;
                    // Clearing comes after the top-level parse, so an unreadable or null reply
                    // keeps the old entries. An error partway through the groups, however, leaves
                    // only the entries added so far.
                    p.clear();
                    for (int i = 0; i < datas.getArray().size(); i++) {
                        JSONObject grps = datas.getJSONObject(i);
                        String grp = grps.getString("group");
                        JSONArray stks = grps.getJSONArray("items");
                        // Each group is entered as "-" plus its name, which getView draws as a
                        // section header.
                        p.addStock("-"+grp);
                        for (int n = 0; n < stks.getArray().size(); n++) {
                            JSONObject stkj = stks.getJSONObject(n);
                            Stock stk = Stock.getStock(stkj.getString("description"));
                            stk.last=stkj.getString("value");
                            stk.lastTime=stkj.getString("time");
                            stk.change=stkj.getString("change");
                            stk.changePct=stkj.getString("changePct");
                            p.addStock(stk);
                        }
                    }
                    if (getActivity() != null) {
                        // This rebuilds the adapter over the refilled portfolio and needs the
                        // activity, so it runs only while attached.
                        setListAction();
                    }
                }catch(Exception e){
                }
                // The spinner stops whether or not parsing succeeded.
                if (getActivity() != null && listView!=null) {
                    ((SwipeMenuListView)listView).onCompleteRefreshing();
                }
            }
        };
        Thread thread=new Thread(){
            public void run(){
                // The read runs on this worker thread because Android does not allow network
                // access on the main thread. Its result, possibly null, travels as msg.obj.
                String url = "https://feed-server.example/usage?cmd=future";
                Message m = new Message();
                m.obj = UrlReader.read(url, null);
                handler.sendMessage(m);
            }
        };
        thread.start();
    }
    @Override
    public void onStart() {
        super.onStart();
        // The data model is initialised first if needed, and the current list is used only when
        // setPortfolio was not called.
        if (portfolio == null) {
            if (DataModel.getDataModel() == null) {
                DataModel.init(getActivity());
            }
            portfolio = DataModel.getDataModel().getCurListById();
        }
        // Futures hide the empty hint and stream icon and load from the server. The early return
        // skips setListAction, which loadFutures' handler runs once data arrives, and also skips
        // the help prompt and banners.
        if(portfolio==DataModel.getDataModel().future){
            View v=findViewById(R.id.txtEmptyHint);
            v.setVisibility(View.GONE);
            ImageView imv = (ImageView) findViewById(R.id.streamicon);
            imv.setVisibility(View.GONE);
            updateSummary();
            loadFutures();
            return;
        }
        try {
            setListAction();
            // Alert lists fetch their entries from the alert server, and loadAlerts starts the
            // stream once they arrive.
            if (portfolio.isAlert) {
                findViewById(R.id.txtEmptyHint).setVisibility(View.GONE);
                updateSummary();
                loadAlerts();
                return;
            }else if (portfolio.stocks.size() == 0) {
                findViewById(R.id.txtEmptyHint).setVisibility(View.VISIBLE);
                updateSummary();
                loadAds(true);

                return;
            }
            findViewById(R.id.txtEmptyHint).setVisibility(View.GONE);
            startStream();
            updateSummary();
            if (DataStreamer.isConnected()) {
                ImageView imv = (ImageView) findViewById(R.id.streamicon);
                imv.setImageDrawable(getResources().getDrawable(R.drawable.greenicon));
            }
        }catch(Exception e){
            ExceptionReport.report(e);
        }
        // Opens the swipe menu on row 1 as a one-time demonstration and marks HELP_PLAYED, so that
        // later starts take the toast path instead.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                DataModel.getDataModel().setAttr("HELP_PLAYED", "true");
                ((SwipeMenuListView) listView).smoothOpenMenu(1);
            }
        };
        String played = DataModel.getDataModel().getAttr("HELP_PLAYED");
        if (played == null) {
            new Thread() {
                public void run() {
                    try {
                        // Posting through the handler makes the menu open on the main thread after
                        // onStart has returned.
                        Thread.sleep(3);
                        Message m = new Message();
                        handler.sendMessage(m);
                    } catch (Exception e) {

                    }
                }
            }.start();
        }else{
            // HELP_SHOW_TIMES counts starts after the demonstration. It is stored as "1" the first
            // time and incremented afterwards, and the toast shows while the count is below 5, so
            // it appears four times, for counts 1 to 4.
            String showHelp = DataModel.getDataModel().getAttr("HELP_SHOW_TIMES");
            if(showHelp==null){
                showHelp="1";
            }else{
                showHelp=""+(Integer.parseInt(showHelp)+1);
            }
            if(Integer.parseInt(showHelp)<5){
                Toast.makeText(getActivity().getApplicationContext(), "Swipe left to trade", Toast.LENGTH_LONG).show();
            }
            DataModel.getDataModel().setAttr("HELP_SHOW_TIMES", showHelp);
        }
        if(DataStreamer.connected){
            ImageView imv = (ImageView) findViewById(R.id.streamicon);
            imv.setImageDrawable(getResources().getDrawable(R.drawable.greenicon));
        }


        loadAds(false);

        if (portfolio.stocks.size() >= 4) {
            loadAds(true);
        }
    }
    /**
     * Adds a WebView banner once per list view, as a footer when bottom is true and as a header
     * otherwise. Later calls only reload the page in the existing view.
     */
    private void loadAds(boolean bottom){
        if(bottom) {
            if(bottomAdv==null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                WebView largeAds = (WebView)inflater.inflate(R.layout.adview, null, false);
                bottomAdv = largeAds;
                listView.addFooterView(largeAds);
                largeAds.loadUrl("https://www.quotes-app.example/ads2.html");
                largeAds.getSettings().setDomStorageEnabled(true);
                largeAds.getSettings().setJavaScriptEnabled(true);
                // A link whose "/aclk?" appears at an index from 1 to 49 is handed to an external
                // ACTION_VIEW activity, and returning true keeps the banner from navigating. All
                // other links load inside the banner.
                largeAds.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        boolean b = false;
                        String url = request.getUrl().toString();
                        int ind = url.indexOf("/aclk?");
                        if (url != null && ind > 0 && ind < 50) {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    request.getUrl());
                            view.getContext().startActivity(i);
                            b = true;
                        }
                        return b;
                    }

                });
            }else{
                bottomAdv.loadUrl("https://www.quotes-app.example/ads2.html");
            }
        }else {
            if(topAdv==null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                WebView largeAds = (WebView)inflater.inflate(R.layout.adview, null, false);
                topAdv=largeAds;
                listView.addHeaderView(largeAds);
                largeAds.loadUrl("https://www.quotes-app.example/topbanner2.html");
                largeAds.getSettings().setDomStorageEnabled(true);
                largeAds.getSettings().setJavaScriptEnabled(true);
                // The top banner uses the same link handling as the footer.
                largeAds.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        boolean b = false;
                        String url = request.getUrl().toString();
                        int ind = url.indexOf("/aclk?");
                        if (url != null && ind > 0 && ind < 50) {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    request.getUrl());
                            view.getContext().startActivity(i);
                            b = true;
                        }
                        return b;
                    }
                });
            }else{
                topAdv.loadUrl("https://www.quotes-app.example/topbanner2.html");
            }
        }

    }

    public void startStream() {
        // The handler passed is the PriceUpdateHandler from onCreateView, so stream messages
        // arrive in its handleMessage.
        DataStreamer.start(updater, portfolio);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the remove request on a worker thread. The reply is read and dropped, so the result is
     * not reported back, and by then delete has already changed the local list.
     */
    private void deleteAlert(final String id, final String token){
        Thread thread = new Thread() {
            public void run() {
                UrlBuilder ub = new UrlBuilder(DataModel.getDataModel().getAlertUrl());
                String url = ub.addParam("token", token)
                        .addParam("id", id)
                        .addParam("cmd", "remove")
                        .addParam("product","android.StockTracker")
                        .build();
                String res = UrlReader.read(url, null);
            }
        };
        thread.start();
    }
    /**
     * Builds the list URL on the calling thread, reads it on a worker thread and handles the reply
     * on the handler's thread. A null reply does nothing, and an "error" field shows a dialog.
     */
    private void loadAlerts(){
        final String token = DataModel.getDataModel().getToken();
        String url = new UrlBuilder(DataModel.getDataModel().getAlertUrl())
                .addParam("token", token)
                .addParam("cmd", "list")
                .addParam("product","android.StockTracker")
                .build();
        final Activity activity=getActivity();
        // This local handler shadows the updater field. The stream started inside it still goes
        // through the field's PriceUpdateHandler.
        final Handler updater = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String str = (String)msg.obj;
                if(str!=null){
                    JSONObject jso = new JSONObject(str);
                    if(jso.has("error")){
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage(jso.getString("error"))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Ok", null).show();
                    }else {
                        JSONArray alerts = jso.getJSONArray("alerts");
                        Portfolio p = DataModel.getDataModel().getAlerts();
                        // The data model's alert list is cleared and refilled with a fresh Stock
                        // per alert. Each alert is also attached to the shared Stock for its tick.
                        p.clear();
                        p.isAlert=true;
                        for(int i=0;i<alerts.length();i++){
                            JSONObject alt = (JSONObject)alerts.get(i);
                            String tick = alt.getString("tick");
                            Stock stk = Stock.getStock(tick);
                            stk.addAlert(alt);
                            Stock pstk = new Stock(tick);
                            pstk.alert=alt;
                            p.addStock(pstk, true);
                        }
                        adapter.notifyDataSetChanged();
                        startStream();
                    }
                }

            }
        };
        Thread thread = new Thread() {
            public void run() {
                String res = UrlReader.read(url, null);

                Message msg = new Message();
                msg.obj = res;
                updater.sendMessage(msg);
            }
        };
        thread.start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void addStock(){
        if(portfolio.isAlert){
            Intent it = new Intent(getActivity(), AlertsAddActivity.class);
            // Both screens use request code 1, and onActivityResult ignores the result.
            startActivityForResult(it, 1);
        } else {
            Intent intent = new Intent(getActivity(), TickSearchActivity.class);
            intent.putExtra("srcView", "stocklist");
            startActivityForResult(intent, 1);
        }

    }
    public void editList() {
        // The data model's current list is sent, not necessarily this fragment's portfolio. The
        // cast requires getStockList to return an ArrayList.
        Intent intent = new Intent(getActivity(), EditPorffoliotActivity.class);
        Portfolio p = DataModel.getDataModel().getCurList();
        List<String> l = p.getStockList();
        ArrayList<String> ll=(ArrayList<String>)l;
        intent.putStringArrayListExtra("list", ll);
        startActivityForResult(intent, 1);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();
        final Activity activity=getActivity();
        switch (id) {
            // Both add actions go through addStock, which chooses the screen by portfolio type.
            case R.id.alertAdd:
                addStock();
                break;
            case R.id.menuAdd:
                addStock();
                break;
            case R.id.menuEdit:
                editList();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;



    }

    /**
     * Handles messages posted to it, as by DataStreamer. The string "update" redraws all rows,
     * "start" stops the refresh spinner and turns the stream icon green, and "end" turns it red.
     * Any other object is taken as a Stock update. Messages after the fragment detaches are
     * ignored, and exceptions are reported rather than thrown.
     */
    class PriceUpdateHandler extends Handler{
        Context ctx;
        public PriceUpdateHandler(Context c){
            ctx=c;
        }
        @Override
        public void handleMessage(Message msg) {
            try{
            if(getActivity()==null)return;
            Object o = msg.obj;
            if(o instanceof String){
                if(o.equals("update")){
                    adapter.notifyDataSetChanged();
                }else if(o.equals("start")){
                    ((SwipeMenuListView)listView).onCompleteRefreshing();
                    ImageView imv = (ImageView) findViewById(R.id.streamicon);
                    imv.setImageDrawable(getResources().getDrawable(R.drawable.greenicon));
                }else if(o.equals("end")){
                    ImageView imv = (ImageView) findViewById(R.id.streamicon);
                    imv.setImageDrawable(getResources().getDrawable(R.drawable.redicon));
                }
            }else {
                Stock stk = (Stock) msg.obj;
                if (stk != null) {
                    TextView val = null;
                    TextView chg = null;
                    View line=null;
                    // The three index symbols update their own value, change and line views in the
                    // layout instead of a list row.
                    if ("^DJI".equals(stk.symbol)) {
                        val = (TextView) findViewById(R.id.valDow);
                        chg = (TextView) findViewById(R.id.chgDow);
                        line = findViewById(R.id.lineDow);
                    } else if ("^IXIC".equals(stk.symbol)) {
                        val = (TextView) findViewById(R.id.valNasdaq);
                        chg = (TextView) findViewById(R.id.chgNasdaq);
                        line = findViewById(R.id.lineNasdaq);
                    } else if ("^GSPC".equals(stk.symbol)) {
                        val = (TextView) findViewById(R.id.valSP);
                        chg = (TextView) findViewById(R.id.chgSP);
                        line = findViewById(R.id.lineSP);
                    }
                    if (val != null) {
                        val.setText(stk.last);
                    }
                    if (chg != null) {
                        chg.setText(String.format("%s (%s%s)", stk.change, stk.changePct, stk.changePct.indexOf('%') > 0 ? "" : "%"));

                        // change must parse as a float; "+1.2" parses, while other text throws
                        // into the catch. Only values above zero are coloured green.
                        if (new Float(stk.change) > 0) {
                            chg.setTextColor(GREEN_COLOR);
                            line.setBackgroundColor(GREEN_COLOR);
                        } else {
                            chg.setTextColor(RED_COLOR);
                            line.setBackgroundColor(RED_COLOR);
                        }
                    } else {
                        // Other symbols are handled only if this portfolio holds them. The summary
                        // is recomputed, and then only the visible row with that symbol is redrawn
                        // instead of the whole adapter.
                        List<String> l = portfolio.getStockList();
                        ArrayList<String> al=(ArrayList<String>)l;
                        int n = l.indexOf(stk.symbol);
                        if (n >= 0) {
                            updateSummary();
                            ListView list = (ListView)findViewById(R.id.stocklist);
                            int cn=list.getChildCount();
                            // Visible children include header and footer views, which are not
                            // SwipeMenuLayouts and are skipped. A row matches by the Stock tag
                            // that getView set on its content view.
                            for(int k=0;k<cn;k++) {
                                View vc = list.getChildAt(k);
                                if(!(vc instanceof SwipeMenuLayout)){
                                    continue;
                                }
                                SwipeMenuLayout sl=(SwipeMenuLayout)vc;
                                Object tag = sl.getContentView().getTag();
                                if(tag==null)continue;
                                if(!(tag instanceof Stock))continue;
                                tag=(Stock)tag;
                                if(! (((Stock) tag).symbol.equals(stk.symbol)))continue;
                                // The position data comes from the symbol's index n in this
                                // portfolio's stock list.
                                Stock stkp = portfolio.getStock(n);
                                updateRow(sl.getContentView(), stk, stkp);
                                // The fade runs once per price change. priceChange is cleared
                                // after animating, so a symbol shown in several rows fades only in
                                // the first one reached.
                                if(stk.priceChange==false)break;
                                View change = sl.getContentView().findViewById(R.id.change);
                                if(change==null)break;
                                Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade);
                                change.startAnimation(fadeInAnimation);
                                stk.priceChange=false;
                            }

                        }
                    }
                }
            }
            }catch(Exception e){
                ExceptionReport.report(e);
            }
        }


    }
}
