/*
 * One Robolectric test fills the add-trade form for NVDA and presses done. The screen must then
 * finish, the trade must be appended to the current portfolio list with its symbol, action,
 * quantity and price, and the list must hold a stock for that symbol.
 */
package com.dorlatra.stocktr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.Portfolio;
import data.TestEnv;
import data.Trade;

@RunWith(RobolectricTestRunner.class)
public class AddTradeActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tradeIsRecordedOnTheCurrentList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTradeActivity.class).putExtra("ticker", "NVDA");
        AddTradeActivity add = Robolectric.buildActivity(AddTradeActivity.class, intent).setup().get();
        // Buy is chosen before the fields are filled; the recorded action type is expected to be
        // "Buy".
        add.findViewById(R.id.btnBuy).performClick();
        ((EditText) add.findViewById(R.id.txtQuantity)).setText("4");
        ((EditText) add.findViewById(R.id.txtPrice)).setText("850.5");
        ((EditText) add.findViewById(R.id.txtCommission)).setText("1");
        ((EditText) add.findViewById(R.id.txtDate)).setText("2024-05-01");
        add.findViewById(R.id.donebutton).performClick();

        assertTrue(add.isFinishing());
        Portfolio list = DataModel.getDataModel().getCurList();
        // The trade is taken from the end of the list, where the new one is expected to be
        // appended.
        Trade t = list.trades.get(list.trades.size() - 1);
        assertEquals("NVDA", t.symbol);
        assertEquals("Buy", t.actType);
        assertEquals(4.0, t.quantity, 0);
        // A delta of 0 works because 850.5 has an exact binary form, so parsing the field text
        // must give exactly that value.
        assertEquals(850.5, t.price, 0);
        assertNotNull(list.getStock("NVDA"));
    }
}
