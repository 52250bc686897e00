/*
 * Follows a story from a stock's detail screen into the news reader. The test opens the detail
 * activity for AAPL, switches its pager to the News tab and takes the URL its WebView last loaded.
 * It finds the first gotoUrl call in the text that UrlReader.rest gives for that URL, then calls
 * the page's JavaScript bridge with that call's two arguments, as a tap on the link would. The
 * activity the bridge starts is built from its recorded intent and checked for the story's title,
 * URL and content.
 */
package com.dorlatra.stocktracker.ui.news;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import data.DataModel;
import data.TestEnv;
import data.UrlReader;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderActivityTest {

    /** The News tab's page lists the symbol's story; following it opens the reader on that story. */
    @Test
    public void storyOfTheNewsTabOpensInTheReader() throws Exception {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("ticker", "AAPL");
        StockDetailActivity d = Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> d.findViewById(R.id.newsWebview) != null);
        WebView web = d.findViewById(R.id.newsWebview);
        ShadowWebView page = shadowOf(web);
        String pageUrl = page.getLastLoadedUrl();

        // Group 1 and group 2 are the first and second quoted arguments of gotoUrl. For example,
        // gotoUrl('u', 't') gives u and t. Group 2 later becomes the reader's title.
        Matcher link = Pattern.compile("JSInterface\\.gotoUrl\\('([^']*)', '([^']*)'\\)").matcher(UrlReader.rest(pageUrl));
        assertTrue(link.find());
        assertTrue(link.group(2), link.group(2).startsWith("AAPL Apple Inc. down 0.82%"));
        // Robolectric's shadow WebView does not run the client's callbacks on its own. The test
        // therefore calls onPageStarted as a real load would, before it uses the bridge.
        page.getWebViewClient().onPageStarted(web, pageUrl, null);
        Object js = page.getJavascriptInterface("JSInterface");
        // The bridge is held only as an Object, so it is reached by reflection. setAccessible lets
        // the call through even if the bridge's class is not public.
        java.lang.reflect.Method gotoUrl = js.getClass().getMethod("gotoUrl", String.class, String.class);
        gotoUrl.setAccessible(true);
        gotoUrl.invoke(js, link.group(1), link.group(2));

        // Robolectric records startActivity calls instead of launching them. The recorded intent
        // is used to build the reader.
        Intent next = shadowOf(d).getNextStartedActivity();
        NewsReaderActivity reader = Robolectric.buildActivity(NewsReaderActivity.class, next).setup().get();
        assertEquals(link.group(2), reader.getTitle().toString());
        String story = shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://www.market-data.example/rss/story?tick=AAPL", story);
        assertTrue(UrlReader.rest(story).contains("Last 183.05"));
    }
}
