/*
 * Robolectric tests drive the RSS screens end to end against the stub server. The feed list
 * launches the channel screen, the channel screen fills its list from a feed read off the main
 * thread, and a row tap opens the news reader on the story URL. Expected row counts are not
 * hard-coded: each test reads the same feed URL through UrlReader.rest and counts its "<item>"
 * tags. The second test checks that a restart leaves the old rows in place, still tappable, until
 * the re-read feed's result is run on the main thread.
 */
package com.dorlatra.rss;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktr.RssList;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import data.DataModel;
import data.TestEnv;
import data.UrlReader;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RssChannelActivityTest {

    /**
     * Runs before each test. The environment is reset first, and only then is the data model
     * initialised with the application.
     */
    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the row's view through the adapter and passes the position as both position and id.
     * The list's item-click listener therefore gets the same arguments a real tap would give.
     */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void feedItemsAreListedAndATapOpensTheStory() {
        StubServer.setPrice("IBM", 300); // the day's biggest move: first in the movers feed
        RssList feeds = Robolectric.buildActivity(RssList.class).setup().get();
        tap(feeds.findViewById(R.id.rssList), 0);

        Intent next = shadowOf(feeds).getNextStartedActivity();
        assertEquals(RssChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Market Movers", next.getStringExtra("name"));
        // split yields one more piece than there are "<item>" tags, so a feed with 3 items splits
        // into 4 pieces and gives 3.
        int items = UrlReader.rest(next.getStringExtra("url")).split("<item>").length - 1;
        assertTrue(items > 1);

        RssChannelActivity channel = Robolectric.buildActivity(RssChannelActivity.class, next).setup().get();
        assertEquals("Market Movers", channel.getTitle().toString());
        ListView list = channel.findViewById(R.id.rssChannelListView);
        // The adapter may still be null or short while the feed loads in the background, so the
        // test polls until the row count matches the feed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == items);
        View first = list.getAdapter().getView(0, null, list);
        // The top row's title must start with the symbol followed by a space, which shows the
        // ordering set up by the price above.
        assertTrue(((TextView) first.findViewById(R.id.txtTitle)).getText().toString().startsWith("IBM "));

        tap(list, 0);
        Intent story = shadowOf(channel).getNextStartedActivity();
        assertEquals(NewsReaderActivity.class.getName(), story.getComponent().getClassName());
        String url = "https://www.market-data.example/rss/story?tick=IBM";
        assertEquals(url, story.getStringExtra("url"));
        NewsReaderActivity reader = Robolectric.buildActivity(NewsReaderActivity.class, story).setup().get();
        assertEquals(url, shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aRestartKeepsTheShownRowsUntilTheNewFeedIsBound() throws Exception {
        String url = "https://www.market-data.example/rss?feed=movers";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssChannelActivity.class)
                .putExtra("name", "Market Movers").putExtra("url", url);
        ActivityController<RssChannelActivity> controller = Robolectric.buildActivity(RssChannelActivity.class, intent).setup();
        RssChannelActivity channel = controller.get();
        ListView list = channel.findViewById(R.id.rssChannelListView);
        int items = UrlReader.rest(url).split("<item>").length - 1;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == items);
        View last = list.getAdapter().getView(items - 1, null, list);
        String title = ((TextView) last.findViewById(R.id.txtTitle)).getText().toString();

        StubServer.setPrice("KO", 61.84); // back to its previous close: one mover less
        // Restarting makes the screen read the feed again; the changed KO price means the new
        // reply has one item fewer.
        controller.stop().restart();
        // the new feed has been read and waits for the main thread; the last row shown is tapped
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(20);
        // The tap comes while the new result is still queued on the main looper, so the list still
        // holds the old rows and items - 1 is still a valid position.
        tap(list, items - 1);
        // The started activity must carry the old last row's title, which proves the rows were not
        // cleared before the new feed was bound.
        assertEquals(title, shadowOf(channel).getNextStartedActivity().getStringExtra("title"));
        // Once the queued result runs, the list shrinks to the new count.
        waitFor(() -> list.getAdapter().getCount() == items - 1);
    }
}
