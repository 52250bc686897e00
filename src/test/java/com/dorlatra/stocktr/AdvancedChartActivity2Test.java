/*
 * Robolectric tests check the chart screen's series against the stub chart service. The test
 * fetches the same reply itself through UrlReader, using the daily-bar query (iid=5) that it
 * expects the chart to send. series looks up a series by name across every chart area, and closes
 * parses the fifth comma-separated field of each reply line. The tests check that the close series
 * matches, that a timeframe pick swaps points only when the main looper runs, and that an SMA
 * overlay added in settings survives a restart and averages 26 closes.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

import data.DataModel;
import data.TestEnv;
import data.UrlReader;

@RunWith(RobolectricTestRunner.class)
public class AdvancedChartActivity2Test {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    static AdvancedChartActivity2 open(String symbol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedChartActivity2.class).putExtra("ticker", symbol);
        return Robolectric.buildActivity(AdvancedChartActivity2.class, intent).setup().get();
    }

    static AbstractSeries series(AdvancedChartActivity2 a, String name) {
        for (Area area : a.getStockChartView().getAreas())
            for (AbstractSeries s : area.getSeries())
                if (name.equals(s.getName()))
                    return s;
        // Fails the test with the name that no area holds.
        throw new AssertionError("no series " + name);
    }

    /** The close column of the stub's chart reply (daily bars, the chart's default). */
    static double[] closes(String symbol) {
        String[] lines = UrlReader.read(DataModel.getServiceUrl() + "/chartService?tick=" + symbol + "&iid=5", null).split("\n");
        double[] c = new double[lines.length];
        for (int i = 0; i < lines.length; i++)
            c[i] = Double.parseDouble(lines[i].split(",")[4]);
        return c;
    }

    @Test
    public void closeSeriesHoldsTheServiceCloses() {
        AdvancedChartActivity2 a = open("MSFT");
        double[] closes = closes("MSFT");
        AbstractSeries close = series(a, "close");
        // Points arrive after a background download, so the test polls until the count matches the
        // reply.
        waitFor(() -> close.getPointCount() == closes.length);
        for (int i = 0; i < closes.length; i++)
            assertEquals(closes[i], close.getPointAt(i).getValue(), 1e-9);
    }

    @Test
    public void theTimeframePickRefillsTheSeriesOnTheUiThread() throws Exception {
        AdvancedChartActivity2 a = open("MSFT");
        double[] closes = closes("MSFT");
        AbstractSeries close = series(a, "close");
        waitFor(() -> close.getPointCount() == closes.length);
        // The first point object is kept so that its replacement can be detected by identity
        // rather than by value.
        Object firstPoint = close.getPointAt(0);

        shadowOf(a).clickMenuItem(R.id.time_frame);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.daily));
        // the download ends meanwhile; the chart, drawn on the UI thread, still has its points
        Thread.sleep(3000);
        // The download has finished by now, but its result is still queued on the main looper, so
        // the old point must still be in place.
        assertSame(firstPoint, close.getPointAt(0));
        // Running the queued tasks applies the new data: a different first point object and the
        // same count as the reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstPoint, close.getPointAt(0));
        assertEquals(closes.length, close.getPointCount());
    }

    @Test
    public void smaOverlayChosenInSettingsIsComputedFromTheCloses() {
        ActivityController<ChartSettingActivity> settings = Robolectric.buildActivity(ChartSettingActivity.class).setup();
        ChartSettingActivity s = settings.get();
        s.findViewById(R.id.addOverlay).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sma));
        LinearLayout rows = s.findViewById(R.id.overlays);
        // The added overlay defaults to a period of 26, which its row name shows.
        assertEquals("Simple moving average(26)", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // the user leaves the settings and comes back
        settings.pause().stop().restart().resume();
        // Coming back to the settings must not add a second row for the same overlay.
        assertEquals(1, rows.getChildCount());
        shadowOf(s).clickMenuItem(R.id.action_done);
        assertTrue(s.isFinishing());

        AdvancedChartActivity2 a = open("GOOGL");
        double[] closes = closes("GOOGL");
        AbstractSeries sma = series(a, "sma");
        waitFor(() -> sma.getPointCount() == closes.length);
        // Each point from index 25 on is the mean of 26 closes, closes[i-25] through closes[i].
        // For i = 25, that is closes[0] through closes[25] divided by 26.
        for (int i = 25; i < closes.length; i++) {
            double sum = 0;
            for (int j = i - 25; j <= i; j++)
                sum += closes[j];
            assertEquals(sum / 26, sma.getPointAt(i).getValue(), 1e-6);
        }
        // Index 24 has only 25 closes up to it, too few for a 26-close average, so it must hold
        // NaN.
        assertTrue(Double.isNaN(sma.getPointAt(24).getValue()));
    }
}
