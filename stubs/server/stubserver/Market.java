// Stand-in server for the app's .example hosts (tests and the start command run it): quotes and lists computed from symbols.csv.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The symbols of the data file with their current prices; price changes come from setPrice. */
final class Market {
    static final String DATA_FILE = "stubs/server/symbols.csv";

    static final class Row {
        String symbol, name, type, group;
        double price, preClose, open, high, low, high52w, low52w;
        long volume, avgVolume;
        String eps, div, shares; // empty where the symbol has none
        long time; // epoch seconds of the last price change

        double change() {
            return price - preClose;
        }

        /** Currency rates under 50 have 4 decimals (1.0856), other prices (silver's too) 2. */
        int decimals() {
            return type.equals("currency") && price < 50 && !symbol.startsWith("XAG") ? 4 : 2;
        }

        double changePct() {
            return preClose == 0 ? 0 : 100 * change() / preClose;
        }
    }

    private final Map<String, Row> rows = new LinkedHashMap<>();

    /**
     * Reads the data file (header line: symbol,name,type,group,price,preClose,open,high,low,volume,
     * high52w,low52w,avgVolume,eps,div,shares).
     */
    Market(String file) throws IOException {
        load(file);
    }

    /** Back to the data file's prices: what setPrice changed is forgotten. */
    synchronized void reset() throws IOException {
        load(DATA_FILE);
    }

