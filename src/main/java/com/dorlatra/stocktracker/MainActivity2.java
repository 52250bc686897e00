package com.dorlatra.stocktracker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorlatra.stocktr.StockListFragment;
import com.dorlatra.stocktracker.ui.login.LoginActivity;

import data.DataModel;
import data.Portfolio;

/**
 * Home of the drawer era: the navigation drawer (NavigationDrawerFragment) beside the list it
 * opened (StockListFragment), under the platform action bar.
 */
public class MainActivity2 extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    public static MainActivity2 instance;

    NavigationDrawerFragment mNavigationDrawerFragment;
    StockListFragment listFragment;
    /** The list the fragment shows. */
    Portfolio shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        DataModel.init(this);
        com.dorlatra.stocktr.AppLifecyleListener.init(getApplication());

        setContentView(R.layout.activity_main2);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        loadWatchList(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the drawer's header follows a sign-in or sign-out made in another screen
        if (DataModel.getUserinfoMain() != null)
            mNavigationDrawerFragment.onLogin();
        else
            mNavigationDrawerFragment.onLogoff();
    }

    /**
     * Shows the list in the content area; null shows the current list.
     */
    public void loadWatchList(Portfolio p) {
        FragmentManager fm = getFragmentManager();
        // StockListFragment looks its views up in the activity first, so the list shown before
        // leaves the container before the next one comes in
        fm.executePendingTransactions();
        Fragment old = fm.findFragmentById(R.id.container);
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        listFragment = new StockListFragment();
        if (p != null)
            listFragment.setPortfolio(p);
        shown = p != null ? p : DataModel.getDataModel().getCurListById();
        fm.beginTransaction().add(R.id.container, listFragment).commitAllowingStateLoss();
        setTitle(shown.name);
        invalidateOptionsMenu();
    }

    /**
     * The drawer's lists act on their own taps (see NavigationDrawerFragment.setupView); nothing
     * is left to do here.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    /** The sign-in button of the drawer's header. */
    public void onSignin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * While the drawer is closed, the shown list's menu: adding alerts to the alert list, adding
     * and editing stocks in an editable list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mNavigationDrawerFragment.isDrawerOpen() || shown == null)
            return super.onCreateOptionsMenu(menu);
        if (shown.isAlert)
            getMenuInflater().inflate(R.menu.menu_alert, menu);
        else if (shown.editable)
            getMenuInflater().inflate(R.menu.activity_stock_list, menu);
        return true;
    }

    /**
     * The list's items go to the list fragment; the home button falls through to the drawer
     * fragment, which opens and closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (listFragment != null && listFragment.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
