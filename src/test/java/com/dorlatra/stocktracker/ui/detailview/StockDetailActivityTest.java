/*
 * Tests the stock detail screen. The cases are opening it from a launcher row, the full-chart
 * button, posting to the discussion tab, tab reloads governed by a dirty flag, the discussion
 * page's JavaScript bridge, earnings handed to the chart page, and the chart range after a swipe.
 * open re-initialises the model and builds the screen from a ticker extra. Robolectric's WebView
 * runs no page, so tests read the last loaded URL and call the WebViewClient callbacks themselves.
 * messages asks the message server for a symbol's posts so the tests can see what was stored.
 */
package com.dorlatra.stocktracker.ui.detailview;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.MainActivityTest;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.chart.AdvancedChartActivity;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.Stock;
import data.TestEnv;
import data.UrlReader;
import stubserver.StubServer;
import util.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
    }

    static StockDetailActivity open(String symbol) {
        DataModel.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("ticker", symbol);
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    static String messages(String symbol) {
        // The reply is used as raw text and checked by substring only.
        return UrlReader.rest("https://www.quotes-app.example/msg?cmd=listMsg&tick=" + symbol);
    }

    @Test
    public void tappedRowOpensDetailWithLiveQuote() {
        MainActivity a = MainActivityTest.launch();
        waitFor(() -> "AAPL".equals(MainActivityTest.text(a, 2, R.id.tick)));
        ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();

        // The row click only records the detail screen's start; the screen is then built from that
        // recorded intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AAPL", next.getStringExtra("ticker"));
        StockDetailActivity d = Robolectric.buildActivity(StockDetailActivity.class, next).setup().get();
        // The price is set after the screen is up, so 210.00 must arrive as a live update.
        StubServer.setPrice("AAPL", 210);
        waitFor(() -> ((TextView) d.findViewById(R.id.txtPrice)).getText().toString().equals("210.00"));
        assertTrue(d.getTitle().toString().startsWith("AAPL - "));
    }

    @Test
    public void fullChartOpensForTheSymbol() {
        StockDetailActivity d = open("IBM");
        // The full-chart button leads to the advanced chart, whose WebView URL must name the
        // symbol as tick=IBM.
        d.findViewById(R.id.btnMax).performClick();

        Intent next = shadowOf(d).getNextStartedActivity();
        AdvancedChartActivity chart = Robolectric.buildActivity(AdvancedChartActivity.class, next).setup().get();
        String url = shadowOf((WebView) chart.findViewById(R.id.advChart)).getLastLoadedUrl();
        assertTrue(url, url.contains("tick=IBM"));
    }

    @Test
    public void postedMessageIsListedAfterTheReply() {
        DataModel.init(RuntimeEnvironment.getApplication());
        // The user id is set before posting, so the comment has an author.
        DataModel.setUserInfoMain(new JSONObject().put("userId", "trader1"));
        StockDetailActivity d = open("KO");
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 is the discussion tab; its message box exists only after the page is created,
        // hence the wait.
        waitFor(() -> d.findViewById(R.id.msgbox) != null);
        WebView page = d.findViewById(R.id.discussView);
        // Loading about:blank first means the later URL check can only match a reload caused by
        // the post.
        page.loadUrl("about:blank");

        ((EditText) d.findViewById(R.id.msgbox)).setText("Dividend looks safe");
        // postComment takes a View; null is passed because it is called directly rather than from
        // a click.
        d.postComment(null);

        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("discuss.html?tick=KO"));
        assertTrue(messages("KO").contains("Dividend looks safe"));
    }

    @Test
    public void messageUnderFiveCharactersIsDropped() {
        DataModel.init(RuntimeEnvironment.getApplication());
        DataModel.setUserInfoMain(new JSONObject().put("userId", "trader1"));
        StockDetailActivity d = open("XOM");
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> d.findViewById(R.id.msgbox) != null);

        EditText box = d.findViewById(R.id.msgbox);
        // "up!" has three characters, under the five-character minimum, so the box keeps the text
        // and the server gets nothing.
        box.setText("up!");
        d.postComment(null);

        assertEquals("up!", box.getText().toString());
        assertFalse(messages("XOM").contains("up!"));
    }

    @Test
    public void tabsReloadOnlyWhenDirty() {
        StockDetailActivity d = open("MSFT");
        ViewPager pager = d.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Page 1 is the news tab; once it is shown, it loads and clears its dirty flag.
        waitFor(() -> !d.newsView.isDirty());

        d.newsView.setDirty(true);
        // Moving to another tab leaves a dirty news tab dirty; only returning to it reloads and
        // clears the flag.
        pager.setCurrentItem(2);
        assertTrue(d.newsView.isDirty());
        pager.setCurrentItem(1);
        assertFalse(d.newsView.isDirty());

        // Showing page 3 sets the news tab's flag again.
        pager.setCurrentItem(3);
        assertTrue(d.newsView.isDirty());
    }

    @Test
    public void discussionBridgeServesOnlyTheDiscussionPage() {
        StockDetailActivity d = open("KO");
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> d.findViewById(R.id.discussView) != null);
        WebView page = d.findViewById(R.id.discussView);
        // Robolectric loads no page: the client hears of each page start as a WebView tells it
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Reporting a start for the discussion page's own URL puts the bridge in the state where
        // it acts on calls.
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        // The bridge is the object registered on the page under the name JSInterface.
        StockDiscussFragment.JavaScriptInterface bridge = (StockDiscussFragment.JavaScriptInterface) shadowOf(page).getJavascriptInterface("JSInterface");

        // While on the discussion page, gotoUrl starts the news reader.
        bridge.gotoUrl("https://www.quotes-app.example/news.html", "KO news");
        assertEquals(NewsReaderActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // the user follows a link to another site
        client.onPageStarted(page, "https://www.other-site.example/", null);
        bridge.gotoUrl("https://www.other-site.example/page.html", "Other");
        // Once the page has moved to another site, neither bridge call starts an activity.
        bridge.goToStock("XOM");
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void earningsReachTheChartPageOnceItHasLoaded() {
        // Earnings come from the stub server and are put into IBM's snapshot, stamped with the
        // current time, before the screen opens.
        JSONObject earnings = new JSONObject(UrlReader.rest("https://www.market-data.example/usage?cmd=earning&tk=IBM"));
        Stock.getStock("IBM").snapshot = new JSONObject().put("time", System.currentTimeMillis()).put("earnings", earnings.getJSONArray("earnings"));
        StockDetailActivity d = open("IBM");
        WebView chart = d.findViewById(R.id.earnChartView);

        // Robolectric runs no page: the chart page, asked for before the earnings came, loads and finishes now
        chart.loadUrl("https://www.quotefeed.example/erchart.html?IBM");
        // onPageFinished is called by hand; the screen answers by loading a URL that carries
        // barChart.setData with the earnings.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "https://www.quotefeed.example/erchart.html?IBM");
        assertTrue(shadowOf(chart).getLastLoadedUrl().contains("barChart.setData"));
    }

    @Test
    public void swipeMovesTheChartOnFromTheSavedRange() {
        StockDetailActivity d = open("IBM");
        ((Spinner) d.findViewById(R.id.chartId)).setSelection(1);
        // Choosing range 1 stores chartIndex as "1"; the wait makes sure it is stored before the
        // swipe reads it.
        waitFor(() -> "1".equals(DataModel.getDataModel().getAttr("chartIndex")));

        ((StockDetailFragment) d.detailView).loadOnSwipe(1);
        // loadOnSwipe(1) moves on from the saved range; idling the main looper runs the chart
        // load, whose URL must end with r=1m.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) d.findViewById(R.id.chartView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("r=1m"));
    }
}
