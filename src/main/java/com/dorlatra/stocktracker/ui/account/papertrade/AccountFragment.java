/*
 * Shows a paper-trade account screen: refreshPositions fetches the user's accounts on a worker
 * thread, chooses the current one and stores it in the static DataModel.actInfo. A main-thread
 * handler then calls showAccount, which flattens holdings and pending orders into the positions
 * list, with marker rows for the header and sections. reloadInfo then starts price streaming,
 * fills the summary views and builds or refreshes the swipe-menu list. Price messages go to
 * PriceUpdateHandler, which recomputes totals and redraws rows. Swipe actions open TradeActivity
 * or cancel an order, and cancelling calls refreshPositions again.
 */
package com.dorlatra.stocktracker.ui.account.papertrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailActivity;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ServerRequest;
import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class AccountFragment extends Fragment {

    /**
     * Set by showProfileImg so the UI-thread callback and imghandler can reach the target view.
     */
    public ImageView profileView;
    /**
     * Cached once downloaded so populateInfo can reapply it on later refreshes without fetching it
     * again.
     */
    Bitmap profileImage;
    private ListView listView;
    /**
     * Created with the no-argument constructor, so messages are handled on the thread that built
     * the fragment. A message is applied only when its obj is non-null, and it must be a Bitmap or
     * the cast fails.
     */
    final Handler imghandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                profileImage = (Bitmap) msg.obj;
                profileView.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
    /**
     * Created lazily by startStream and then reused, so every DataStreamer.start call receives the
     * same handler.
     */
    Handler updater;
    ProgressDialog dialog;
    View header;
    /**
     * Flat list read directly by the adapter. Entries whose symbol starts with "-" are marker
     * rows, in the order "- Header", "- Positions", holdings, "- Pending orders", pending orders.
     */
    List<Stock> positions;
    Portfolio portfolio;
    /**
     * Lets populateInfo start the profile image download once per fragment instance. Later calls
     * reuse profileImage instead.
     */
    Boolean imageLoaded = false;

    /**
     * Only inflates the layout and keeps the list view. Data is filled later from onStart through
     * refreshPositions.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_account, container, false);
        listView = view.findViewById(R.id.positionsList);

        return view;
    }

    /**
     * Finds the account whose "actNum" matches and returns without changing anything if none does.
     * For an account with 2 holdings and 1 pending order, the list gets 6 entries: 0 header, 1 "-
     * Positions", 2–3 holdings, 4 "- Pending orders", 5 the order.
     */
    private void showAccount(final String actNum) {
        JSONArray accounts = DataModel.accounts;
        JSONObject actInfo = null;
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject obj = accounts.getJSONObject(i);
            // The first matching account wins, and later duplicates of the same number are
            // ignored.
            if (obj.getString("actNum").equals(actNum)) {
                actInfo = obj;
                break;
            }
        }
        if (actInfo == null) {
            return;
        }

        DataModel.actInfo = actInfo;

        // These marker symbols are what getView, shouldSwipe and the item click test, by exact "-
        // Header" or by a leading '-', to pick a layout or to ignore the row.
        positions = new ArrayList<Stock>();
        Stock stock = new Stock();
        stock.symbol = "- Header";
        positions.add(stock);
        stock = new Stock();
        stock.symbol = "- Positions";
        positions.add(stock);
        // Holdings keep tradeAction null. Later code relies on that to tell them apart from
        // pending orders, for example to show "Close" rather than "Cancel".
        if (actInfo.has("positions")) {
            JSONArray parr = actInfo.getJSONArray("positions");
            for (JSONObject obj : (ArrayList<JSONObject>) parr.getArray()) {
                stock = new Stock();
                stock.symbol = obj.getString("symbol");
                stock.quantity = obj.getDouble("quantity");
                stock.avgPrice = obj.getDouble("price");
                positions.add(stock);
            }
        }
        stock = new Stock();
        stock.symbol = "- Pending orders";
        positions.add(stock);
        if (actInfo.has("trades")) {
            JSONArray pending = actInfo.getJSONArray("trades");
            for (JSONObject obj : (ArrayList<JSONObject>) pending.getArray()) {
                stock = new Stock();
                stock.symbol = obj.getString("symbol");
                stock.quantity = obj.getDouble("quantity");
                stock.avgPrice = obj.getDouble("price");
                // An "act" of exactly "1" becomes BUY and any other value SELL. tradeId is kept so
                // cancel can name the order.
                stock.tradeAction = "1".equals(obj.getString("act")) ? "BUY" : "SELL";
                stock.tradeId = obj.getLong("id");
                positions.add(stock);
            }
        }
        // The portfolio wraps the whole list, marker rows included, and takes cash from the
        // account. It is stored in the field before reloadInfo because startStream and
        // populateInfo read this.portfolio.
        Portfolio portfolio = new Portfolio("");
        portfolio.setStocks(positions);
        portfolio.cash = actInfo.getDouble("cash");

        // Assigning the field last means the previous portfolio stays visible to the streamer
        // until the new one is complete.
        this.portfolio = portfolio;

        reloadInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the title and button are reset and account data is fetched again
        // each time the fragment becomes visible.
        MainActivity ma = MainActivity.getInstance();
        ma.setTitle("Paper Trade");
        ma.setFabVisibility(true);

        refreshPositions();
    }

    /**
     * The order matters: streaming is pointed at the new portfolio first, totals are computed from
     * it, then the list adapter is created or told the data changed.
     */
    private void reloadInfo() {
        startStream();
        populateInfo();
        setListAction();
    }

    /**
     * The handler is created on the calling thread, which is the main thread when called from
     * onStart or from cancel's handler, so showAccount and its view updates run there. The network
     * call runs on a separate thread.
     */
    private void refreshPositions() {
        final Handler h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                JSONObject actInfo = DataModel.actInfo;
                showAccount(actInfo.getString("actNum"));
            }
        };
        new Thread() {
            public void run() {
                // The "image" key is removed from the user info object before it is attached to
                // the request.
                JSONObject jso = DataModel.getUserinfo();

                if (jso.has("image")) {
                    jso.remove("image");
                }

                ServerRequest req = new ServerRequest();
                req.setJso(jso);
                req.setUrl(DataModel.TRADE_URL + "?cmd=actInfo");
                String response = req.getResponse();
                try {
                    JSONObject repJSON = new JSONObject(response);

                    // User info is read again after the response: userId is copied only if it is
                    // missing locally, and img is copied only when both sides have it. The result
                    // is then persisted.
                    jso = DataModel.getUserinfo();
                    if (!jso.has("userId") && repJSON.has("userId")) {
                        jso.put("userId", repJSON.getString("userId"));
                    }
                    if (jso.has("img") && repJSON.has("img")) {
                        jso.put("img", repJSON.get("img"));
                    }

                    DataModel.save();

                    DataModel.accounts = repJSON.getJSONArray("accounts");

                    JSONObject first = null;

                    // The account chosen is the one matching the saved "curAcct" attribute. If
                    // there is no saved value, or no account matches, index 0 is used instead.
                    String cur = DataModel.getDataModel().getAttr("curAcct");
                    if (cur != null) {
                        for (int i = 0; i < DataModel.accounts.length(); i++) {
                            JSONObject ac = DataModel.accounts.getJSONObject(i);
                            if (ac.getString("actNum").equals(cur)) {
                                first = ac;
                                break;
                            }
                        }
                        if (first == null) {
                            //current account not found
                            first = (JSONObject) DataModel.accounts.get(0);
                            DataModel.actInfo = first;
                        } else {
                            DataModel.actInfo = first;
                        }
                    } else {
                        first = (JSONObject) DataModel.accounts.get(0);
                        DataModel.actInfo = first;
                    }
                } catch (Exception e) {
                    return;
                }
                // The handler reads actNum back from DataModel.actInfo and passes it to
                // showAccount, which looks the account up again in DataModel.accounts.
                h.sendMessage(new Message());
            }

        }.start();
    }

    /**
     * Picks an image source from the user info. If "img" parses as an integer, for example "123",
     * the app server URL is used. Otherwise, for example with "abc", the "type" field decides: "2"
     * builds an 80×80 picture URL from "uid", and "4" uses the stored "image" value as-is. Any
     * other case loads nothing.
     */
    private void loadProfileImage(ImageView view) {
        JSONObject jso = DataModel.getUserinfo();
        Integer userId = null;
        if (jso.has("img")) {
            String userIds = jso.getString("img");

            try {
                userId = Integer.parseInt(userIds);
            } catch (Exception e) {
                //not integer
            }
        }

        String url = null;

        if (userId != null) {
            //from the app server
            url = "http://www.quotes-service.example/service?cmd=profileImg&type=img&userId=" + jso.getString("img");
        } else {
            String accType = jso.getString("type");
            //from facebook
            if ("2".equals(accType)) {
                url = String.format("https://graph.facebook.com/%s/picture?width=80&height=80", jso.getString("uid"));
            } else if ("4".equals(accType)) {
                if (jso.has("image")) {
                    url = jso.getString("image");
                }
            }
        }

        if (url != null) showProfileImg(view, url);
    }

    /**
     * Downloads and decodes the image on a new thread, then posts setImageBitmap to the UI thread
     * through MainActivity. Errors are printed and the view is left as it was. If decoding yields
     * null, null is set on the view.
     */
    private void showProfileImg(ImageView img, final String url) {
        this.profileView = img;

        new Thread() {
            public void run() {
                try {
                    URL imgUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl
                            .openConnection();
                    // setFollowRedirects is a static HttpURLConnection setting that applies to the
                    // whole process, not just this connection.
                    HttpURLConnection.setFollowRedirects(true);
                    InputStream is = conn.getInputStream();
                    profileImage = BitmapFactory.decodeStream(is);
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            profileView.setImageBitmap(profileImage);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Looks views up in the host activity's view hierarchy rather than in the fragment's own root
     * view.
     */
    public <T extends View> T findViewById(int id) {
        Activity act = this.getActivity();
        return act.findViewById(id);
    }

    /**
     * Total value is market value plus cash. For example, 1500.25 + 8500 shows "10000.25". Cash is
     * shown as the raw account string, unformatted. If the account, the title button or the total
     * field is missing, the method returns early and the remaining fields keep their old values.
     */
    private void populateInfo() {

        JSONObject actInfo = DataModel.actInfo;
        if (actInfo == null) return;

        double mktValue = this.portfolio.getMktValue();
        double cash = actInfo.getDouble("cash");
        double margin = this.portfolio.getMargin();
        double total = mktValue + cash;
        double pl = portfolio.getUPL();
        double dayPl = portfolio.getDayUPL();

        Button title = getActivity().findViewById(R.id.txtAccountNumber);
        if (title == null) return;
        title.setText(String.format("%s(%s)  \u25BC", actInfo.getString("name"), actInfo.getString("actNum")));
        TextView txtTotalVal = getActivity().findViewById(R.id.txtTotalValue);
        if (txtTotalVal ==null) return;
        txtTotalVal.setText(String.format("%.2f", total));
        TextView txtCash = getActivity().findViewById(R.id.txtCash);
        txtCash.setText(actInfo.getString("cash"));
        TextView txtMag = getActivity().findViewById(R.id.txtMargin);
        txtMag.setText(String.format("%.2f", margin));
        TextView txtPl = findViewById(R.id.txtPl);
        txtPl.setText(String.format("%.2f", pl));
        TextView txtDayPl = findViewById(R.id.txtDayPl);
        txtDayPl.setText(String.format("%.2f", dayPl));
        TextView txtUser = findViewById(R.id.userName);
        JSONObject userInfo = DataModel.getUserinfo();
        // "name" is preferred over "nickname". If neither is present, the previous text stays.
        if (userInfo.has("name")) {
            txtUser.setText(userInfo.getString("name"));
        } else if (userInfo.has("nickname")) {
            txtUser.setText(userInfo.getString("nickname"));
        }

        ImageView userImg = findViewById(R.id.userImage);
        // The first call starts the download. Later calls only reapply the cached bitmap once it
        // has arrived.
        if (!imageLoaded) {
            loadProfileImage(userImg);
            imageLoaded = true;
        } else if (profileImage != null) {
            ((ImageView) findViewById(R.id.userImage)).setImageBitmap(profileImage);
        }

    }

    /**
     * Scales by screen density and adds 0.5 so the caller's int cast rounds to the nearest pixel.
     * For example, 90 dp at density 2.625 gives 236.25 + 0.5 = 236.75, which casts to 236.
     */
    private static float dp2px(int dp, Context ctx) {
        return dp * ctx.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Collapses the view to zero height instead of changing its visibility. The replacement params
     * are always LinearLayout.LayoutParams, so the parent must be a LinearLayout.
     */
    public void hideView(View v) {
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void showView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    //tradeType: 1: Buy 2: Sell 3, B/S based on current quantity
    public void trade(Stock stock, int tradeType) {
        // Type 3 picks the side that flattens the holding: quantity 25 sends SELL 25, and quantity
        // -10 sends BUY 10. The other types pass no quantity. The result is requested with request
        // code 1.
        Intent intent = new Intent(this.getContext(), TradeActivity.class);
        intent.putExtra("ticker", stock.symbol);

        if (tradeType == 1) intent.putExtra("action", "BUY");
        else if (tradeType == 2) intent.putExtra("action", "SELL");
        else {
            //depends on current quantity
            if (stock.quantity > 0) {
                intent.putExtra("action", "SELL");
            } else {
                intent.putExtra("action", "BUY");
            }
            // The cast truncates, so a holding of 12.7 pre-fills 12. The quantity is passed as a
            // string extra.
            int quantity = (int) Math.abs(stock.quantity);
            intent.putExtra("quantity", quantity + "");
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The request is built on the calling thread and sent on a worker thread. Its response is
     * ignored, and the handler refreshes positions after the call returns whatever the outcome.
     * "aid" comes from the current account and "orderId" from the row's tradeId.
     */
    public void cancel(Stock stock) {
        ServerRequest req = new ServerRequest();
        req.setUrl(DataModel.TRADE_URL + "?cmd=deleteOrder");
        req.addParameter("aid", DataModel.actInfo.getString("aid"));
        req.addParameter("orderId", "" + stock.tradeId);

        final Handler h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                refreshPositions();
            }
        };

        new Thread() {
            public void run() {
                req.getResponse();
                h.sendMessage(new Message());
            }

        }.start();

    }

    Map<String, View> rows = new HashMap<String, View>();

    /**
     * The first call builds the adapter and the listeners. Later calls only clear rows and notify
     * the adapter, which reads the positions field on every call and so picks up the list
     * showAccount just replaced.
     */
    public void setListAction() {
        if (adapter != null) {
            rows.clear();
            adapter.notifyDataSetChanged();
            listView.invalidateViews();
            return;
        }

        final Context ctx = this.getContext();

        // Every row gets the same three items, in an order the code relies on: index 0 BUY, index
        // 1 SELL, and index 2 a grey item whose title shouldSwipe rewrites per row. These indexes
        // match the switch in onMenuItemClick and getMenuItem(2).
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu, int index) {
                // create "BUY" item

                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x43,
                        0x94, 0x0D)));
                // set item width
                openItem.setWidth((int) dp2px(90, ctx));
                // set item title
                openItem.setTitle("BUY");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "SELL" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth((int) dp2px(90, ctx));
                deleteItem.setTitle("SELL");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

                // create "cancel" item
                SwipeMenuItem cancelItem = new SwipeMenuItem(
                        getContext());
                // set item background
                cancelItem.setBackground(new ColorDrawable(Color.rgb(0xCC,
                        0xCC, 0xCC)));
                // set item width
                cancelItem.setWidth((int) dp2px(90, ctx));
                cancelItem.setTitleSize(18);
                cancelItem.setTitleColor(Color.WHITE);
                cancelItem.setTitle("Cancel");
                // add to menu
                menu.addMenuItem(cancelItem);
            }
        };

        if (listView != null) {
            // Blocks swiping on marker rows. Any exception, such as an index outside the list,
            // also blocks the swipe instead of failing.
            SwipeMenuListView.OnBeforeSwipeListener beforeListener = new SwipeMenuListView.OnBeforeSwipeListener() {
                @Override
                public boolean shouldSwipe(int position, View view) {
                    try {
                        // the position counts the list's pull-to-refresh header
                        Stock stock = positions.get(position - 1);
                        if (stock.symbol.startsWith("-")) return false;

                        if (view instanceof SwipeMenuLayout) {
                            SwipeMenuLayout layout = (SwipeMenuLayout) view;
                            // Index 2 is the third menu item created above. Its label says
                            // "Cancel" for pending orders and "Close" for holdings, matching what
                            // case 2 of the click listener does.
                            TextView btn = (TextView) layout.getMenuItem(2);
                            if (btn != null) {
                                if (stock.tradeAction != null) {
                                    btn.setText("Cancel");
                                } else {
                                    btn.setText("Close");
                                }
                            }
                        }

                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            };
            ((SwipeMenuListView) listView).setOnBeforeSwipeListener(beforeListener);
            ((SwipeMenuListView) listView).setMenuCreator(creator);

            // step 2. listener item click event
            ((SwipeMenuListView) listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Case 2 closes a holding via trade type 3 or cancels a pending order, chosen
                    // by whether tradeAction is set.
                    Stock stock = positions.get(position);
                    switch (index) {
                        case 0:
                            // Buy
                            trade(stock, 1);
                            break;
                        case 1:
                            // Sell
                            trade(stock, 2);
                            break;
                        case 2:
                            // Cancel
                            if (stock.tradeAction == null) {     //close position
                                trade(stock, 3);
                            } else {
                                cancel(stock);
                            }
                            break;
                    }
                    return false;
                }
            });

            // The one-element array passed to the constructor is only a placeholder. getCount,
            // getItem and getView all read the positions field instead.
            adapter = new ArrayAdapter<String>(getContext(), R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {

                @Override
                public int getCount() {
                    return positions.size();
                }

                @Override
                public String getItem(int index) {
                    return positions.get(index).symbol;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                // Each row layout holds all three parts: table header, section label and stock
                // content. The method toggles which one shows because a recycled convertView may
                // come from a different kind of row. Quote fields come from
                // Stock.getStock(symbol), while quantity, avgPrice and tradeAction come from the
                // list entry itself.
                public View getView(final int position, View convertView, ViewGroup parent) {
                    Stock stock = positions.get(position);
                    Stock s = null;
                    s = Stock.getStock(stock.symbol);

                    View row;
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (convertView == null) {
                        row = inflater.inflate(R.layout.list_stock_account_view, parent, false);
                    } else {
                        row = convertView;
                    }

                    View tableHeader = row.findViewById(R.id.tableHeader);
                    View section = row.findViewById(R.id.section);
                    View content = row.findViewById(R.id.content_body);

                    String text = stock.symbol;

                    if (stock.symbol.equals("- Header")) {
                        showView(tableHeader);
                        hideView(section);
                        hideView(content);
                    } else if (stock.symbol.length() > 0 && stock.symbol.charAt(0) == '-') {
                        hideView(tableHeader);
                        showView(section);
                        hideView(content);
                    } else {
                        hideView(tableHeader);
                        hideView(section);
                        showView(content);
                    }
                    // Pending orders reuse the alert view to show the order text. Every other row
                    // hides it, so a recycled row never keeps stale order text.
                    View alertView = row.findViewById(R.id.alertView);
                    if (alertView != null) {
                        if (stock.tradeAction != null) {
                            alertView.setVisibility(View.VISIBLE);
                            TextView txtAlarmTime = (TextView) alertView.findViewById(R.id.lblAlertTime);
                            TextView txttAlarmContent = (TextView) alertView.findViewById(R.id.lblAlertText);
                            txtAlarmTime.setVisibility(View.GONE);
                            // A price at or below 0.0001 counts as a market order. For example,
                            // SELL, 5, 0 gives "SELL 5 @ Market Price", while BUY, 10, 152.3 gives
                            // "BUY 10 @ 152.3".
                            txttAlarmContent.setText(String.format("%s %.0f @ %s", stock.tradeAction, stock.quantity,
                                    (stock.avgPrice > 0.0001 ? (stock.avgPrice + "") : "Market Price")));
                        } else {
                            alertView.setVisibility(View.GONE);
                        }
                    }
                    if (stock.symbol.equals("- Header")) {
                        return row;
                    } else if (stock.symbol.length() > 0 && stock.symbol.charAt(0) == '-') {
                        ((TextView) row.findViewById(R.id.section_label)).setText(stock.symbol.substring(1));
                        return row;
                    }

                    RelativeLayout rowChange = row.findViewById(R.id.change);
                    TextView txtTick = row.findViewById(R.id.tick);
                    TextView txtTitle = row.findViewById(R.id.companyName);
                    TextView txtLast = row.findViewById(R.id.lastPrice);
                    TextView txtTime = row.findViewById(R.id.lastTime);
                    TextView txtChange = row.findViewById(R.id.changeValue);
                    TextView txtChangePct = row.findViewById(R.id.changePct);
                    TextView txtAfterHour = row.findViewById(R.id.afterHourQuotes);

                    // The extended-hours line replaces the company name only while the US market
                    // is closed and all four ext strings are longer than one character. A '%' is
                    // appended unless extChangePct already has one after its first character, so
                    // "1.2" shows as "1.2%".
                    if (!Utils.isUSMktOpen()
                            && s.extPrice.length() > 1
                            && s.extChangePct.length() > 1
                            && s.extChange.length() > 1
                            && s.extTime.length() > 1) {
                        txtAfterHour.setVisibility(View.VISIBLE);
                        txtTitle.setVisibility(View.GONE);
                        txtTime.setVisibility(View.INVISIBLE);
                        String color = (s.extChange.startsWith("-")) ? "#a21603" : "#048d15";
                        String pctSign = (s.extChangePct.indexOf('%') > 0) ? "" : "%";
                        txtAfterHour.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>", s.getExtTime(), s.extPrice, color,
                                s.extChange, s.extChangePct, pctSign)));
                    } else {
                        txtTitle.setVisibility(View.VISIBLE);
                        txtTime.setVisibility(View.VISIBLE);
                        txtAfterHour.setVisibility(View.GONE);
                    }

                    row.setTag(stock);

                    View pv = row.findViewById(R.id.positionView);

                    // Position details show only for holdings with a non-zero quantity. Pending
                    // orders and empty holdings hide them. A symbol with '=' after its first
                    // character gets four decimal places instead of two.
                    if (stock.quantity != null && stock.quantity != 0 && stock.tradeAction == null) {
                        pv.setVisibility(View.VISIBLE);
                        String spSymbol = "%.0f @ %.2f";
                        if (stock.symbol.indexOf('=') > 0) {     //currency
                            spSymbol = "%.0f @ %.4f";
                        }
                        ((TextView) row.findViewById(R.id.lblPosition)).setText(String.format(spSymbol, stock.quantity, stock.avgPrice));
                        ((TextView) row.findViewById(R.id.lblMktValue)).setText((String.format("Mkt Value: %.2f", stock.getMktValue())));
                        TextView plName = ((TextView) row.findViewById(R.id.lblPl));
                        plName.setText((String.format("P/L:%.2f", stock.getUPL())));
                        TextView dayPlName = ((TextView) row.findViewById(R.id.lblDayPl));
                        dayPlName.setText((String.format("Day's P/L:%.2f", stock.getDaysUPL())));

                        // A P/L of exactly zero falls into the else branch and takes the second
                        // color.
                        if (stock.getUPL() > 0) {
                            plName.setTextColor(Color.rgb(0x47, 0x8b, 0x04));
                        } else {
                            plName.setTextColor(Color.rgb(0xb7, 0x15, 0x15));
                        }
                        if (stock.getDaysUPL() > 0) {
                            dayPlName.setTextColor(Color.rgb(0x47, 0x8b, 0x04));
                        } else {
                            dayPlName.setTextColor(Color.rgb(0xb7, 0x15, 0x15));
                        }
                    } else {
                        pv.setVisibility(View.GONE);
                    }
                    // A leading '^' is stripped, so "^DJI" shows "DJI". A symbol containing '=' is
                    // shown as its first three and next three characters joined by a dot, so
                    // "EURUSD=X" shows "EUR.USD". That needs at least six characters.
                    String symbol = s.symbol;
                    if (symbol.charAt(0) == '^') {
                        symbol = symbol.substring(1);
                    } else if (symbol.indexOf('=') > 0) {
                        symbol = symbol.substring(0, 3) + "." + symbol.substring(3, 6);
                    }
                    txtTick.setText(symbol);
                    txtTitle.setText(s.name);
                    // The color stays empty when priceDiff is zero, so the tail of the price
                    // carries no color of its own.
                    String color = "";
                    if (s.priceDiff > 0) {
                        color = "#037b12";
                    } else if (s.priceDiff < 0)
                        color = "#a21603";
                    String postfix = s.last;
                    try {
                        postfix = String.format("%s<font color='%s'>%s</font>", s.last.substring(0, s.priceDiffInd), color, s.last.substring(s.priceDiffInd));
                    } catch (Exception e) {

                    }
                    // The last price is split at priceDiffInd. The head is drawn in the theme text
                    // color (white in night mode, black otherwise) and the tail in the change
                    // color. For example, "152.34" with index 4 gives "152." and "34". If the
                    // split throws, the whole price uses the text color.
                    int themeColor = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    String txtColor;
                    if (themeColor == Configuration.UI_MODE_NIGHT_YES) {
                        txtColor = "#FFFFFF";
                    } else {
                        txtColor = "#000000";
                    }
                    try {
                        postfix = String.format("<font color='%s'>%s</font><font color='%s'>%s</font>", txtColor, s.last.substring(0, s.priceDiffInd), color, s.last.substring(s.priceDiffInd));
                    } catch (Exception e) {
                        postfix = String.format("<font color='%s'>%s</font>", txtColor, s.last);
                    }
                    txtLast.setText((Html.fromHtml(postfix)));
                    txtTime.setText(s.getTime());

                    // A '+' is added only when change has neither sign, and the percent uses the
                    // same test. For example, change "1.25" and pct "0.8" show "+1.25" and
                    // "+0.8%".
                    boolean sign = (s.change.indexOf('+') >= 0 || s.change.indexOf('-') >= 0);
                    txtChange.setText((sign ? "" : "+") + s.change);
                    String pctSign = (s.changePct.indexOf('%') > 0) ? "" : "%";
                    txtChangePct.setText((sign ? "" : "+") + s.changePct + pctSign);
                    // Zero or a negative change gets rshape, and only a positive change gets
                    // gshape.
                    if (s.getChangeValue() > 0) {
                        rowChange.setBackgroundResource(R.drawable.gshape);
                    } else {
                        rowChange.setBackgroundResource(R.drawable.rshape);
                    }
                    View askBidView = row.findViewById(R.id.askBidView);
                    // Sizes are shown only when askSize is longer than one character, for example
                    // "101.5 x 300". Otherwise only the prices appear.
                    if (s.hasAskBid()) {
                        askBidView.setVisibility(View.VISIBLE);
                        TextView askLabel = (TextView) row.findViewById(R.id.askLabel);
                        TextView bidLabel = (TextView) row.findViewById(R.id.bidLabel);
                        TextView askView = (TextView) row.findViewById(R.id.askView);
                        TextView bidView = (TextView) row.findViewById(R.id.bidView);
                        if (s.askSize.length() > 1) {
                            askView.setText(String.format("%s x %s", s.askPrice, s.askSize));
                            bidView.setText(String.format("%s x %s", s.bidPrice, s.bidSize));
                        } else {
                            askView.setText(String.format("%s", s.askPrice));
                            bidView.setText(String.format("%s", s.bidPrice));
                        }
                    } else askBidView.setVisibility(View.GONE);
                    return row;
                }
            };

            if (listView != null) {
                listView.setAdapter(adapter);
                listView.invalidate();
                // Marker rows and out-of-range positions are ignored. Any other row opens the
                // detail screen for its symbol, and exceptions while doing so are swallowed.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                        if (i >= 0 && i < positions.size()) {
                            Stock stock = positions.get(i);
                            try {
                                if (stock.symbol.startsWith("-")) return;
                                Intent intent = new Intent(ctx, StockDetailActivity.class);
                                intent.putExtra("ticker", stock.symbol);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call passes the current portfolio, so the streamer follows the list that showAccount
     * built most recently.
     */
    public void startStream() {
        if (updater == null) {
            updater = new PriceUpdateHandler(getContext());
        }
        DataStreamer.start(updater, portfolio);
    }

    public void onContest(View v) {

    }

    public void onLeaderboard(View view) {

    }

    public void onMoreFundClick(View view) {

    }

    public void onTradeLog(View view) {

    }

    /**
     * Stays null until the first setListAction call. That null check decides between building the
     * list and only refreshing it.
     */
    ArrayAdapter<String> adapter;

    /**
     * Created in startStream with the no-argument Handler constructor, so it runs on the creating
     * thread. Every message recomputes the totals. The string "update" redraws the whole list,
     * while a Stock message re-binds only that symbol's row if it is visible. Exceptions are
     * printed and otherwise ignored.
     */
    class PriceUpdateHandler extends Handler {

        Context ctx;

        public PriceUpdateHandler(Context ctx) {
            this.ctx = ctx;
        }

        public void handleMessage(android.os.Message msg) {
            try {
                Object msgObj = msg.obj;
                populateInfo();

                if (msgObj instanceof String) {
                    String mo = (String) msgObj;
                    if (mo.equals("update")) {
                        adapter.notifyDataSetChanged();
                        listView.invalidate();
                    }
                } else {
                    Stock stock = (Stock) msg.obj;
                    if (stock == null) return;
                    List<String> symbols = portfolio.getStockList();
                    // The index into portfolio.getStockList() is used directly as a list position.
                    // It is mapped to a child view by subtracting the first visible position:
                    // index 7 with the first visible at 5 uses child 2.
                    int idx = symbols.indexOf(stock.symbol);
                    if (idx >= 0) {
                        ListView lv = (ListView) findViewById(R.id.positionsList);
                        int start = lv.getFirstVisiblePosition();
                        int end = lv.getLastVisiblePosition();
                        if (idx >= start && idx <= end) {
                            View convertView = lv.getChildAt(idx - start);

                            // Passing the existing child as convertView re-binds that row in
                            // place, so the rest of the list is not redrawn.
                            View v = lv.getAdapter().getView(idx, convertView, lv);
                            RelativeLayout tracker = (RelativeLayout) v.findViewById(R.id.change);
                            if (tracker != null) {
                                if (stock.priceChange) {
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
}
