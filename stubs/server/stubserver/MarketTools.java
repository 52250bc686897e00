// Stand-in server for the app's .example hosts (tests and the start command run it): the older screens' market tools, computed from symbols.csv.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Currency orders (recorded in the paper account of Accounts), the event and IPO calendar, market
 * scans and market lists, the Google import script's result and the Yahoo portfolio pages. Rows
 * are those of the data file with their current quotes from Market, so price changes show.
 */
final class MarketTools {
    private static final String[][] PORTFOLIOS = {{"stock", "Stocks"}, {"etf", "ETFs"}, {"crypto", "Crypto"}};
    private static final Map<String, String> TYPE_NAMES = new LinkedHashMap<>();
    static {
        TYPE_NAMES.put("stock", "stocks");
        TYPE_NAMES.put("etf", "ETFs");
        TYPE_NAMES.put("index", "indexes");
        TYPE_NAMES.put("future", "futures");
        TYPE_NAMES.put("crypto", "crypto currencies");
        TYPE_NAMES.put("currency", "currencies");
    }

    private MarketTools() {
    }

    /** The requests answered here. */
    static boolean serves(String path, Map<String, String> q) {
        String cmd = q.getOrDefault("cmd", "");
        switch (path) {
            case "/service":
                return cmd.equals("openOrder") && q.containsKey("data");
            case "/news":
                return cmd.equals("events") || cmd.equals("ipo");
            case "/screener":
                return cmd.equals("mkts") || cmd.equals("relmktscans");
            case "/imgoogleAndroid.js":
                return true;
            default:
                return path.matches("/portfolio/pf_\\d+/view/v2");
        }
    }

    static Object reply(String path, Map<String, String> q, Accounts accounts, Market market) {
        String cmd = q.getOrDefault("cmd", "");
        switch (path) {
            case "/service":
                return currencyOrder(accounts, q.get("data"), market);
            case "/news":
                return cmd.equals("ipo") ? ipo(market) : events(market);
            case "/screener":
                return cmd.equals("mkts") ? mkts(market) : market.movers();
            case "/imgoogleAndroid.js":
                return googleImport(market);
            default:
                return yahooPage(Integer.parseInt(path.replaceAll("/portfolio/pf_(\\d+)/.*", "$1")), market);
        }
    }

