/*
 * Tests the list editor's two gestures: a drag by a row's grip and a tap on a row's remove button.
 * Two lists are added to the default one, EditPortfolios is opened and drag sends a real touch
 * sequence to its DragNDropListView. Once done is pressed, the test reads the resulting order from
 * DataModel and checks that the screen finishes. name and drag read row views by position, so they
 * need the rows to be laid out first.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktr.listedit.DragNDropListView;
import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import data.DataModel;
import data.Portfolio;
import data.TestEnv;

/** Editing the lists: dragging a list to a new place and removing one. */
@RunWith(RobolectricTestRunner.class)
public class EditPortfoliosTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reorderingAndRemovingListsChangesTheOrderInDataModel() {
        DataModel dm = DataModel.getDataModel();
        dm.addPortfolio(new Portfolio("Tech"));
        dm.addPortfolio(new Portfolio("Energy"));
        // The two lists are added before the screen opens, so they are part of its first build.
        EditPortfolios edit = Robolectric.buildActivity(EditPortfolios.class).setup().get();
        DragNDropListView list = (DragNDropListView) edit.getListView();
        // Three rows: My Stocks, followed by Tech and Energy in the order they were added.
        waitFor(() -> list.getChildCount() == 3);

        // Row 2, Energy, is dropped on row 0. The order becomes Energy, My Stocks, Tech, which the
        // two checks below confirm.
        drag(list, 2, 0);
        // The drop reorders the rows after the touch events return, so the test polls on the moved
        // row instead of reading it at once.
        waitFor(() -> "Tech".equals(name(list, 2)));
        assertEquals("Energy", name(list, 0));
        // Removing row 2 drops Tech, which leaves Energy and My Stocks in that order.
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        edit.findViewById(R.id.donebutton).performClick();

        assertEquals(Arrays.asList("Energy", "My Stocks"), dm.getPorfoliosList());
        assertTrue(edit.isFinishing());
    }

    /**
     * Returns "" when no row exists at that position, so a poll run while rows are rebuilt gets an
     * empty name rather than a NullPointerException.
     */
    static String name(ListView list, int row) {
        View v = list.getChildAt(row);
        return v == null ? "" : ((TextView) v.findViewById(R.id.TextView01)).getText().toString();
    }

    /** Takes the row by its grip and drops it on row {@code to}, as a finger would. */
    static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from), target = list.getChildAt(to);
        View grip = row.findViewById(R.id.dragHandle);
        // The press lands at the middle of the grip across and at the middle of the row down, so
        // the list sees it on the handle.
        float x = grip.getLeft() + grip.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f, toY = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, two moves 50 ms apart (halfway to the target, then on its centre) and up, all with
        // the same down time, form one gesture instead of a jump.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
