/*
 * Robolectric tests of the holdings editor, driven the way a user would drive it. Each test resets
 * the test environment and reloads DataModel, then opens EditPorffoliotActivity and waits until
 * its list shows three rows. It taps the shares button of the second row, which the first test
 * proves is AAPL's, then fills the prompt, confirms it and presses done. The holding is then read
 * back from DataModel's current list. The second test runs under a German locale, where a decimal
 * is typed with a comma.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import data.DataModel;
import data.Stock;
import data.TestEnv;

/** Editing one list: shares and average price through the holdings prompt. */
@RunWith(RobolectricTestRunner.class)
public class EditPorffoliotActivityTest {

    @Before
    public void freshApp() {
        // The reset runs before init, so the model is built after the reset and nothing from the
        // previous test's state is read.
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sharesAndPriceEnteredForAStockChangeItsHolding() {
        EditPorffoliotActivity edit = Robolectric.buildActivity(EditPorffoliotActivity.class).setup().get();
        ListView list = edit.getListView();
        // The rows appear after setup returns, so the test polls until all three exist before it
        // touches row 1.
        waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(1).findViewById(R.id.shares).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.shares)).setText("10");
        ((EditText) prompt.findViewById(R.id.avgprice)).setText("150.5");
        // The positive button saves both fields of the prompt at once: 10 shares at an average
        // price of 150.5.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper runs only when it is idled, so the button's new text is
        // checked after this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", ((Button) list.getChildAt(1).findViewById(R.id.shares)).getText().toString());
        // The model is read only after done, which is the point at which the entered values are
        // expected to be stored.
        edit.findViewById(R.id.donebutton).performClick();

        Stock aapl = DataModel.getDataModel().getCurList().getStock("AAPL");
        assertEquals(10.0, aapl.quantity, 0);
        assertEquals(150.5, aapl.avgPrice, 0);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void holdingsAreReadInTheLocaleShownAndTextThatIsNoNumberChangesNothing() {
        EditPorffoliotActivity edit = Robolectric.buildActivity(EditPorffoliotActivity.class).setup().get();
        ListView list = edit.getListView();
        waitFor(() -> list.getChildCount() == 3);
        Button shares = list.getChildAt(1).findViewById(R.id.shares);
        String shown = shares.getText().toString();

        // An empty entry is not a number, so the shown shares stay as they were. "12,5" is read
        // with the German comma, so the button shows it as typed.
        for (String entered : new String[] {"", "12,5"}) {
            shares.performClick();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) prompt.findViewById(R.id.shares)).setText(entered);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Traced: for "" the button must still show the value read before the loop, and for
            // "12,5" it must show "12,5".
            assertEquals(entered.isEmpty() ? shown : entered, shares.getText().toString());
        }
        edit.findViewById(R.id.donebutton).performClick();
        // The comma entry is stored as the number 12.5, not as 125 or 12.
        assertEquals(12.5, DataModel.getDataModel().getCurList().getStock("AAPL").quantity, 0);
    }
}
