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
    public void initOnFreshAppBuildsMyStocks() {
        DataModel.init(RuntimeEnvironment.getApplication());

        DataModel model = DataModel.getDataModel();
        assertEquals(Arrays.asList("My Stocks"), model.getPorfoliosList());
        assertEquals(Arrays.asList("SPY", "AAPL", "IBM"), model.getStockForList("My Stocks"));
        assertEquals("My Stocks", model.getCurList().name);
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
        assertEquals(Arrays.asList("My Stocks", "Tech"), model.getPorfoliosList());
        Portfolio back = model.getPortfolioByName("Tech");
        assertEquals(Arrays.asList("MSFT", "NVDA"), back.getStockList());
        assertEquals(12.5, back.getStock("MSFT").quantity, 0);
        assertEquals(301.25, back.getStock("MSFT").avgPrice, 0);
        assertEquals(0, back.getStock("NVDA").quantity, 0);
        assertEquals(1000.0, back.cash, 0);
        assertTrue(back.editable);
    }

    @Test
    public void portfolioTotalsComeFromItsStocks() {
        Portfolio p = new Portfolio("Holdings");
        p.cash = 500.0;
        p.addStock(holding("AAA", 10, 100)).addStock(holding("BBB", 4, 50)).addStock("CCC");
        quote("AAA", "110", "2");
        quote("BBB", "45", "-1.5");
        quote("CCC", "20", "1");

        assertEquals(10 * 100 + 4 * 50, p.getCostBase(), 1e-9);
        assertEquals(10 * 110 + 4 * 45, p.getMktValue(), 1e-9);
        assertEquals(10 * 10 + 4 * -5, p.getUPL(), 1e-9);
        assertEquals(10 * 2 + 4 * -1.5, p.getDayUPL(), 1e-9);
    }

    static Stock holding(String symbol, double quantity, double price) {
        Stock s = new Stock(symbol);
        s.quantity = quantity;
        s.avgPrice = price;
        return s;
    }

    static void quote(String symbol, String last, String change) {
        Stock s = Stock.getStock(symbol);
        s.last = last;
        s.change = change;
    }
}
