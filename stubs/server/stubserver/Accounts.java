// Stand-in server for the app's .example hosts: users (a plain sign-in stand-in), their tracker lists and paper accounts.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in is a plain stand-in: register makes an account, login checks its password. Each user
 * keeps the watch lists the tracker commands store and one paper-trading account.
 */
final class Accounts {
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by user name, with "password"
    private final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>(); // by userId
    private final Map<String, Map<String, Object>> paper = new LinkedHashMap<>(); // by userId
    private final Map<String, List<Map<String, Object>>> logs = new LinkedHashMap<>(); // orders by aid, oldest first
    private int lastId;

    private static Map<String, Object> error(String msg) {
        return Json.obj("error", msg);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static double num(Object o) {
        return Double.parseDouble(str(o));
    }

    /** The list's server id as text ("" for a list the server has not stored yet). */
    private static String wid(Map<?, ?> list) {
        return list.get("wid") == null ? "" : String.valueOf((long) num(list.get("wid")));
    }

    /** register / login with {username, password}: the user object, without its password. */
    synchronized Object user(String cmd, Map<?, ?> body) {
        String name = str(body.get("username")), password = str(body.get("password"));
        Map<String, Object> user = users.get(name);
        if (cmd.equals("register")) {
            if (name.isEmpty() || password.isEmpty()) return error("user name and password are required");
            if (user != null) return error("user " + name + " exists");
            user = Json.obj("userId", String.valueOf(++lastId), "name", name, "email", name.contains("@") ? name : "", "type", "1",
                    "password", password);
            users.put(name, user);
        } else if (!cmd.equals("login")) {
            return error("unknown command");
        } else if (user == null || !user.get("password").equals(password)) {
            return error("wrong user name or password");
        }
        Map<String, Object> reply = new LinkedHashMap<>(user);
        reply.remove("password");
        return reply;
    }

    /** loadData, newlist and deleteList on the lists of the body's userId. */
    synchronized Object tracker(String cmd, Map<?, ?> body) {
        String userId = str(body.get("userId"));
        if (userId.isEmpty()) return error("not signed in");
        if (!lists.containsKey(userId)) lists.put(userId, new ArrayList<Map<String, Object>>());
        List<Map<String, Object>> mine = lists.get(userId);
        Map<?, ?> list = body.get("list") instanceof Map ? (Map<?, ?>) body.get("list") : Map.of();
        switch (cmd) {
            case "loadData":
                return Json.obj("userId", userId, "list", mine);
            case "newlist": {
                String wid = wid(list);
                for (Iterator<Map<String, Object>> it = mine.iterator(); it.hasNext();)
                    if (it.next().get("wid").equals(wid)) it.remove();
                Map<String, Object> stored = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : list.entrySet())
                    stored.put(str(e.getKey()), e.getValue());
                stored.put("wid", wid.isEmpty() ? String.valueOf(++lastId) : wid);
                mine.add(stored);
                return Json.obj("wid", Integer.valueOf(stored.get("wid").toString()));
            }
            case "deleteList": {
                String wid = wid(list);
                for (Iterator<Map<String, Object>> it = mine.iterator(); it.hasNext();) {
                    Map<String, Object> l = it.next();
                    if (l.get("wid").equals(wid) || l.get("name").equals(list.get("name"))) it.remove();
                }
                return Map.of();
            }
            default:
                return error("unknown command");
        }
    }

    private Map<String, Object> account(String userId) {
        if (!paper.containsKey(userId))
            paper.put(userId, Json.obj("aid", "A" + userId, "actNum", "PT" + userId, "name", "Paper account", "cash", 100000.0,
                    "positions", new ArrayList<Map<String, Object>>(), "trades", new ArrayList<Map<String, Object>>()));
        return paper.get(userId);
    }

    private Map<String, Object> accountById(String aid) {
        for (Map<String, Object> a : paper.values())
            if (a.get("aid").equals(aid)) return a;
        return null;
    }

