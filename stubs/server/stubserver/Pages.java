// Stand-in server for the app's .example hosts: the HTML pages its web views load, computed from the stub's own data.
package stubserver;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pages of the detail, chart, news and paper-trading screens, for the symbol (tick=, or the
 * whole query as in erchart.html?AAPL) or the user of the request: charts as an SVG line of the
 * closes that /chartService gives, technical indicators of the daily closes, the quote against its
 * ranges, earnings, posted messages, news stories, paper-account orders and the accounts' ranking.
 * The ad pages are empty: the ad stand-in shows no ad.
 */
final class Pages {
    private static final String[] RANGES = { "1d", "5d", "1m", "3m", "6m", "1y", "2y", "5y", "max" };
    private static final long DAY = 86400;
    private static final long[] RANGE_SECONDS = { DAY, 5 * DAY, 30 * DAY, 91 * DAY, 182 * DAY, 365 * DAY, 730 * DAY, 1826 * DAY,
            Long.MAX_VALUE };
    private static final String[][] FIGURES = { { "name", "Name" }, { "price", "Last" }, { "preClose", "Previous close" },
            { "open", "Open" }, { "high", "Day's high" }, { "low", "Day's low" }, { "volume", "Volume" },
            { "avgVolume", "Average volume" }, { "high54w", "52-week high" }, { "low54w", "52-week low" }, { "eps", "EPS" },
            { "pe", "P/E" }, { "div", "Dividend" }, { "yield", "Yield" }, { "cap", "Market cap" } };
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT).withZone(ZoneOffset.UTC);

    private Pages() {
    }

    static boolean serves(String path) {
        return path.endsWith(".html");
    }

    static Object reply(String path, Map<String, String> q, Accounts accounts, Market market) {
        String tick = q.containsKey("tick") || q.size() != 1 ? q.getOrDefault("tick", "") : q.keySet().iterator().next();
        switch (path) {
            case "/ads.html":
            case "/ads2.html":
            case "/topbanner2.html":
                return "<html><body></body></html>";
            case "/news.html":
                return news(null, market);
            case "/tradelog.html":
                return tradeLog(q.getOrDefault("aid", ""), accounts);
            case "/contestlist.html":
                return ranking(q.getOrDefault("userId", ""), accounts, market);
            case "/discuss.html":
            case "/bull.html":
                return messages(tick, null);
            case "/notes.html":
                return messages(tick, q.getOrDefault("userId", ""));
        }
        Map<?, ?> quote = DetailFeeds.quote(tick, market);
        if (quote == null) return StubServer.error("unknown symbol " + tick);
        switch (path) {
            case "/appc2.html":
                return chart(tick, rangeIndex(q.getOrDefault("range", "0")), market);
            case "/appc4.html":
                return chart(tick, List.of(RANGES).indexOf(q.getOrDefault("r", "1d")), market);
            case "/companynews.html":
                return news(tick, market);
            case "/apptechc.html":
                return technical(tick, market);
            case "/analysis.html":
                return analysis(tick, quote);
            case "/report.html":
                return report(tick, quote);
            case "/erchart.html":
                return earnings(tick, market);
            default:
                return StubServer.error("unknown command");
        }
    }

    private static String esc(Object s) {
        return s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A string in single quotes for page script. */
    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static String page(String title, CharSequence body) {
        return "<html><head><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** A table row of cells (th for a header row). */
    private static String row(boolean header, Object... cells) {
        StringBuilder sb = new StringBuilder("<tr>");
        for (Object c : cells)
            sb.append(header ? "<th>" : "<td>").append(esc(c)).append(header ? "</th>" : "</td>");
        return sb.append("</tr>").toString();
    }

    private static int rangeIndex(String text) {
        try {
            return Math.max(0, Math.min(RANGES.length - 1, Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bars of /chartService ({time, open, high, low, close, volume}) covering the range, oldest first. */
    private static List<double[]> bars(String tick, int range, Market market) {
        long seconds = RANGE_SECONDS[Math.max(0, range)];
        int iid = 0;
        while (iid < Charts.BAR_SECONDS.length - 1 && Charts.BAR_SECONDS[iid] * Charts.BARS < seconds)
            iid++;
        List<double[]> bars = new ArrayList<>();
        for (String line : Charts.csv(market, tick, String.valueOf(iid)).split("\n")) {
            String[] f = line.split(",");
            double[] bar = new double[f.length];
            for (int k = 0; k < f.length; k++)
                bar[k] = DetailFeeds.num(f[k]);
            bars.add(bar);
        }
        double last = bars.get(bars.size() - 1)[0];
        List<double[]> inRange = new ArrayList<>();
        for (double[] bar : bars)
            if (last - bar[0] < seconds) inRange.add(bar);
        return inRange;
    }

    /** The closes of the range as an SVG line, with the first and last time and the lowest and highest close. */
    private static String chart(String tick, int range, Market market) {
        List<double[]> bars = bars(tick, range, market);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double[] b : bars) {
            min = Math.min(min, b[4]);
            max = Math.max(max, b[4]);
        }
        StringBuilder points = new StringBuilder();
        for (int k = 0; k < bars.size(); k++) {
            double x = 320.0 * k / Math.max(1, bars.size() - 1), y = max == min ? 80 : 160 * (max - bars.get(k)[4]) / (max - min);
            points.append(String.format(Locale.ROOT, "%.1f,%.1f ", x, y));
        }
        double[] first = bars.get(0), last = bars.get(bars.size() - 1);
        String body = "<svg width=\"320\" height=\"160\" viewBox=\"0 0 320 160\"><polyline fill=\"none\" stroke=\"#1565c0\" "
                + "stroke-width=\"2\" points=\"" + points.toString().trim() + "\"/></svg><table>"
                + row(true, "", "Time", "Close")
                + row(false, "First", TIME.format(Instant.ofEpochSecond((long) first[0])), Market.num(first[4]))
                + row(false, "Last", TIME.format(Instant.ofEpochSecond((long) last[0])), Market.num(last[4]))
                + row(false, "Low", "", Market.num(min)) + row(false, "High", "", Market.num(max)) + "</table>";
        return page(tick + " " + RANGES[Math.max(0, range)], body);
    }

    /** The movers' stories (only tick's when tick is not null); the News tab's page calls its JSInterface.gotoUrl. */
    private static String news(String tick, Market market) {
        StringBuilder body = new StringBuilder("<ul>");
        for (Map<String, String> story : DetailFeeds.stories("movers", market)) {
            if (tick != null && !tick.equals(story.get("tick"))) continue;
            String link = tick == null ? "href=\"" + esc(story.get("link")) + "\""
                    : "href=\"#\" onclick=\"" + esc("JSInterface.gotoUrl(" + js(story.get("link")) + ", " + js(story.get("title"))
                            + "); return false;") + "\"";
            body.append("<li><a ").append(link).append(">").append(esc(story.get("title"))).append("</a> <small>")
                    .append(esc(story.get("pubDate"))).append("</small></li>");
        }
        return page(tick == null ? "News" : tick + " News", body.append("</ul>"));
    }

    private static double sma(List<Double> closes, int n) {
        double sum = 0;
        for (int k = closes.size() - n; k < closes.size(); k++)
            sum += closes.get(k);
        return sum / n;
    }

    private static double ema(List<Double> closes, int n) {
        double ema = closes.get(0), a = 2.0 / (n + 1);
        for (double c : closes)
            ema = a * c + (1 - a) * ema;
        return ema;
    }

    /**
     * RSI here is 100 - 100 / (1 + gains / losses) over plain sums of the last n changes, without
     * the Wilder smoothing of the usual RSI, so values can differ from charting tools; gains of 6
     * and losses of 2 give 100 - 100 / 4 = 75.
     */
    private static double rsi(List<Double> closes, int n) {
        double gain = 0, loss = 0;
        for (int k = closes.size() - n; k < closes.size(); k++) {
            double d = closes.get(k) - closes.get(k - 1);
            if (d > 0) gain += d;
            else loss -= d;
        }
        return loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
    }

    /** Moving averages, MACD and RSI of the daily closes, each with its signal against the last close. */
    private static String technical(String tick, Market market) {
        List<Double> closes = new ArrayList<>();
        for (String line : Charts.csv(market, tick, "5").split("\n"))
            closes.add(DetailFeeds.num(line.split(",")[4]));
        double last = closes.get(closes.size() - 1);
        StringBuilder rows = new StringBuilder(row(true, "Indicator", "Value", "Signal"));
        int buy = 0, sell = 0;
        for (int n : new int[] { 5, 10, 20, 50 }) {
            double v = sma(closes, n);
            rows.append(row(false, "SMA(" + n + ")", Market.num(v), v < last ? "Buy" : "Sell"));
            if (v < last) buy++;
            else sell++;
        }
        for (int n : new int[] { 12, 26 }) {
            double v = ema(closes, n);
            rows.append(row(false, "EMA(" + n + ")", Market.num(v), v < last ? "Buy" : "Sell"));
            if (v < last) buy++;
            else sell++;
        }
        // The MACD signal here is only the sign of the line, while the usual MACD also compares
        // the line with its 9-period EMA, which this stub does not compute.
        double macd = ema(closes, 12) - ema(closes, 26), rsi = rsi(closes, 14);
        rows.append(row(false, "MACD(12,26)", Market.num(macd), macd > 0 ? "Buy" : "Sell"));
        if (macd > 0) buy++;
        else sell++;
        rows.append(row(false, "RSI(14)", Market.num(rsi), rsi > 70 ? "Overbought" : rsi < 30 ? "Oversold" : "Neutral"));
        return page(tick + " Technical", "<p>Last close " + Market.num(last) + ": " + buy + " Buy, " + sell + " Sell</p><table>"
                + rows + "</table>");
    }

    /** Where the last price stands in a low-high range, in percent. */
    private static String position(double last, double low, double high) {
        return high == low ? "-" : Market.num(100 * (last - low) / (high - low)) + "%";
    }

    /** The quote against its day's and 52 weeks' ranges. */
    private static String analysis(String tick, Map<?, ?> q) {
        double last = DetailFeeds.num(q.get("price")), low = DetailFeeds.num(q.get("low")), high = DetailFeeds.num(q.get("high"));
        double low52 = DetailFeeds.num(q.get("low54w")), high52 = DetailFeeds.num(q.get("high54w"));
        String rows = row(false, "Last", Market.num(last)) + row(false, "Change", q.get("change") + " (" + q.get("changePct") + ")")
                + row(false, "Day's range", Market.num(low) + " - " + Market.num(high))
                + row(false, "Position in day's range", position(last, low, high))
                + row(false, "52-week range", Market.num(low52) + " - " + Market.num(high52))
                + row(false, "Position in 52-week range", position(last, low52, high52))
                + row(false, "Below 52-week high", Market.num(100 * (high52 - last) / high52) + "%")
                + row(false, "Above 52-week low", Market.num(100 * (last - low52) / low52) + "%");
        return page(tick + " Analysis", "<table>" + rows + "</table>");
    }

    /** The figures the quote holds for the symbol. */
    private static String report(String tick, Map<?, ?> q) {
        StringBuilder rows = new StringBuilder();
        for (String[] f : FIGURES)
            if (q.containsKey(f[0])) rows.append(row(false, f[1], q.get(f[0])));
        return page(tick + " Financials", "<table>" + rows + "</table>");
    }

    /** The earnings that /usage?cmd=earning serves for the symbol. */
    private static String earnings(String tick, Market market) {
        StringBuilder rows = new StringBuilder(row(true, "Quarter", "Estimate", "Reported", "Surprise", "Surprise %"));
        for (Object o : (List<?>) ((Map<?, ?>) DetailFeeds.earnings(tick, market)).get("earnings")) {
            Map<?, ?> e = (Map<?, ?>) o;
            rows.append(row(false, e.get("date"), e.get("estimate"), e.get("reported"), e.get("surprise"), e.get("surprisePct")));
        }
        return page(tick + " Earnings", "<table>" + rows + "</table>");
    }

    /** The symbol's posted messages, newest first; only user's when user is not null. */
    private static String messages(String tick, String user) {
        List<Map<String, Object>> list = StubServer.messagesOf(tick);
        StringBuilder body = new StringBuilder();
        for (int k = list.size() - 1; k >= 0; k--) {
            Map<String, Object> m = list.get(k);
            if (user != null && !user.equals(m.get("user"))) continue;
            body.append("<p><b>").append(esc(m.get("user"))).append("</b> <small>")
                    .append(TIME.format(Instant.ofEpochMilli((Long) m.get("time")))).append("</small>: ").append(esc(m.get("msg")))
                    .append("</p>");
        }
        return page(user == null ? tick : tick + " Notes", body);
    }

    /** The orders of paper account aid, newest first. */
    private static String tradeLog(String aid, Accounts accounts) {
        List<Map<String, Object>> log = accounts.orderLog(aid);
        StringBuilder rows = new StringBuilder(row(true, "Time", "Symbol", "Action", "Quantity", "Price", "Status"));
        for (int k = log.size() - 1; k >= 0; k--) {
            Map<String, Object> o = log.get(k);
            rows.append(row(false, TIME.format(Instant.ofEpochMilli((Long) o.get("time"))), o.get("symbol"),
                    "1".equals(o.get("act")) ? "Buy" : "Sell", o.get("quantity"), Market.num(DetailFeeds.num(o.get("price"))), o.get("status")));
        }
        return page("Trade Log", "<table>" + rows + "</table>");
    }

    /** The paper accounts ranked by value; the user's own in bold. */
    private static String ranking(String userId, Accounts accounts, Market market) {
        StringBuilder rows = new StringBuilder(row(true, "Rank", "Account", "Value"));
        int rank = 0;
        for (Map<String, Object> a : accounts.ranking(market)) {
            String r = row(false, ++rank, a.get("actNum") + " " + a.get("name"), Market.num((Double) a.get("value")));
            rows.append(userId.equals(a.get("userId")) ? r.replace("<td>", "<td><b>").replace("</td>", "</b></td>") : r);
        }
        return page("Contests", "<table>" + rows + "</table>");
    }
}
