/*
 * Builds and drives the app's side navigation drawer: a header that shows either a sign-in button
 * or the user's name and picture, and several short ListViews (portfolios, market sections, paper
 * trade, alerts, news, linked brokers), all looked up in the host activity's view tree. The host
 * must call setUp once the fragment's views are in the activity; setUp reads login state from
 * DataModel, fills the header, wires the lists through setupView and then attaches an
 * ActionBarDrawerToggle to the given DrawerLayout. A click either switches the host's watch list
 * through MainActivity2.loadWatchList or starts another activity, and every click goes through
 * selectItem, which records the position and closes the drawer. The profile picture is downloaded
 * on a background thread and handed to the UI thread through imghandler. onStart rebuilds the
 * broker list each time the fragment becomes visible.
 */
package com.dorlatra.stocktracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatra.stocktr.AccountActivity;
import com.dorlatra.stocktr.BitCoinActivity;
import com.dorlatra.stocktr.BrokerAccountActivity;
import com.dorlatra.stocktr.BrokerListActivity;
import com.dorlatra.stocktr.CurrencyActivity;
import com.dorlatra.stocktr.EditPortfolios;
import com.dorlatra.stocktr.EventCalendarActivity;
import com.dorlatra.stocktr.FidelityAccountSetup;
import com.dorlatra.stocktracker.ui.login.LoginActivity;
import com.dorlatra.stocktr.MarketMoverActivity;
import com.dorlatra.stocktracker.ui.listedit.PromptDialog;
import com.dorlatra.stocktr.RssList;
import com.dorlatra.stocktr.ScanLists;
import com.dorlatra.stocktr.StockListActivity;

