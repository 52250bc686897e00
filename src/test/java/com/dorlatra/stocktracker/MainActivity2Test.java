package com.dorlatra.stocktracker;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorlatra.stocktr.StockListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.Portfolio;
import data.TestEnv;

/** The drawer-era home (job O15): a list tapped in the drawer shows in StockListFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Before
    public void freshApp() {
        TestEnv.reset();
        com.dorlatra.stocktr.AppLifecyleListener.instance = null;
        MainActivity2.instance = null;
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTappedListIsLoadedIntoStockListFragment() {
        DataModel.getDataModel().addPortfolio(new Portfolio("Tech").addStock("MSFT"));
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitFor(() -> TestEnv.view(home.findViewById(R.id.stocklist), "AAPL") != null);

        ((ListView) home.findViewById(R.id.watchlist)).performItemClick(null, 1, 1);

        waitFor(() -> "Tech".equals(home.getTitle().toString())
                && TestEnv.view(home.findViewById(R.id.stocklist), "MSFT") != null);
        assertNull(TestEnv.view(home.findViewById(R.id.stocklist), "AAPL"));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof StockListFragment);
    }
}
