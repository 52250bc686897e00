// Stand-in server for the app's .example hosts: news feeds (RSS) and earnings computed from the market's symbols.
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
 * /rss?feed=movers|gainers|losers: an RSS 2.0 channel with one item per stock whose price moved
 * (gainers: up, losers: down), biggest move first, each linking to /rss/story?tick= on the same
 * news host, a page on the stock's move. /usage?cmd=earning&tk=: the last four quarters' earnings of a
 * stock, computed from its current and previous close ({earnings:[{date, estimate, reported,
 * surprise, surprisePct}]}, empty for other kinds of symbol).
 */
final class DetailFeeds {
    private static final String HOST = "https://www.market-data.example";
    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ROOT)
            .withZone(ZoneOffset.UTC);

    private DetailFeeds() {
    }

    static boolean serves(String path, Map<String, String> q) {
        return path.equals("/rss") || path.equals("/rss/story") || path.equals("/usage") && "earning".equals(q.get("cmd"));
    }

    static Object reply(String path, Map<String, String> q, Market market) {
        if (path.equals("/usage")) return earnings(q.getOrDefault("tk", ""), market);
        if (path.equals("/rss/story")) return story(q.getOrDefault("tick", ""), market);
        return feed(q.getOrDefault("feed", "movers"), market);
    }

    /** Symbol -> type ("stock", "index", ...) of the data file's rows, in file order. */
    private static Map<String, String> types() {
        try {
            Map<String, String> types = new LinkedHashMap<>();
            List<String> lines = Files.readAllLines(Paths.get(Market.DATA_FILE));
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split(",", -1);
                if (f.length > 2) types.put(f[0], f[2]);
            }
            return types;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The symbol's current quote (strings: price, preClose, change, changePct, name, time...), or null. */
    static Map<?, ?> quote(String symbol, Market market) {
        String q = market.quote(symbol);
        return q == null ? null : (Map<?, ?>) Json.parse(q);
    }

    static double num(Object o) {
        return Double.parseDouble(o.toString());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object feed(String feed, Market market) {
        String title;
        switch (feed) {
            case "movers": title = "Market Movers"; break;
            case "gainers": title = "Top Gainers"; break;
            case "losers": title = "Top Losers"; break;
            default: return StubServer.error("unknown feed " + feed);
        }
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(title).append("</title><link>").append(HOST).append("/rss?feed=").append(feed)
                .append("</link><description>Stocks that moved today</description>\n");
        for (Map<String, String> story : stories(feed, market))
            rss.append("<item><title>").append(xml(story.get("title"))).append("</title><link>").append(xml(story.get("link")))
                    .append("</link><pubDate>").append(story.get("pubDate")).append("</pubDate></item>\n");
        return rss.append("</channel></rss>\n").toString();
    }

    /**
     * The stories of a feed (movers, gainers or losers): {tick, title, link, pubDate} for each stock
     * whose price moved, biggest move first.
     */
    static List<Map<String, String>> stories(String feed, Market market) {
        List<Map<?, ?>> items = new ArrayList<>();
        for (Map.Entry<String, String> e : types().entrySet()) {
            if (!e.getValue().equals("stock")) continue;
            Map<?, ?> q = quote(e.getKey(), market);
            double change = q == null ? 0 : num(q.get("change"));
            if (change == 0 || feed.equals("gainers") && change < 0 || feed.equals("losers") && change > 0) continue;
            items.add(q);
        }
        items.sort(new Comparator<Map<?, ?>>() {
            public int compare(Map<?, ?> a, Map<?, ?> b) {
                return Double.compare(Math.abs(Market.pct(b.get("changePct"))), Math.abs(Market.pct(a.get("changePct"))));
            }
        });
        List<Map<String, String>> stories = new ArrayList<>();
        for (Map<?, ?> q : items) {
            double change = num(q.get("change"));
            String text = String.format(Locale.ROOT, "%s %s %s %s to %s", q.get("s"), q.get("name"), change > 0 ? "up" : "down",
                    q.get("changePct").toString().replace("-", ""), q.get("price"));
            Map<String, String> story = new LinkedHashMap<>();
            story.put("tick", q.get("s").toString());
            story.put("title", text);
            story.put("link", HOST + "/rss/story?tick=" + q.get("s"));
            story.put("pubDate", RFC_822.format(Instant.ofEpochSecond(Long.parseLong(q.get("time").toString()))));
            stories.add(story);
        }
        return stories;
    }

    private static Object story(String tick, Market market) {
        Map<?, ?> q = quote(tick, market);
        if (q == null) return StubServer.error("unknown symbol " + tick);
        return "<html><body><h3>" + xml(tick + " " + q.get("name")) + "</h3><p>Last " + q.get("price") + ", change "
                + q.get("change") + " (" + q.get("changePct") + ") from the previous close of " + q.get("preClose")
                + ".</p></body></html>";
    }

    static Object earnings(String tick, Market market) {
        Map<?, ?> q = quote(tick, market);
        if (q == null) return StubServer.error("unknown symbol " + tick);
        List<Object> earnings = new ArrayList<>();
        if ("stock".equals(types().get(tick))) {
            // Quarterly earnings per share of a price/earnings ratio of 20, shrinking 4% a quarter going back;
            // the estimate is made from the previous close, so the surprise follows the day's move.
            double price = num(q.get("price")), preClose = num(q.get("preClose"));
            LocalDate end = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
            end = end.withMonth((end.getMonthValue() - 1) / 3 * 3 + 1).minusDays(1); // end of the last full quarter
            for (int k = 0; k < 4; k++) {
                double reported = price / 80 * (1 - 0.04 * k), estimate = preClose / 80 * (1 - 0.04 * k);
                double surprise = reported - estimate;
                earnings.add(Json.obj("date", end.toString(), "estimate", Market.num(estimate), "reported", Market.num(reported),
                        "surprise", Market.num(surprise), "surprisePct", Market.num(100 * surprise / estimate) + "%"));
                end = end.withDayOfMonth(1).minusMonths(2).minusDays(1);
            }
        }
        return Json.obj("earnings", earnings);
    }
}