    /** The data file's rows of a type (all for null) as the socket quotes them, plus "type" and "group". */
    private static List<Map<String, Object>> rows(Market market, String type) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(Market.DATA_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",", -1);
            if (line.isBlank() || (type != null && !f[2].equals(type))) continue;
            String quote = market.quote(f[0]);
            if (quote == null) continue;
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) Json.parse(quote);
            row.put("type", f[2]);
            row.put("group", f[3]);
            rows.add(row);
        }
        return rows;
    }

    private static double num(Map<String, Object> row, String key) {
        return Double.parseDouble(row.get(key).toString());
    }

    /**
     * data=<order JSON {symbol, quantity, type "1" buy / "2" sell, aid}>: a market order of the paper
     * account aid at the current rate; {status:0} or {status:1, error}.
     */
    static Map<String, Object> currencyOrder(Accounts accounts, String data, Market market) {
        Object parsed;
        try {
            parsed = Json.parse(data);
        } catch (RuntimeException e) {
            return Json.obj("status", 1, "error", "data: " + e.getMessage());
        }
        if (!(parsed instanceof Map)) return Json.obj("status", 1, "error", "data must be an object");
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet())
            body.put(e.getKey().toString(), e.getValue());
        body.put("price", "0");
        Object reply;
        try {
            reply = accounts.service("openOrder", Map.of(), body, market);
        } catch (NumberFormatException e) {
            return Json.obj("status", 1, "error", "quantity must be a number");
        }
        if (reply instanceof Map && ((Map<?, ?>) reply).containsKey("error"))
            return Json.obj("status", 1, "error", ((Map<?, ?>) reply).get("error"));
        return Json.obj("status", 0);
    }

    /** {events:[{date, events:[{time, name, data:[[cells]]}]}]}: today, one event per index group with its indexes. */
    static Map<String, Object> events(Market market) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> r : rows(market, "index")) {
            String group = r.get("group").toString();
            if (!groups.containsKey(group)) groups.put(group, new ArrayList<Map<String, Object>>());
            groups.get(group).add(r);
        }
        List<Object> events = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            List<Object> data = new ArrayList<>();
            data.add(List.of("Index", "Last", "Change", "Change %"));
            long time = 0;
            for (Map<String, Object> r : g.getValue()) {
                data.add(List.of(r.get("name"), r.get("price"), r.get("change"), r.get("changePct")));
                time = Math.max(time, (long) num(r, "time"));
            }
            String hhmm = DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(time).atZone(ZoneOffset.UTC));
            events.add(Json.obj("time", hhmm, "name", g.getKey() + " indexes", "data", data));
        }
        String day = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("EEEE, MMM d, yyyy", Locale.US));
        return Json.obj("events", List.of(Json.obj("date", day, "events", events)));
    }

    /** {ipo:[{data:[{tick, name, low, high, date}]}]}: the stocks, one a day from tomorrow, priced in today's range. */
    static Map<String, Object> ipo(Market market) {
        List<Object> data = new ArrayList<>();
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        for (Map<String, Object> r : rows(market, "stock")) {
            day = day.plusDays(1);
            data.add(Json.obj("tick", r.get("s"), "name", r.get("name"), "low", r.get("low"), "high", r.get("high"),
                    "date", day.toString()));
        }
        return Json.obj("ipo", List.of(Json.obj("data", data)));
    }

    /** {results:{bull:[{name, ticks}], bear:[...]}}: per type, the rising symbols (most first) and the falling ones. */
    static Map<String, Object> mktscans(Market market) {
        List<Object> bull = new ArrayList<>(), bear = new ArrayList<>();
        for (Map.Entry<String, String> type : TYPE_NAMES.entrySet()) {
            String label = type.getValue();
            List<Map<String, Object>> rows = rows(market, type.getKey());
            rows.sort(new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(Market.pct(b.get("changePct")), Market.pct(a.get("changePct")));
                }
            });
            List<Object> up = new ArrayList<>(), down = new ArrayList<>();
            for (Map<String, Object> r : rows)
                if (num(r, "change") > 0) up.add(r.get("s"));
            for (int k = rows.size() - 1; k >= 0; k--)
                if (num(rows.get(k), "change") < 0) down.add(rows.get(k).get("s"));
            if (!up.isEmpty()) bull.add(Json.obj("name", "Rising " + label, "ticks", up));
            if (!down.isEmpty()) bear.add(Json.obj("name", "Falling " + label, "ticks", down));
        }
        return Json.obj("results", Json.obj("bull", bull, "bear", bear));
    }

    /** {results:[{label, mkt}]}: the groups of the index rows. */
    static Map<String, Object> mkts(Market market) {
        List<String> groups = new ArrayList<>();
        for (Map<String, Object> r : rows(market, "index"))
            if (!groups.contains(r.get("group").toString())) groups.add(r.get("group").toString());
        List<Object> results = new ArrayList<>();
        for (String g : groups)
            results.add(Json.obj("label", g + " markets", "mkt", g));
        return Json.obj("results", results);
    }

    /** Shares held of the k-th symbol of an imported portfolio. */
    private static int shares(int k) {
        return 10 * (k + 1);
    }

    /** What the import script hands to GoogleImport.doImport: [{name, stocks:[{tick, share, price}]}], bought at the previous close. */
    static String googleImport(Market market) {
        List<Object> portfolios = new ArrayList<>();
        for (String[] p : PORTFOLIOS) {
            List<Object> stocks = new ArrayList<>();
            for (Map<String, Object> r : rows(market, p[0]))
                stocks.add(Json.obj("tick", r.get("s"), "share", String.valueOf(shares(stocks.size())), "price", r.get("preClose")));
            portfolios.add(Json.obj("name", p[1], "stocks", stocks));
        }
        return Json.write(portfolios);
    }

    private static String esc(Object s) {
        return s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Portfolio page n: the list of portfolio names (class fin-portfolio) and portfolio n's table of
     * 12 cells a row (symbol, name, last, change, change %, time, shares, value, gain, gain %, day's
     * gain, cost), the holdings bought at the previous close.
     */
    static String yahooPage(int n, Market market) {
        StringBuilder html = new StringBuilder("<html><head><title>My Portfolios</title></head><body><ul>");
        for (int i = 0; i < PORTFOLIOS.length; i++)
            html.append("<li class=\"fin-portfolio\"><a href=\"/portfolio/pf_").append(i + 1).append("/view/v2\">")
                    .append(esc(PORTFOLIOS[i][1])).append("</a></li>");
        html.append("</ul>");
        if (n >= 1 && n <= PORTFOLIOS.length) {
            html.append("<table class=\"yfi_portfolios_multiquote sortable yfi_table_row_order\"><tr>");
            for (String h : List.of("Symbol", "Name", "Last", "Change", "Change %", "Time", "Shares", "Value", "Gain", "Gain %",
                    "Day's Gain", "Cost"))
                html.append("<th>").append(h).append("</th>");
            html.append("</tr>");
            int k = 0;
            for (Map<String, Object> r : rows(market, PORTFOLIOS[n - 1][0])) {
                int shares = shares(k++);
                double price = num(r, "price"), cost = num(r, "preClose") * shares, value = price * shares;
                String time = DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond((long) num(r, "time")).atZone(ZoneOffset.UTC));
                html.append("<tr>");
                for (Object cell : List.of(r.get("s"), r.get("name"), r.get("price"), r.get("change"), r.get("changePct"), time,
                        shares, Market.num(value), Market.num(value - cost), Market.num(100 * (value - cost) / cost) + "%",
                        Market.num(num(r, "change") * shares), Market.num(cost)))
                    html.append("<td>").append(esc(cell)).append("</td>");
                html.append("</tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }
}
