/*
 * Tests the list picker home screen. The adapter labels each list with its name and its stock
 * count. Tapping a row starts StockListActivity on that list. The add button's prompt creates a
 * list that is both added to DataModel and saved. Robolectric records started activities instead
 * of launching them, so the test builds the next screen from the recorded intent.
 */
package com.dorlatra.stocktr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import data.DataModel;
import data.Portfolio;
import data.TestEnv;

/** The old home: its lists, and a new list through the prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsTheSavedPortfoliosAndOpensTheTappedOne() {
        // Tech holds one stock, MSFT, and is added after My Stocks.
        DataModel.getDataModel().addPortfolio(new Portfolio("Tech").addStock("MSFT"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lists = home.findViewById(R.id.watchlist);
        assertEquals(2, lists.getAdapter().getCount());
        // Each label is the list name followed by its stock count in parentheses: My Stocks holds
        // 3 stocks and Tech holds 1.
        assertEquals("My Stocks (3)", lists.getAdapter().getItem(0));
        assertEquals("Tech (1)", lists.getAdapter().getItem(1));

        // A click on position 1 with no view is enough here, because only the position and id
        // reach the listener.
        lists.performItemClick(null, 1, 1);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), next.getComponent().getClassName());
        StockListActivity screen = Robolectric.buildActivity(StockListActivity.class, next).setup().get();
        // The intent alone carries the choice, since the built screen titles itself with Tech.
        assertEquals("Tech", screen.getTitle().toString());
    }

    @Test
    public void aNewListMadeThroughThePromptIsSaved() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.addButton).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's field is found by type, as the first EditText under the dialog's decor
        // view.
        EditText name = (EditText) StockListActivityTest.viewOf(prompt.getWindow().getDecorView(), EditText.class);
        name.setText("Growth");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button before the list and the saved
        // data are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("My Stocks", "Growth"), DataModel.getDataModel().getPorfoliosList());
        assertEquals("Growth (0)", ((ListView) home.findViewById(R.id.watchlist)).getAdapter().getItem(1));
        // The saved JSON under "output" must contain the new name in quotes. The whole string is
        // the failure message, so a failure shows what was saved.
        String saved = home.getSharedPreferences(home.getString(R.string.user_prefs_file), Context.MODE_PRIVATE).getString("output", "");
        assertTrue(saved, saved.contains("\"Growth\""));
    }
}