import data.DataModel;
import data.Portfolio;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import util.Utils;
import util.json.JSONObject;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The drawer is shown on launch until the user manually opens it. This shared preference
     * tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";


    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Header image that imghandler writes into; it is assigned only in onLogin, so it stays null
     * while no user has been shown.
     */
    public ImageView profileView;
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only in setUp and null before that, which is why isDrawerOpen and selectItem check it
     * before use.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * The drawer's own view, found in setUp by the fragment id the host passes; it is the target
     * of every openDrawer, closeDrawer and isDrawerOpen call.
     */
    private View mFragmentContainerView;
    /**
     * One field shared by all lists: the portfolio, market, paper trade, alerts, news and broker
     * handlers all pass their own row index to selectItem, so the value alone does not tell which
     * list was clicked.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True when onCreate got a saved Bundle; setUp then skips opening the drawer on first launch.
     */
    private boolean mFromSavedInstanceState;
    /**
     * In-memory copy of the PREF_USER_LEARNED_DRAWER preference, loaded in onCreate and set true
     * the first time the drawer is opened.
     */
    private boolean mUserLearnedDrawer;

    /**
     * Last bitmap delivered to imghandler, kept in addition to being shown in profileView.
     */
    Bitmap profileImage;
    /**
     * A no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * handleMessage runs there and may touch views; showProfileImg posts decoded bitmaps to it
     * from its worker thread.
     */
    final Handler imghandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // BitmapFactory.decodeStream returns null for data it cannot decode, and that null is
            // still sent; in that case the image already shown is left in place.
            if (msg.obj != null) {
                profileImage = (Bitmap) msg.obj;
                NavigationDrawerFragment.this.profileView.setImageBitmap(
                        (Bitmap) msg.obj);
            }


        }
    };

    SwipeRefreshLayout scrollView;

    /**
     * Set to true when loadProfileImage starts choosing a URL, not when the picture actually
     * arrives.
     */
    Boolean imageLoaded = false;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A saved Bundle restores the last position instead of the default 0 and marks the
        // fragment as restored. setUp has not run yet at this point, so the selectItem call below
        // only records the position; there is no layout to close.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * Must only be called when DataModel.getUserinfoMain() is non-null, as setUp checks; it swaps
     * the header to the profile area, fills the name and starts the picture load.
     */
    public void onLogin() {
        findViewById(R.id.signinButton).setVisibility(View.GONE);
        findViewById(R.id.profileView).setVisibility(View.VISIBLE);

        TextView namv = (TextView) findViewById(R.id.lblUserName);
        JSONObject user = DataModel.getUserinfoMain();
        // nickname wins over name; when the user object has neither key the label keeps whatever
        // text it already had.
        if (user.has("nickname")) {
            namv.setText(user.getString("nickname"));
        } else if (user.has("name")) {
            namv.setText(user.getString("name"));
        }

        // profileView has to be assigned before loadProfileImage, because imghandler writes the
        // downloaded bitmap into this field.
        profileView = (ImageView) findViewById(R.id.imgProfile);

        loadProfileImage();
    }

    /**
     * Picks one picture URL from the user JSON and hands it to showProfileImg; the fetch itself is
     * asynchronous.
     */
    private void loadProfileImage() {
        imageLoaded = true;
        String url = null;

        Integer imn = null;

        JSONObject user = DataModel.getUserinfoMain();
        // The img value counts as a server image id only if it parses as an integer: "123" sets
        // imn and uses the app's profile image service, while "abc" throws, is swallowed, and
        // falls through to the type-based choice.
        if (user.has("img")) {
            String imgstr = user.getString("img");

            try {
                imn = Integer.parseInt(imgstr);

            } catch (Exception ex) {
            }
        }

        if (imn != null) {
            // The query uses the original img string rather than the parsed imn, so a value like
            // "007" is sent as written.
            url = "http://www.stocks-app.example/service?cmd=profileImg&type=img&userId=" + user.getString("img");
        } else {
            // Without a numeric img, the type field decides: "2" builds a picture URL from uid,
            // "4" uses the image field if present, and any other value uses the app's default
            // profile picture.
            String type = user.getString("type");
            if ("2".equals(type)) {             //facebook type
                url = "https://graph.facebook.com/" + user.getString("uid") + "/picture?width=80&height=80";
            } else if ("4".equals(type)) {
                if (user.has("image")) {
                    url = user.getString("image");
                }
            } else
                url = "http://stocks-app.example/images/userprofile.png";
        }

        // url is null only for type "4" without an image field; then nothing is fetched and the
        // header keeps its current picture.
        if (url != null)
            showProfileImg(url);

    }


    /**
     * Runs the download on a new plain thread because Android forbids network I/O on the main
     * thread; each call starts its own thread and nothing cancels it.
     */
    private void showProfileImg(final String url) {
        Thread t = new Thread() {
            public void run() {
                try {
                    URL url2 = new URL(url);

                    HttpURLConnection con = (HttpURLConnection) url2.openConnection();
                    // setFollowRedirects is a static, process-wide setting on HttpURLConnection
                    // rather than a property of this connection.
                    HttpURLConnection.setFollowRedirects(true);

                    // getInputStream performs the request; any connection, HTTP or decoding
                    // exception lands in the catch, no message is sent, and the header keeps its
                    // old picture.
                    InputStream in = con.getInputStream();
                    Bitmap mIcon = BitmapFactory.decodeStream(in);

                    // The bitmap travels in obj, which imghandler casts back to Bitmap.
                    Message ms = new Message();
                    ms.obj = mIcon;
                    // hand the bitmap over to the UI thread
                    imghandler.sendMessage(ms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        t.start();
    }

    /**
     * Reverses onLogin's visibility swap only; the name label and the picture keep their contents
     * while hidden.
     */
    public void onLogoff() {
        findViewById(R.id.profileView).setVisibility(View.GONE);
        findViewById(R.id.signinButton).setVisibility(View.VISIBLE);
    }

    /**
     * The other methods find views through the activity rather than through this returned view, so
     * they only see them once the fragment's view is attached to the activity hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_menu, container, false);
    }

    /**
     * Returns false until setUp has stored the drawer layout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {

        DataModel.getDataModel();

        // The header follows DataModel.getUserinfoMain(): non-null shows the profile through
        // onLogin, null shows the sign-in button.
        if (DataModel.getUserinfoMain() != null) {
            onLogin();
        } else {
            onLogoff();
        }
        // setupView must run after the fragment's views are in the activity; its setupEvents step
        // uses the edit and add buttons directly, so both must exist in the layout.
        setupView();

        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The host activity must provide a framework action bar, since it is used without a null
        // check.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Drawer callbacks can arrive after the fragment has been detached, when getActivity()
            // would be null, so both callbacks return early if the fragment is no longer added.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                // The portfolio list is rebuilt on every open so it shows the current DataModel
                // portfolios, including ones added or edited since the last open.
                reloadPortfolio();
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Routing the drawer's open and close events to the toggle is what makes the two
        // overridden callbacks above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }


    /**
     * Every list's click handler goes through here: it stores the position and, once setUp has
     * supplied the layout, closes the drawer. Called before setUp, as from onCreate, only the
     * stored position changes.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {

        }
    }

    /**
     * The cast enforces the callback contract: a host activity that does not implement
     * NavigationDrawerCallbacks fails at attach time with a clearer message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    /**
     * Rebuilding here means the broker list reflects DataModel.getLinkedBrokers() each time the
     * fragment becomes visible again, not only once at setup.
     */
    @Override
    public void onStart() {
        super.onStart();
        reloadBrokers();
    }

    /**
     * Clearing the reference keeps no pointer to the old activity after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Pairs with onCreate, which reads the same key back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * mDrawerToggle is created in setUp, so setUp must have run before a configuration change
     * reaches this fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Adds no items; setHasOptionsMenu(true) is still needed so that onOptionsItemSelected
     * receives the home button press for the toggle.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance: a press on the action bar's home icon opens or closes
        // the drawer and is consumed here.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * getActivity() is null while the fragment is not attached, so this helper only works between
     * onAttach and onDetach.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    public void addPortfolio() {
        getActivity();
        PromptDialog pd = new PromptDialog(getActivity(), "New Portforlio", "") {
            // Names are matched through getPortfolioByName: an existing name adds nothing and
            // returns false, while a new name creates the portfolio, marks it dirty, adds it to
            // DataModel and refreshes the drawer list before returning true.
            @Override
            public boolean onOkClicked(String input) {
                Portfolio p = DataModel.getDataModel().getPortfolioByName(input);
                if (p != null) {

                    return false;
                } else {
                    p = new Portfolio(input);
                    p.setDirty(true);
                    DataModel.getDataModel().addPortfolio(p);

                    reloadPortfolio();
                }
                return true;
            }
        };

        pd.show();
    }

    public void reloadPortfolio() {
        ListView listView;
        listView = (ListView) getActivity().findViewById(R.id.watchlist);

        // The labels come from getPorfoliosListWithNumber; List.toArray fills the passed array
        // when it is large enough and otherwise allocates a new one of the list's size.
        String[] values = new String[DataModel.getDataModel().getPorfoliosList().size()];
        values = DataModel.getDataModel().getPorfoliosListWithNumber().toArray(values);

        // Every row gets the same list icon, and a row's position is the index that setupView's
        // click handler passes to DataModel.setCurList.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_main_menu_item, R.id.txtWatchListItem, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vr = super.getView(position, convertView, parent);
                ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                iv.setImageResource(R.drawable.list);
                return vr;
            }
        };

        listView.setAdapter(adapter);
        Utils.reLayoutList(listView);
    }

    /**
     * Searches the whole activity rather than this fragment's own view and returns null for an id
     * not present, which is why most lists below are set up only when found.
     */
    private View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    private void setupView() {
        ListView listView;
        listView = (ListView) findViewById(R.id.watchlist);
        if (listView != null) {
            // Clicking a portfolio row makes that index current in DataModel, then asks the host,
            // which must be a MainActivity2, to reload its watch list, passing null rather than a
            // list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selectItem(position);
                    DataModel.getDataModel().setCurList(position);
                    ((MainActivity2) getActivity()).loadWatchList(null);
                }

            });
        }

        ListView market;
        market = (ListView) findViewById(R.id.marketList);

        // values, classes and icons are parallel arrays indexed by row position; each has eight
        // entries, and they must keep the same length and order.
        String[] values = {"Market indexes",
                "Currencies",
                "Futures & Commodities",
                "Market Signals Scans",
                "Event Calendar", "US Stock IPOs", "BitCoin", "RealTime Market Mover"};
        // Entries 0 and 2 are never started as activities because the click handler loads watch
        // lists for those rows; entries 4 and 5 share one activity and differ only by the extra
        // added for row 5.
        final Class[] classes = {StockListActivity.class, CurrencyActivity.class, StockListActivity.class, ScanLists.class, EventCalendarActivity.class, EventCalendarActivity.class, BitCoinActivity.class, MarketMoverActivity.class};

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) market.getLayoutParams();
        // Sets an explicit height of 40dp per row plus 2dp, converted with the display density:
        // eight rows give 322dp, which is 644 pixels at density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, values.length * 40 + 2, getResources().getDisplayMetrics());
        param.height = height;
        market.setLayoutParams(param);

        final Activity activity = getActivity();
        final int[] icons = {R.drawable.globe, R.drawable.currency, R.drawable.globe, R.drawable.filter, R.drawable.calendar, R.drawable.calendar, R.drawable.bitcoin, R.drawable.filter};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity,
                R.layout.list_main_menu_item, R.id.txtWatchListItem, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vr = super.getView(position, convertView, parent);
                ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                // The row position indexes icons directly, so an icon list shorter than values
                // would throw here.
                iv.setImageResource(icons[position]);
                return vr;
            }
        };
        if (market != null) {
            market.setAdapter(adapter);
            market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), classes[position]);
                    selectItem(position);
                    // Rows 0 and 2 swap the host's watch list to DataModel's indces or future
                    // lists instead of opening an activity; every other row starts its class from
                    // classes, and row 5 adds cmd=ipo.
                    if(position == 0){
                        ((MainActivity2) getActivity()).loadWatchList(DataModel.getDataModel().indces);
                    }else
                    if(position == 2){
                        ((MainActivity2) getActivity()).loadWatchList(DataModel.getDataModel().future);
                    } else {
                        if (position == 5)
                            intent.putExtra("cmd", "ipo");
                        if (intent != null)
                            startActivity(intent);
                    }
                }
            });
        }

        ListView papertrade = (ListView) findViewById(R.id.papertrade);
        if (papertrade != null) {
            String[] toolValues = {"Paper Trade"};
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) papertrade.getLayoutParams();
            // The same sizing rule with one row gives 42dp.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolValues.length * 40 + 2, getResources().getDisplayMetrics());
            param1.height = height;
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.list_main_menu_item, R.id.txtWatchListItem, toolValues) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View vr = super.getView(position, convertView, parent);
                    ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                    iv.setImageResource(R.drawable.papertrade);
                    return vr;
                }
            };
            papertrade.setLayoutParams(param1);
            papertrade.setAdapter(adapter1);
            papertrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Intent intent = null;
                    selectItem(position);
                    // Row 0 opens LoginActivity when DataModel.getUserinfo() is null and
                    // AccountActivity otherwise; this checks getUserinfo, while the header uses
                    // getUserinfoMain.
                    if (position == 0) {
                        if (DataModel.getUserinfo() == null)
                            intent = new Intent(getActivity(), LoginActivity.class);
                        else
                            intent = new Intent(getActivity(), AccountActivity.class);
                    }

                    if (intent != null)
                        startActivity(intent);

                }
            });
        }
        ListView tool = (ListView) findViewById(R.id.toolslist);

        if (tool != null) {
            String[] toolValues = {"Alerts"};
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) tool.getLayoutParams();
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolValues.length * 40 + 2, getResources().getDisplayMetrics());
            param1.height = height;
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.list_main_menu_item, R.id.txtWatchListItem, toolValues) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View vr = super.getView(position, convertView, parent);
                    ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                    iv.setImageResource(R.drawable.alarm);
                    return vr;
                }
            };
            tool.setLayoutParams(param1);
            tool.setAdapter(adapter1);
            tool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selectItem(position);
                    if (position == 0) {
                        // setAlerts runs first, and the list then returned by getAlerts is what
                        // the host loads as its watch list.
                        DataModel.getDataModel().setAlerts();
                        ((MainActivity2) getActivity()).loadWatchList(DataModel.getDataModel().getAlerts());
                    }
                }
            });
        } else {
            // When the layout has no alerts list, the txtalert view is hidden as well.
            View v = findViewById(R.id.txtalert);
            if (v != null)
                v.setVisibility(View.GONE);
        }


        ListView newsList = (ListView) findViewById(R.id.newsList);
        if (newsList != null) {
            String[] toolValues = {"News"};
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) newsList.getLayoutParams();
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolValues.length * 40 + 2, getResources().getDisplayMetrics());
            param1.height = height;
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.list_main_menu_item, R.id.txtWatchListItem, toolValues) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View vr = super.getView(position, convertView, parent);
                    ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                    iv.setImageResource(R.drawable.allnews);
                    return vr;

                }


            };
            newsList.setLayoutParams(param1);
            newsList.setAdapter(adapter1);
            newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selectItem(position);
                    Intent intent = null;
                    // The single row opens RssList; no other position starts an activity.
                    if (position == 0) {
                        intent = new Intent(getActivity(), RssList.class);
                    }
                    if (intent != null)
                        startActivity(intent);
                }
            });
        }

        // The portfolio click listener was attached at the top, so the rows filled here are
        // clickable at once; setupEvents then wires the edit and add buttons.
        reloadPortfolio();
        setupEvents();
    }

    /**
     * Wires the edit button to editPortfolios and the add button to addPortfolio; both buttons
     * must exist in the layout.
     */
    private void setupEvents() {
        Button b = null;
        b = (Button) findViewById(R.id.editButton);
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                editPortfolios();
            }
        });

        b = (Button) findViewById(R.id.addButton);
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                addPortfolio();
            }
        });
    }

    /**
     * Row 0 is always the fixed setup entry, and rows 1 to n are the linked broker names in the
     * order DataModel.getLinkedBrokers() returns them.
     */
    private void reloadBrokers() {
        ListView brokerList;
        brokerList = (ListView) findViewById(R.id.brokerList);
        if (brokerList != null) {
            List<String> bvalues = new ArrayList<String>();

            bvalues.add("Broker Accounts Setup");

            List<JSONObject> bs = DataModel.getLinkedBrokers();
            for (JSONObject object : bs) {
                bvalues.add(object.getString("name"));
            }

            String[] toolValues = new String[0];
            toolValues = bvalues.toArray(toolValues);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) brokerList.getLayoutParams();
            // Height grows with the broker count: three linked brokers give four rows, so 4 * 40 +
            // 2 = 162dp.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolValues.length * 40 + 2, getResources().getDisplayMetrics());
            param.height = height;

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.list_main_menu_item, R.id.txtWatchListItem, toolValues) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View vr = super.getView(position, convertView, parent);
                    ImageView iv = (ImageView) vr.findViewById(R.id.item_icon);
                    iv.setImageResource(R.drawable.trading);
                    return vr;
                }
            };
            brokerList.setLayoutParams(param);
            brokerList.setAdapter(adapter);
            brokerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selectItem(position);
                    Intent intent;
                    if (position == 0) {
                        intent = new Intent(getActivity(), BrokerListActivity.class);
                        JSONObject jso = DataModel.sConf;
                        // Only the presence of the flag key in DataModel.sConf matters, not its
                        // value; when it is present the other setup activity replaces
                        // BrokerListActivity.
                        if(jso != null && jso.has("FIDELITY_ADS_ENABLED")) {
                            intent = new Intent(getActivity(), FidelityAccountSetup.class);


                        }
                    } else {

                        intent = new Intent(getActivity(), BrokerAccountActivity.class);

                        List<JSONObject> list = DataModel.getLinkedBrokers();
                        // Row n maps to broker n - 1 of a fresh getLinkedBrokers call, so the list
                        // must be in the same order as when the rows were built; for example, row
                        // 2 opens the second linked broker.
                        intent.putExtra("broker", list.get(position - 1).getString("name"));
                    }
                    if (intent != null)
                        startActivity(intent);
                }
            });
        }
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Resets the stored selection to 0 before opening the editor with request code 1; the drawer
     * list picks up edits the next time the drawer opens, through reloadPortfolio in
     * onDrawerOpened.
     */
    public void editPortfolios() {
        selectItem(0);

        Intent intent = new Intent(getActivity(), EditPortfolios.class);
        startActivityForResult(intent, 1);

    }
}
