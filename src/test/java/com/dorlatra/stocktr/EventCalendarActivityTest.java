/*
 * Tests the events screen in two modes, chosen by the intent's "cmd" extra. Without it, the screen
 * shows the day's events with index tables. With "ipo", it shows IPO listings. shows searches the
 * whole view tree for an exact text, and open builds the screen and waits until content is added.
 * The IPO test fetches the same feed from the service URL and uses its first listing as the
 * expected values, so the check does not depend on fixed data. One test runs the screen through
 * pause and resume to prove the events are not added twice.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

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
import util.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class EventCalendarActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /** Whether a TextView under v shows exactly the text. */
    static boolean shows(View v, String text) {
        // Needs the whole text to match, not a substring, and only a TextView can match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        // The search is depth-first, and it stops at the first match found under any child.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Content arrives after setup, so the poll for a first child makes every caller see a filled
     * view.
     */
    static LinearLayout open(Intent intent) {
        EventCalendarActivity a = Robolectric.buildActivity(EventCalendarActivity.class, intent).setup().get();
        LinearLayout content = a.findViewById(R.id.contentView);
        waitFor(() -> content.getChildCount() > 0);
        return content;
    }

    @Test
    public void eventsShowTheDaysIndexTables() {
        // The stub quotes the FTSE at 8500.5, and the table is expected to show it with two
        // decimals, "8500.50".
        StubServer.setPrice("^FTSE", 8500.5);
        LinearLayout content = open(new Intent(RuntimeEnvironment.getApplication(), EventCalendarActivity.class));

        assertTrue(shows(content, "Europe indexes"));
        assertTrue(shows(content, "FTSE 100"));
        assertTrue(shows(content, "8500.50"));
    }

    @Test
    public void eventsAreShownOnceWhenTheUserReturns() {
        ActivityController<EventCalendarActivity> screen = Robolectric.buildActivity(EventCalendarActivity.class).setup();
        LinearLayout content = screen.get().findViewById(R.id.contentView);
        waitFor(() -> content.getChildCount() > 0);
        // The count and first child are recorded before leaving, so a rebuild and a duplicate can
        // each be detected.
        int shown = content.getChildCount();
        View first = content.getChildAt(0);

        // The controller takes the screen out of view and back, which is the path of a user
        // returning to it.
        screen.pause().stop().restart().resume();
        // Waits until the content is either rebuilt (a new first child) or grown. Then the count
        // must be unchanged, so events added a second time fail the test.
        waitFor(() -> content.getChildAt(0) != first || content.getChildCount() > shown);
        assertEquals(shown, content.getChildCount());
    }

    @Test
    public void ipoShowsTheListings() {
        LinearLayout content = open(new Intent(RuntimeEnvironment.getApplication(), EventCalendarActivity.class).putExtra("cmd", "ipo"));
        // The expected listing is the first entry of the first "ipo" group's "data" array in the
        // feed the screen shows.
        JSONObject listing = new JSONObject(UrlReader.rest(DataModel.getServiceUrl() + "/news?cmd=ipo"))
                .getJSONArray("ipo").getJSONObject(0).getJSONArray("data").getJSONObject(0);

        assertTrue(shows(content, "Company Name"));
        // One cell shows the ticker and company name on two lines, joined by a newline.
        assertTrue(shows(content, listing.getString("tick") + "\n" + listing.getString("name")));
        // The price range shows as low and high joined by a hyphen.
        assertTrue(shows(content, listing.getString("low") + "-" + listing.getString("high")));
        assertTrue(shows(content, listing.getString("date")));
    }
}