    /**
     * actInfo, openOrder and deleteOrder. A market order (price 0) fills at the current price if
     * the cash or shares suffice; a limit order stays open until deleted.
     */
    @SuppressWarnings("unchecked")
    synchronized Object service(String cmd, Map<String, String> q, Map<?, ?> body, Market market) {
        if (cmd.equals("actInfo")) {
            String userId = str(body.get("userId"));
            if (userId.isEmpty()) return error("not signed in");
            return Json.obj("userId", userId, "accounts", List.of(account(userId)));
        }
        Map<String, Object> act = accountById(cmd.equals("deleteOrder") ? q.get("aid") : str(body.get("aid")));
        if (act == null) return error("no such account");
        List<Map<String, Object>> trades = (List<Map<String, Object>>) act.get("trades");
        if (cmd.equals("deleteOrder")) {
            for (Map<String, Object> t : trades)
                if (str(t.get("id")).equals(q.get("orderId"))) {
                    trades.remove(t);
                    log(act, t, "Cancelled");
                    return Map.of();
                }
            return error("no such order");
        }
        if (!cmd.equals("openOrder")) return error("unknown command");
        String symbol = str(body.get("symbol"));
        Double last = market.price(symbol);
        if (last == null) return error("unknown symbol " + symbol);
        double quantity = num(body.get("quantity")), limit = num(body.get("price"));
        boolean buy = "1".equals(str(body.get("type")));
        if (quantity <= 0) return error("quantity must be positive");
        if (limit > 0) {
            Map<String, Object> order = Json.obj("id", (long) ++lastId, "symbol", symbol, "quantity", quantity, "price", limit,
                    "act", buy ? "1" : "2");
            trades.add(order);
            log(act, order, "Open");
            return Map.of();
        }
        List<Map<String, Object>> positions = (List<Map<String, Object>>) act.get("positions");
        Map<String, Object> pos = null;
        for (Map<String, Object> p : positions)
            if (p.get("symbol").equals(symbol)) pos = p;
        double held = pos == null ? 0 : (Double) pos.get("quantity"), cash = (Double) act.get("cash");
        if (buy && quantity * last > cash) return error("Not enough cash for this order");
        if (!buy && quantity > held) return error("Not enough shares for this order");
        act.put("cash", cash + (buy ? -1 : 1) * quantity * last);
        if (pos == null) {
            pos = Json.obj("symbol", symbol, "quantity", 0.0, "price", 0.0);
            positions.add(pos);
        }
        double newQty = held + (buy ? quantity : -quantity);
        if (buy) pos.put("price", ((Double) pos.get("price") * held + quantity * last) / newQty);
        pos.put("quantity", newQty);
        if (newQty == 0) positions.remove(pos);
        log(act, Json.obj("id", (long) ++lastId, "symbol", symbol, "quantity", quantity, "price", last, "act", buy ? "1" : "2"), "Filled");
        return Map.of();
    }

    private void log(Map<String, Object> act, Map<String, Object> order, String status) {
        Map<String, Object> entry = new LinkedHashMap<>(order);
        entry.put("status", status);
        entry.put("time", System.currentTimeMillis());
        String aid = act.get("aid").toString();
        if (!logs.containsKey(aid)) logs.put(aid, new ArrayList<Map<String, Object>>());
        logs.get(aid).add(entry);
    }

    /** The orders of paper account aid, oldest first: each order with its status (Filled, Open, Cancelled) and time (ms). */
    synchronized List<Map<String, Object>> orderLog(String aid) {
        return new ArrayList<>(logs.getOrDefault(aid, List.of()));
    }

    /** The paper accounts, most valuable first, each {userId, actNum, name, value}: cash plus the positions at the current price. */
    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> ranking(Market market) {
        List<Map<String, Object>> ranking = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : paper.entrySet()) {
            Map<String, Object> act = e.getValue();
            double value = (Double) act.get("cash");
            for (Map<String, Object> p : (List<Map<String, Object>>) act.get("positions"))
                value += (Double) p.get("quantity") * market.price(p.get("symbol").toString());
            ranking.add(Json.obj("userId", e.getKey(), "actNum", act.get("actNum"), "name", act.get("name"), "value", value));
        }
        ranking.sort(new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare((Double) b.get("value"), (Double) a.get("value"));
            }
        });
        return ranking;
    }
}
