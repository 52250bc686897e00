/*
 * Smoke test for two screens: each is taken through full setup and must have a LinearLayout as the
 * root of its content.
 */
package com.dorlatra.stocktr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens with little of their own: they open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class ListEditActivityTest {

    /**
     * android.R.id.content is the frame that setContentView fills, so its first child is the root
     * of the inflated layout.
     */
    static boolean showsLayout(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout;
    }

    @Test
    public void listEditAndScreenerOpenWithTheirLayouts() {
        assertTrue(showsLayout(Robolectric.buildActivity(ListEditActivity.class).setup().get()));
        assertTrue(showsLayout(Robolectric.buildActivity(StockScreenerActivity.class).setup().get()));
    }
}
