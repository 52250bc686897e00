package data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatra.stocktracker.AppLifecyleListener;
import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.MainActivity2;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import util.json.JSONObject;

/**
 * A fresh app for each test (the app keeps its model in statics), the stub server, and waiting
 * for what other threads hand to the main thread.
 */
public class TestEnv {
    public static void reset() {
        // The stub server must be up before its prices are reset to their defaults.
        StubServer.start();
        StubServer.resetPrices();
        // what the previous test's threads still hand to the main thread runs on its own state
        pause(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Croutons queued by the previous test would otherwise show over this one.
        Crouton.cancelAllCroutons();
        DataModel.db = null;
        DataModel.sConf = null;
        DataModel.actInfo = null;
        DataModel.accounts = null;
        Stock.stocks.clear();
        // Close the stream client before dropping it, so it stops handing quotes to the next test.
        if (DataStreamer.client != null)
            DataStreamer.client.close();
        DataStreamer.client = null;
        DataStreamer.connected = false;
        AppLifecyleListener.instance = null;
        // Two AppLifecyleListener classes in different packages each hold an instance; both are
        // cleared.
        com.dorlatra.stocktr.AppLifecyleListener.instance = null;
        MainActivity.instance = null;
        MainActivity2.instance = null;
    }

    /** A new user of the stub server's sign-in stand-in, signed in. */
    public static JSONObject signIn(String name) {
        JSONObject user = new JSONObject(UrlReader.tradeRest(DataModel.getServiceUrl() + "/user?cmd=register",
                new JSONObject().put("username", name).put("password", "secret1")));
        DataModel.setUserInfoMain(user);
        return user;
    }

    /** The shown TextView (or Button) under v with the text, or null. */
    public static View view(View v, String text) {
        // Only shown views match, so a hidden view with the same text is passed over; children are
        // searched in order, depth first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = view(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after about thirty seconds (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass moves the looper's clock 50 ms but sleeps only 20 ms of real time: 1500 × 20
        // ms is the thirty seconds.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            // The real sleep lets other threads, such as server replies, make progress; looper
            // time alone does not.
            pause(20);
        }
        throw new AssertionError("condition not reached");
    }

    static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
    }
}
