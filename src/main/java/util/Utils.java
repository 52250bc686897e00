package util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlatra.stocktracker.AppLifecyleListener;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import util.json.JSONObject;

/**
 * Helpers shared by the screens of every version.
 */
public class Utils {

    /**
     * True on a weekday from 9:30 to 15:59 New York time, the regular US session.
     */
    public static boolean isUSMktOpen() {
        // The zone is fixed, so the device's own zone does not matter.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Open from minute 570 (9:30) through 959; 16:00 itself is closed. Only weekday and clock
        // are checked, so a weekday holiday counts as open.
        return w != Calendar.SATURDAY && w != Calendar.SUNDAY && minutes >= 9 * 60 + 30 && minutes < 16 * 60;
    }

    /**
     * Sizes a list that sits in a scrolling page to the height of all its rows.
     */
    public static void reLayoutList(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null)
            return;
        int height = 0;
        // rows wrap at the list's width once it has one
        int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), list.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no convertView, every row is built afresh, so the cost grows with the row
            // count.
            View row = adapter.getView(i, null, list);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        setHeight(list, height);
    }

    /**
     * Sizes a list that sits in a scrolling page to its rows, each rowHeight dp high.
     */
    public static void reLayoutList(ListView list, int rowHeight) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null)
            return;
        // dp to pixels: 48 dp at density 2.0 is 96 px; rounding is done once on the total, not per
        // row.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowHeight, list.getResources().getDisplayMetrics());
        setHeight(list, Math.round(px * adapter.getCount()));
    }

    static void setHeight(ListView list, int rowsHeight) {
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // A list not yet in a parent has no layout params and is left as it is.
        if (params == null)
            return;
        // n rows have n − 1 dividers: 5 rows of 40 px with 2 px dividers give 200 + 8 = 208.
        params.height = rowsHeight + list.getDividerHeight() * Math.max(0, list.getAdapter().getCount() - 1);
        list.setLayoutParams(params);
        list.requestLayout();
    }

    public static void showMsg(String msg) {
        showMsg(msg, Style.INFO);
    }

    /**
     * Shows the message on the activity in front; may be called from any thread.
     */
    public static void showMsg(final String msg, final Style style) {
        // With no activity in front the message only goes to standard output.
        final Activity activity = AppLifecyleListener.instance == null ? null : AppLifecyleListener.instance.activity;
        if (activity == null) {
            System.out.println(msg);
            return;
        }
        // Crouton views must be built on the UI thread; runOnUiThread runs at once when already on
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Crouton.makeText(activity, msg, style).show();
            }
        });
    }

    /**
     * A capital-letter or dotted root, optional spaces, yymmdd, C or P, then an eight-digit strike
     * in thousandths.
     */
    static final Pattern OPTION = Pattern.compile("^([A-Z.]+?)\\s*(\\d{2})(\\d{2})(\\d{2})([CP])(\\d{8})$");

    /**
     * Reads an OCC option symbol such as AAPL  210917C00150000 into symbol, right (Call/Put),
     * year, month, day and strike; null when the text is no option symbol.
     */
    public static JSONObject decodeOptionSymbol(String symbol) {
        // A null symbol throws at trim.
        Matcher m = OPTION.matcher(symbol.trim());
        if (!m.matches())
            return null;
        JSONObject option = new JSONObject();
        option.put("symbol", m.group(1));
        // Two-digit years are read as 20yy.
        option.put("year", "20" + m.group(2));
        option.put("month", m.group(3));
        option.put("day", m.group(4));
        option.put("right", m.group(5).equals("C") ? "Call" : "Put");
        // 00150000 gives 150.000, printed "150"; 00012500 gives "12.5".
        option.put("strike", new java.math.BigDecimal(m.group(6)).movePointLeft(3).stripTrailingZeros().toPlainString());
        return option;
    }
}
