/*
 * Tests the stock detail screen opened with a ticker. It checks the six action bar tabs and that
 * choosing one moves the ViewPager to the same page, where the financial page gets the symbol. It
 * also checks that each menu item starts its screen with the symbol. open passes the symbol in the
 * "ticker" extra and runs full setup.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.AlertsAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    static StockDetailActivity open(String symbol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("ticker", symbol);
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithItsTabs() {
        StockDetailActivity d = open("AAPL");
        ActionBar bar = d.getActionBar();
        // Tab order matters: index 4 is Financial, and it is used below.
        String[] tabs = {"Overview", "News", "Technical", "Analysis", "Financial", "Discuss"};
        assertEquals(tabs.length, bar.getTabCount());
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i], bar.getTabAt(i).getText().toString());

        // Selecting a tab must move the pager to the same index.
        bar.selectTab(bar.getTabAt(4));
        assertEquals(4, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
        // financialView is set only once its page is built, so the test waits until it exists and
        // is resumed before reading its symbol.
        waitFor(() -> d.financialView != null && d.financialView.isResumed());
        assertEquals("AAPL", d.financialView.symbol);
    }

    @Test
    public void chartOpensFromTheMenuForTheSymbol() {
        StockDetailActivity d = open("IBM");
        // The menu item starts a screen rather than showing one, so the started intent is read
        // back.
        shadowOf(d).clickMenuItem(R.id.advChart);

        Intent next = shadowOf(d).getNextStartedActivity();
        AdvancedChartActivity chart = Robolectric.buildActivity(AdvancedChartActivity.class, next).setup().get();
        String url = shadowOf((WebView) chart.findViewById(R.id.advChart)).getLastLoadedUrl();
        // The chart page URL must hold the symbol and a range of 0. The URL is the failure
        // message.
        assertTrue(url, url.contains("tick=IBM&range=0"));
    }

    @Test
    public void alertMenuOpensTheAlertScreenForTheSymbol() {
        StockDetailActivity d = open("TSLA");
        shadowOf(d).clickMenuItem(R.id.addAlert);

        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(AlertsAddActivity.class.getName(), next.getComponent().getClassName());
        // The alert screen takes the symbol under "tick", not "ticker" as the detail screen does.
        assertEquals("TSLA", next.getStringExtra("tick"));
    }
}
