// Stand-in server for the app's .example hosts (tests and the start command run it): chart bars computed from symbols.csv.
package stubserver;

import java.time.Instant;
import java.util.Locale;

/**
 * chartService?tick=SYM&iid=N: 60 bars "epochSec,open,high,low,close,volume", one per line, oldest
 * first. N picks the bar length (0..6: 1, 5, 15, 30 minutes, hourly, daily, weekly; default daily);
 * the closes follow a fixed wave whose size grows with N and end at the symbol's current price.
 * An unknown symbol gets an empty reply.
 */
final class Charts {
    static final long[] BAR_SECONDS = { 60, 300, 900, 1800, 3600, 86400, 604800 };
    static final int BARS = 60;

    private Charts() {
    }

    static String csv(Market market, String symbol, String iidText) {
        Double price = market.price(symbol);
        if (price == null)
            return "";
        int iid = 5;
        try {
            iid = Math.max(0, Math.min(BAR_SECONDS.length - 1, Integer.parseInt(iidText)));
        } catch (NumberFormatException e) {
        }
        long step = BAR_SECONDS[iid];
        long last = Instant.now().getEpochSecond() / step * step;
        double size = 0.005 * (iid + 1);
        StringBuilder sb = new StringBuilder();
        double prevClose = 0;
        for (int k = 0; k < BARS; k++) {
            double close = price * (1 + size * (wave(k, iid) - wave(BARS - 1, iid)));
            double open = k == 0 ? close * (1 - size / 4) : prevClose;
            double high = Math.max(open, close) * (1 + size / 5);
            double low = Math.min(open, close) * (1 - size / 5);
            long volume = 100000L * (1 + (k * 37 + iid * 11) % 17);
            sb.append(last - (BARS - 1 - k) * step).append(',').append(num(open)).append(',').append(num(high))
                    .append(',').append(num(low)).append(',').append(num(close)).append(',').append(volume).append('\n');
            prevClose = close;
        }
        return sb.toString();
    }

    /** A swing plus a slow rise: the shape of the closes. */
    private static double wave(int k, int iid) {
        return Math.sin(0.35 * k + iid) + 0.5 * k / (BARS - 1);
    }

    private static String num(double d) {
        return String.format(Locale.ROOT, "%.4f", d);
    }
}