    private void load(String file) throws IOException {
        long now = Instant.now().getEpochSecond();
        List<String> lines = Files.readAllLines(Paths.get(file));
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] f = line.split(",", -1);
            Row r = new Row();
            r.symbol = f[0];
            r.name = f[1];
            r.type = f[2];
            r.group = f[3];
            r.price = Double.parseDouble(f[4]);
            r.preClose = Double.parseDouble(f[5]);
            r.open = Double.parseDouble(f[6]);
            r.high = Double.parseDouble(f[7]);
            r.low = Double.parseDouble(f[8]);
            r.volume = Long.parseLong(f[9]);
            r.high52w = Double.parseDouble(f[10]);
            r.low52w = Double.parseDouble(f[11]);
            r.avgVolume = Long.parseLong(f[12]);
            r.eps = f[13];
            r.div = f[14];
            r.shares = f[15];
            r.time = now;
            rows.put(r.symbol, r);
        }
    }

    static String num(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** A price with the row's decimals. */
    private static String price(Row r, double d) {
        return String.format(Locale.ROOT, "%." + r.decimals() + "f", d);
    }

    /** A quote's changePct ("-0.82%") as a number. */
    static double pct(Object changePct) {
        return Double.parseDouble(changePct.toString().replace("%", ""));
    }

    /** A large amount in thousands (K), millions (M), billions (B) or trillions (T): 2806.2B -> "2.81T". */
    static String money(double d) {
        String[] units = {"", "K", "M", "B", "T"};
        int u = 0;
        while (Math.abs(d) >= 1000 && u < units.length - 1) {
            d /= 1000;
            u++;
        }
        return num(d) + units[u];
    }

    /** Sets a price (the day's and the 52 weeks' high/low follow it) and returns the symbol's new quote line. */
    synchronized String setPrice(String symbol, double price) {
        Row r = rows.get(symbol);
        if (r == null) throw new IllegalArgumentException("unknown symbol " + symbol);
        r.price = price;
        r.high = Math.max(r.high, price);
        r.low = Math.min(r.low, price);
        r.high52w = Math.max(r.high52w, price);
        r.low52w = Math.min(r.low52w, price);
        r.time = Instant.now().getEpochSecond();
        return quote(symbol);
    }

    /** One quote as the socket sends it: a JSON object of strings, or null for an unknown symbol. */
    synchronized String quote(String symbol) {
        Row r = rows.get(symbol);
        if (r == null) return null;
        String size = String.valueOf(Math.max(1, r.volume / 1_000_000) * 100);
        double tick = Math.pow(10, -r.decimals()); // the ask and bid are a tick off the price
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("s", r.symbol);
        q.put("price", price(r, r.price));
        q.put("time", String.valueOf(r.time));
        q.put("name", r.name);
        q.put("open", price(r, r.open));
        q.put("preClose", price(r, r.preClose));
        q.put("high", price(r, r.high));
        q.put("low", price(r, r.low));
        q.put("volume", String.valueOf(r.volume));
        q.put("change", price(r, r.change()));
        q.put("changePct", num(r.changePct()) + "%");
        q.put("high54w", price(r, r.high52w));
        q.put("low54w", price(r, r.low52w));
        q.put("avgVolume", String.valueOf(r.avgVolume));
        if (!r.eps.isEmpty()) {
            q.put("eps", r.eps);
            q.put("pe", num(r.price / Double.parseDouble(r.eps)));
        }
        if (!r.div.isEmpty()) {
            q.put("div", r.div);
            q.put("yield", num(100 * Double.parseDouble(r.div) / r.price) + "%");
        }
        if (!r.shares.isEmpty()) q.put("cap", money(r.price * Long.parseLong(r.shares)));
        q.put("askPrice", price(r, r.price + tick));
        q.put("bidPrice", price(r, r.price - tick));
        q.put("askSize", size);
        q.put("bidSize", size);
        return Json.write(q);
    }

    /** {data:[{group, items:[{tick,name,value,change,changePct,time}]}]} from the futures rows. */
    synchronized Map<String, Object> futures() {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Row r : rows.values()) {
            if (!r.type.equals("future")) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tick", r.symbol);
            item.put("description", r.symbol); // the older screens read the symbol here
            item.put("name", r.name);
            item.put("value", num(r.price));
            item.put("change", num(r.change()));
            item.put("changePct", num(r.changePct()));
            item.put("time", String.valueOf(r.time));
            if (!groups.containsKey(r.group)) groups.put(r.group, new ArrayList<Object>());
            groups.get(r.group).add(item);
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet())
            data.add(Json.obj("group", g.getKey(), "items", g.getValue()));
        return Json.obj("data", data);
    }

    /** {results:[{name:"Top Gainers", ticks}, {name:"Top Losers", ticks}]} from the stock rows. */
    synchronized Map<String, Object> movers() {
        List<Row> stocks = new ArrayList<>();
        for (Row r : rows.values())
            if (r.type.equals("stock")) stocks.add(r);
        stocks.sort(new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return Double.compare(b.changePct(), a.changePct());
            }
        });
        List<String> gainers = new ArrayList<>(), losers = new ArrayList<>();
        for (Row r : stocks)
            if (r.changePct() > 0 && gainers.size() < 5) gainers.add(r.symbol);
        for (int k = stocks.size() - 1; k >= 0; k--)
            if (stocks.get(k).changePct() < 0 && losers.size() < 5) losers.add(stocks.get(k).symbol);
        return Json.obj("results", List.of(
                Json.obj("name", "Top Gainers", "ticks", gainers),
                Json.obj("name", "Top Losers", "ticks", losers)));
    }

    /** {data:[symbols of type crypto]}. */
    synchronized Map<String, Object> crypto() {
        List<String> data = new ArrayList<>();
        for (Row r : rows.values())
            if (r.type.equals("crypto")) data.add(r.symbol);
        return Json.obj("data", data);
    }

    /** {res:[{symbol,name}]}: the symbols whose symbol starts with, or whose name holds, the term. */
    synchronized Map<String, Object> search(String term) {
        String t = term.toLowerCase(Locale.ROOT);
        List<Object> res = new ArrayList<>();
        for (Row r : rows.values())
            if (!t.isEmpty() && (r.symbol.toLowerCase(Locale.ROOT).startsWith(t) || r.name.toLowerCase(Locale.ROOT).contains(t)))
                res.add(Json.obj("symbol", r.symbol, "name", r.name));
        return Json.obj("res", res);
    }

    /** {data:{peers:[other symbols of its type], earnings:[], news:[]}} for a known symbol. */
    synchronized Map<String, Object> snapshot(String symbol) {
        Row row = rows.get(symbol);
        if (row == null) return Json.obj("error", "unknown symbol " + symbol);
        List<String> peers = new ArrayList<>();
        for (Row r : rows.values())
            if (r.type.equals(row.type) && r != row && peers.size() < 4) peers.add(r.symbol);
        return Json.obj("data", Json.obj("peers", peers, "earnings", List.of(), "news", List.of()));
    }

    /** The symbol's current price, or null for an unknown symbol. */
    synchronized Double price(String symbol) {
        Row r = rows.get(symbol);
        return r == null ? null : r.price;
    }
}
