/*
 * Tests both portfolio imports through their JavaScript bridges, without loading a real page. Each
 * test builds the import activity and takes the interface object registered on its WebView under
 * the bridge name. It calls doImport as the page would, then waits for the result dialog.
 * assertImported checks the AAPL holding both in the live model and in a model rebuilt from the
 * JSON saved in preferences. It also checks the reported count of imported portfolios.
 */
package com.dorlatra.stocktr;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import data.DataModel;
import data.Stock;
import data.TestEnv;
import data.UrlReader;
import util.json.JSONObject;

/** Google and Yahoo portfolio imports. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /** The model as saved in the preferences. */
    static DataModel saved() {
        // The saved model is the JSON string stored under "output" in the user preferences file,
        // parsed into a new DataModel.
        Application app = RuntimeEnvironment.getApplication();
        String output = app.getSharedPreferences(app.getString(R.string.user_prefs_file), Context.MODE_PRIVATE).getString("output", null);
        return new DataModel(new JSONObject(output));
    }

    /** AAPL of the imported "Stocks" list: 10 shares bought at its previous close, in the model and as saved. */
    static void assertImported() {
        // The check runs on both the live model and the saved one, so an import that changes
        // memory but is never saved fails.
        for (DataModel model : new DataModel[] {DataModel.getDataModel(), saved()}) {
            Stock aapl = model.getPortfolioByName("Stocks").getStock("AAPL");
            assertEquals(10, aapl.quantity, 1e-9);
            // The average price must match to within half a cent.
            assertEquals(184.57, aapl.avgPrice, 0.005);
        }
        // The dialog must report three imported portfolios. Only the start of the message is
        // compared.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Imported 3 portfolios"));
    }

    @Test
    public void googleImportTakesWhatThePageHandsToGoogleImport() {
        ImportGoogle a = Robolectric.buildActivity(ImportGoogle.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // Robolectric's shadow keeps the object passed to addJavascriptInterface, so the test can
        // call the bridge the page would call.
        ImportGoogle.JavaScriptInterface page = (ImportGoogle.JavaScriptInterface) shadowOf(web).getJavascriptInterface("GoogleImport");

        // the import script's result, as the portfolio page hands it on from the web view's bridge thread
        new Thread(() -> page.doImport(UrlReader.read("https://www.stockscripts.example/imgoogleAndroid.js?a", null))).start();

        // The import ends with a dialog, so its appearance marks the point at which the model can
        // be checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertImported();
    }

    @Test
    public void yahooImportReadsThePortfolioPages() {
        ImportYahoo a = Robolectric.buildActivity(ImportYahoo.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        ImportYahoo.JavaScriptInterface page = (ImportYahoo.JavaScriptInterface) shadowOf(web).getJavascriptInterface("YahooImport");

        // Called on the test thread with an empty string. The holdings checked afterwards must
        // therefore come from what the import reads itself.
        page.doImport("");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertImported();
    }
}
