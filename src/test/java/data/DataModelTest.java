/*
 * Checks DataModel's persistence and sorting. Portfolios added through the model must come back
 * after DataModel.db is set to null and init runs again. A portfolio sorted under the sortItem and
 * sortTime settings must sort again when it is cleared and refilled. The @Before step also nulls
 * db and clears Stock.stocks, so no test sees objects left behind by another.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    @Before
    public void freshApp() {
        DataModel.db = null;
        Stock.stocks.clear();
    }

    @Test
    public void savedModelIsReadBack() {
        DataModel.init(RuntimeEnvironment.getApplication());
        Portfolio tech = new Portfolio("Tech");
        Stock msft = new Stock("MSFT");
        msft.quantity = 12.5;
        msft.avgPrice = 301.25;
        tech.addStock(msft).addStock("NVDA");
        tech.cash = 1000.0;
        DataModel.getDataModel().addPortfolio(tech);

        DataModel.db = null;
        DataModel.init(RuntimeEnvironment.getApplication());

        DataModel model = DataModel.getDataModel();
        // The reloaded model lists "My Stocks" ahead of "Tech", so a freshly initialised store
        // starts with that list.
        assertEquals(Arrays.asList("My Stocks", "Tech"), model.getPorfoliosList());
        Portfolio back = model.getPortfolioByName("Tech");
        assertEquals(Arrays.asList("MSFT", "NVDA"), back.getStockList());
        assertEquals(12.5, back.getStock("MSFT").quantity, 0);
        assertEquals(301.25, back.getStock("MSFT").avgPrice, 0);
        // NVDA was added by symbol only, so it comes back with a quantity of 0.
        assertEquals(0, back.getStock("NVDA").quantity, 0);
        assertEquals(1000.0, back.cash, 0);
        assertTrue(back.editable);
    }

    @Test
    public void aRefilledListIsSortedFromItsNewStocks() {
        DataModel.init(RuntimeEnvironment.getApplication());
        DataModel.getDataModel().setAttr("sortItem", "1"); // by symbol
        // With these two settings the expected order is reverse alphabetical: ES=F before CL=F,
        // and after the refill NQ=F before GC=F.
        DataModel.getDataModel().setAttr("sortTime", "1");
        Portfolio futures = new Portfolio("Futures").addStock(new Stock("ES=F")).addStock(new Stock("CL=F"));
        assertEquals("ES=F", futures.getStock(0).symbol);

        // a refresh refills the list with as many stocks
        futures.clear();
        futures.addStock(new Stock("NQ=F")).addStock(new Stock("GC=F"));
        // Index 0 must be the first of the new stocks in sorted order, not an entry left over from
        // before clear.
        assertEquals("NQ=F", futures.getStock(0).symbol);
    }
}
