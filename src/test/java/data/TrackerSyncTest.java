/*
 * Checks that watch lists created or deleted while signed in reach the server, so that
 * AppLifecyleListener.reloadList restores them or leaves them out. Each test signs in a new user
 * through TestEnv and changes a portfolio through DataModel. It then waits on the main looper
 * until the server reflects the change, replaces the local list, and reloads.
 */
package data;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlatra.stocktracker.AppLifecyleListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrackerSyncTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listMadeWhileSignedInComesBackOnNextLoad() {
        TestEnv.signIn("dora");
        Portfolio growth = new Portfolio("Growth");
        Stock nvda = new Stock("NVDA");
        nvda.quantity = 5.0;
        nvda.avgPrice = 120.0;
        growth.addStock(nvda).addStock("AMZN");
        DataModel.getDataModel().addPortfolio(growth);
        // A wid above 0 is the id the server assigned. isDirty being false means no edit is still
        // pending, so the stored copy holds both stocks.
        waitFor(() -> growth.wid > 0 && !growth.isDirty());

        // With the local list emptied, the assertions below depend only on what reloadList
        // fetches, not on objects still in memory.
        DataModel.getDataModel().setPortfolios(new ArrayList<>());
        new AppLifecyleListener().reloadList();

        Portfolio back = DataModel.getDataModel().getPortfolioByName("Growth");
        assertEquals(growth.wid, back.wid);
        assertEquals(Arrays.asList("NVDA", "AMZN"), back.getStockList());
        assertEquals(5.0, back.getStock("NVDA").quantity, 0);
        assertEquals(120.0, back.getStock("NVDA").avgPrice, 0);
    }

    @Test
    public void deletedListIsGoneOnNextLoad() {
        TestEnv.signIn("eve");
        Portfolio temp = new Portfolio("Temp");
        temp.addStock("KO");
        DataModel.getDataModel().addPortfolio(temp);
        waitFor(() -> temp.wid > 0);

        DataModel.getDataModel().setPortfolioListAftEdit(new ArrayList<>());
        // Polls the server's own loadData reply until Temp is gone, because the delete reaches the
        // server later. Reloading before that point could still fetch Temp.
        waitFor(() -> !UrlReader.tradeRest(DataModel.getServiceUrl() + "/tracker?cmd=loadData", DataModel.getUserinfoMain()).contains("Temp"));
        new AppLifecyleListener().reloadList();
        assertNull(DataModel.getDataModel().getPortfolioByName("Temp"));
    }
}
