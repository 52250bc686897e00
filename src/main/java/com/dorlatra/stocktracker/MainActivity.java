package com.dorlatra.stocktracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.dorlatra.stocktr.CurrencyActivity;
import com.dorlatra.stocktr.EditPortfolios;
import com.dorlatra.stocktr.EventCalendarActivity;
import com.dorlatra.stocktr.RssList;
import com.dorlatra.stocktracker.databinding.NavHeaderMainBinding;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;
import com.dorlatra.stocktracker.ui.account.papertrade.TradeActivity;
import com.dorlatra.stocktracker.ui.listedit.PromptDialog;
import com.dorlatra.stocktracker.ui.login.LoginActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import data.DataModel;
import data.Portfolio;
import util.json.JSONObject;

/**
 * The launcher: a drawer of lists and tools around the navigation host, whose home is the
 * current list (PortfolioFragment).
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static MainActivity instance;

    DrawerLayout drawer;
    NavigationView navigationView;
    ExtendedFloatingActionButton fab;
    NavController navController;
    NavHeaderMainBinding header;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        DataModel.init(this);
        AppLifecyleListener.init(getApplication());

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on Paper Trade the pick is an order; on an alert list an alert, as on the list screen
                Class<?> screen = navController.getCurrentDestination().getId() == R.id.nav_paper_trade ? TradeActivity.class
                        : DataModel.getDataModel().getCurList().isAlert ? AlertsAddActivity.class : TickSearchActivity.class;
                startActivity(new Intent(MainActivity.this, screen));
            }
        });

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)).getNavController();
        header = NavHeaderMainBinding.bind(navigationView.getHeaderView(0));
        header.signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
        loadWatchLists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * The drawer's header names the signed-in user, or offers to sign in.
     */
    void showUser() {
        JSONObject user = DataModel.getUserinfoMain();
        header.signinButton.setVisibility(user == null ? View.VISIBLE : View.GONE);
        header.textName.setText(user == null ? "" : user.optString("name"));
        header.textEmail.setText(user == null ? "" : user.optString("email"));
    }

    /**
     * The watch lists are the drawer's first group; an item's id is the list's index.
     */
    void loadWatchLists() {
        Menu lists = navigationView.getMenu().findItem(R.id.nav_watchlist).getSubMenu();
        lists.removeGroup(R.id.nav_group_list);
        List<String> names = DataModel.getDataModel().getPorfoliosList();
        for (int i = 0; i < names.size(); i++)
            lists.add(R.id.nav_group_list, i, i, names.get(i));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DataModel dm = DataModel.getDataModel();
        drawer.closeDrawer(GravityCompat.START);
        if (item.getGroupId() == R.id.nav_group_list) {
            dm.setCurList(item.getItemId());
        } else {
            switch (item.getItemId()) {
                case R.id.nav_index:
                    dm.setCurList(dm.indces);
                    break;
                case R.id.nav_futures:
                    dm.setCurList(dm.future);
                    break;
                case R.id.nav_bitcoin:
                    dm.setCurList(dm.crypto);
                    break;
                case R.id.nav_rt_mover:
                    dm.setCurList(dm.mover);
                    break;
                case R.id.nav_alert:
                    dm.setAlerts();
                    break;
                case R.id.nav_add_new_list:
                    addPortfolio();
                    return true;
                case R.id.nav_manage_list:
                    startActivityForResult(new Intent(this, EditPortfolios.class), 1);
                    return true;
                case R.id.nav_currency:
                    startActivity(new Intent(this, CurrencyActivity.class));
                    return true;
                case R.id.nav_event_calendar:
                    startActivity(new Intent(this, EventCalendarActivity.class));
                    return true;
                case R.id.nav_ipo:
                    startActivity(new Intent(this, EventCalendarActivity.class).putExtra("cmd", "ipo"));
                    return true;
                case R.id.nav_news:
                    startActivity(new Intent(this, RssList.class));
                    return true;
                case R.id.nav_papertrade:
                    // paper trading needs a signed-in user
                    if (DataModel.getUserinfo() == null)
                        startActivity(new Intent(this, LoginActivity.class));
                    else
                        navController.navigate(R.id.nav_paper_trade);
                    return true;
                default:
                    return false;
            }
        }
        showCurrentList();
        return true;
    }

    /**
     * A new list needs a name no other list has; it becomes the current list.
     */
    public void addPortfolio() {
        new PromptDialog(this, "New Portfolio", "") {
            @Override
            public boolean onOkClicked(String input) {
                if (DataModel.getDataModel().getPortfolioByName(input) != null)
                    return false;
                Portfolio p = new Portfolio(input);
                p.setDirty(true);
                DataModel.getDataModel().addPortfolio(p);
                DataModel.getDataModel().setCurList(p);
                loadWatchLists();
                showCurrentList();
                return true;
            }
        }.show();
    }

    /**
     * Refreshes the drawer's watch lists, and the current list when it is showing.
     */
    public void reloadData() {
        loadWatchLists();
        if (navController.getCurrentDestination().getId() == R.id.nav_home)
            showCurrentList();
    }

    void showCurrentList() {
        navController.navigate(R.id.nav_home, null, new NavOptions.Builder().setPopUpTo(R.id.nav_home, true).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the lists may have been reordered or removed
        reloadData();
    }

    public void setFabVisibility(boolean visible) {
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
