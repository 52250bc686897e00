/*
 * Tests the drawer-based home screen, MainActivity2, whose container holds a StockListFragment.
 * Before each test the environment is reset, the static instances of the lifecycle listener and of
 * the activity are cleared, and DataModel is initialised again from the application. Rows load off
 * the test thread, so each test launches the activity and then polls with waitFor until a row
 * showing a symbol's text appears in the stocklist view. The tests cover switching lists from the
 * drawer, recreating the fragment's view, and a futures refresh.
 */
package com.dorlatra.stocktracker;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorlatra.stocktr.StockListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.Portfolio;
import data.Stock;
import data.TestEnv;

/** The drawer-era home: a list tapped in the drawer shows in StockListFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Before
    public void freshApp() {
        TestEnv.reset();
        // Static fields outlive a single test in the same run, so both are cleared and the next
        // activity cannot find the previous test's instance.
        com.dorlatra.stocktr.AppLifecyleListener.instance = null;
        MainActivity2.instance = null;
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTappedListIsLoadedIntoStockListFragment() {
        // The added Tech list follows the default list, so it is row 1 of the watchlist drawer
        // that is tapped below.
        DataModel.getDataModel().addPortfolio(new Portfolio("Tech").addStock("MSFT"));
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waiting for the default list's AAPL row first keeps the first load from racing the
        // switch to Tech.
        waitFor(() -> TestEnv.view(home.findViewById(R.id.stocklist), "AAPL") != null);

        ((ListView) home.findViewById(R.id.watchlist)).performItemClick(null, 1, 1);

        waitFor(() -> "Tech".equals(home.getTitle().toString())
                && TestEnv.view(home.findViewById(R.id.stocklist), "MSFT") != null);
        // AAPL is in the default list but not in Tech; its absence shows the rows were replaced,
        // not appended to.
        assertNull(TestEnv.view(home.findViewById(R.id.stocklist), "AAPL"));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof StockListFragment);
    }

    @Test
    public void theListIsShownAgainWhenTheFragmentViewIsRecreated() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitFor(() -> TestEnv.view(home.findViewById(R.id.stocklist), "AAPL") != null);
        // the fragment's view is torn down and built again, as on a return through the back stack
        Fragment list = home.getFragmentManager().findFragmentById(R.id.container);
        // Detach and then attach, each followed by executePendingTransactions, tear down and
        // rebuild the fragment's view at once while the same fragment instance stays in the
        // container.
        home.getFragmentManager().beginTransaction().detach(list).commit();
        home.getFragmentManager().executePendingTransactions();
        home.getFragmentManager().beginTransaction().attach(list).commit();
        home.getFragmentManager().executePendingTransactions();

        waitFor(() -> TestEnv.view(home.findViewById(R.id.stocklist), "AAPL") != null);
    }

    @Test
    public void futuresRefreshRebuildsTheRowsOnTheUiThread() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The futures list has more than two rows, which is how the wait below knows it has
        // loaded.
        home.loadWatchList(DataModel.getDataModel().future);
        waitFor(() -> home.findViewById(R.id.stocklist) != null && ((ListView) home.findViewById(R.id.stocklist)).getCount() > 2);
        SwipeMenuListView list = home.findViewById(R.id.stocklist);
        Stock firstRow = DataModel.getDataModel().future.stocks.get(0);

        // onRefreshing starts a fetch that replaces the Stock objects in the futures list.
        list.onRefreshing();
        // the fetch ends meanwhile; the rows, read on the UI thread, keep their list
        Thread.sleep(3000);
        assertSame(firstRow, DataModel.getDataModel().future.stocks.get(0));
        waitFor(() -> !list.refreshing());
        assertNotSame(firstRow, DataModel.getDataModel().future.stocks.get(0));
        // The view's count matching the adapter's count shows the rows were rebuilt from the new
        // list.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }
}
