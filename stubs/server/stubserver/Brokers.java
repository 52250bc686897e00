// Stand-in server for the app's .example hosts: the broker-trade service (TradeIt) behind linked broker accounts.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * svc/tradeit/<command>, JSON in and out. A linked user (the broker and the userId of the link's
 * authenticationInfo; any non-empty userToken) has two accounts with cash, positions and orders.
 * An order is reviewed first (authenticateAndTradeStocksOrEtfs; selectAccount when the service asks
 * which account; answerSecurityQuestion) into a session token, with details computed from the
 * symbol's price; placeTrade carries the token's order out: a market order fills at the current
 * price when cash or shares suffice, a limit order stays open until cancelled. Every reply has a
 * status: REVIEW_ORDER, INFORMATION_NEEDED, SUCCESS or ERROR (shortMessage, longMessages).
 */
final class Brokers {
    private static final Set<String> ACTIONS = Set.of("buy", "sell", "sellShort", "buyToCover");
    private static final Map<String, List<Map<String, Object>>> accounts = new LinkedHashMap<>(); // by broker/userId
    private static final Map<String, Map<String, Object>> sessions = new HashMap<>(); // by token: user, account, order
    private static int lastId;

    private Brokers() {
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Map<?, ?> map(Object o) {
        return o instanceof Map ? (Map<?, ?>) o : Map.of();
    }

    private static Map<String, Object> error(String msg, String... more) {
        return Json.obj("status", "ERROR", "shortMessage", msg, "longMessages", List.of(more));
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String qty(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    @SuppressWarnings("unchecked")
    static synchronized Object handle(String cmd, Map<?, ?> body, Market market) {
        Map<String, Object> session = sessions.get(str(body.get("token")));
        switch (cmd) {
            case "authenticate": {
                List<Map<String, Object>> acts = accountsOf(body);
                if (acts == null) return notLinked();
                return Json.obj("status", "SUCCESS", "accounts", views(acts));
            }
            case "authenticateAndTradeStocksOrEtfs": {
                List<Map<String, Object>> acts = accountsOf(body);
                if (acts == null) return notLinked();
                Map<?, ?> order = body.get("orderInfo") instanceof Map ? map(body.get("orderInfo")) : body;
                String accountNumber = str(map(map(body.get("authenticationInfo")).get("defaultAccount")).get("accountNumber"));
                if (accountNumber.isEmpty()) accountNumber = str(body.get("accountNumber"));
                session = Json.obj("user", user(body), "order", order);
                String token = "T" + (++lastId);
                sessions.put(token, session);
                if (!accountNumber.isEmpty()) {
                    if (account(acts, accountNumber) == null) return error("No account " + accountNumber);
                    session.put("account", accountNumber);
                } else if ("true".equals(str(body.get("supportMultiAccounts"))) && acts.size() > 1) {
                    return Json.obj("status", "INFORMATION_NEEDED", "informationType", "SELECT_ACCOUNT", "token", token,
                            "accountList", views(acts), "shortMessage", "Select an account", "longMessages", List.of());
                } else {
                    session.put("account", acts.get(0).get("accountNumber"));
                }
                return review(token, session, market);
            }
            case "selectAccount": {
                if (session == null) return error("Session expired", "Send the order again.");
                String accountNumber = str(map(body.get("accountInfo")).get("accountNumber"));
                if (account(accounts.get(session.get("user")), accountNumber) == null) return error("No account " + accountNumber);
                session.put("account", accountNumber);
                return review(str(body.get("token")), session, market);
            }
            case "answerSecurityQuestion":
                // the service asks no security questions, so an answer goes on to the review
                if (session == null || session.get("account") == null) return error("Session expired", "Send the order again.");
                return review(str(body.get("token")), session, market);
            case "placeTrade": {
                if (session == null || session.get("account") == null) return error("No reviewed order to place");
                sessions.remove(str(body.get("token")));
                return place(session, market);
            }
            case "getPositions": {
                List<Map<String, Object>> acts = accountsOf(body);
                if (acts == null) return notLinked();
                Map<String, Object> act = account(acts, str(body.get("accountNumber")));
                if (act == null) return error("No account " + str(body.get("accountNumber")));
                Map<String, Object> copy = new LinkedHashMap<>(act);
                copy.put("buyingPower", act.get("availableCash"));
                return Json.obj("status", "SUCCESS", "account", copy);
            }
            case "cancelOrder": {
                List<Map<String, Object>> acts = accountsOf(body);
                if (acts == null) return notLinked();
                Map<String, Object> act = account(acts, str(body.get("accountNumber")));
                if (act == null) return error("No account " + str(body.get("accountNumber")));
                for (Map<String, Object> o : (List<Map<String, Object>>) act.get("orders"))
                    if (o.get("orderNumber").equals(str(body.get("orderNumber"))) && o.get("orderStatus").equals("OPEN")) {
                        o.put("orderStatus", "CANCELED");
                        return Json.obj("status", "SUCCESS", "shortMessage", "Order " + o.get("orderNumber") + " canceled",
                                "longMessages", List.of());
                    }
                return error("No open order " + str(body.get("orderNumber")));
            }
            default:
                return error("unknown command");
        }
    }

    private static Map<String, Object> notLinked() {
        return error("Broker account not linked", "Link the broker account again.");
    }

    /** broker/userId of the request's authenticationInfo, or null when it carries no link. */
    private static String user(Map<?, ?> body) {
        Map<?, ?> auth = map(body.get("authenticationInfo"));
        String broker = str(body.get("broker")), userId = str(auth.get("userId"));
        if (broker.isEmpty()) broker = str(auth.get("name"));
        if (broker.isEmpty() || userId.isEmpty() || str(auth.get("userToken")).isEmpty()) return null;
        return broker + "/" + userId;
    }

    /** The linked user's accounts (made on first sight: an individual and a retirement account). */
    private static List<Map<String, Object>> accountsOf(Map<?, ?> body) {
        String user = user(body);
        if (user == null) return null;
        if (!accounts.containsKey(user))
            accounts.put(user, new ArrayList<>(List.of(
                    Json.obj("accountNumber", String.valueOf(++lastId), "name", "Individual", "availableCash", 100000.0,
                            "positions", new ArrayList<>(), "orders", new ArrayList<>()),
                    Json.obj("accountNumber", String.valueOf(++lastId), "name", "Retirement", "availableCash", 50000.0,
                            "positions", new ArrayList<>(), "orders", new ArrayList<>()))));
        return accounts.get(user);
    }

    private static Map<String, Object> account(List<Map<String, Object>> acts, String accountNumber) {
        if (acts != null)
            for (Map<String, Object> a : acts)
                if (a.get("accountNumber").equals(accountNumber)) return a;
        return null;
    }

    /** The accounts as listed to the app: number, name, cash and buying power (a cash account: the cash). */
    private static List<Object> views(List<Map<String, Object>> acts) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : acts)
            list.add(Json.obj("accountNumber", a.get("accountNumber"), "name", a.get("name"),
                    "availableCash", a.get("availableCash"), "buyingPower", a.get("availableCash")));
        return list;
    }

    /** The order of a session checked against the market: {symbol, action, quantity, limit (0 = market), price}, or an ERROR reply. */
    private static Map<String, Object> check(Map<?, ?> order, Market market) {
        String symbol = str(order.get("symbol"));
        if (market.price(symbol) == null) symbol = symbol.replace('.', '-'); // sent with '.' for '-'
        Double last = market.price(symbol);
        if (last == null) return error("Unknown symbol " + str(order.get("symbol")));
        String action = str(order.get("action"));
        if (!ACTIONS.contains(action)) return error("Unknown order action " + action);
        double quantity;
        try {
            quantity = Double.parseDouble(str(order.get("quantity")));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (!(quantity > 0) || quantity != Math.rint(quantity)) return error("Bad quantity " + str(order.get("quantity")), "The quantity must be a whole number of shares.");
        Map<?, ?> price = map(order.get("price"));
        boolean limit = "limit".equals(str(price.get("type")).isEmpty() ? str(order.get("type")) : str(price.get("type")));
        double limitPrice = 0;
        if (limit) {
            try {
                limitPrice = Double.parseDouble(str(price.get("limitPrice")).isEmpty() ? str(order.get("limitPrice")) : str(price.get("limitPrice")));
            } catch (NumberFormatException e) {
                limitPrice = 0;
            }
            if (!(limitPrice > 0)) return error("Bad limit price");
        }
        return Json.obj("symbol", symbol, "action", action, "quantity", quantity, "limit", limitPrice,
                "price", limit ? limitPrice : last);
    }

    private static Object review(String token, Map<String, Object> session, Market market) {
        Map<String, Object> o = check(map(session.get("order")), market);
        if (o.containsKey("status")) return o;
        double quantity = (Double) o.get("quantity"), price = (Double) o.get("price");
        return Json.obj("status", "REVIEW_ORDER", "token", token, "shortMessage", "Review your order", "longMessages", List.of(),
                "orderDetails", Json.obj("orderAction", o.get("action"), "orderSymbol", o.get("symbol"),
                        "orderQuantity", qty(quantity), "orderPrice", money(price), "orderType", (Double) o.get("limit") > 0 ? "limit" : "market",
                        "orderExpiration", str(map(session.get("order")).get("expiration")),
                        "estimatedTotalValue", money(quantity * price)));
    }

    @SuppressWarnings("unchecked")
    private static Object place(Map<String, Object> session, Market market) {
        Map<String, Object> o = check(map(session.get("order")), market);
        if (o.containsKey("status")) return o;
        Map<String, Object> act = account(accounts.get(session.get("user")), str(session.get("account")));
        String symbol = (String) o.get("symbol"), action = (String) o.get("action");
        double quantity = (Double) o.get("quantity"), price = (Double) o.get("price"), limit = (Double) o.get("limit");
        String orderNumber = String.valueOf(++lastId);
        String done = action + " " + qty(quantity) + " " + symbol;
        if (limit > 0) {
            ((List<Map<String, Object>>) act.get("orders")).add(Json.obj("orderNumber", orderNumber, "orderStatus", "OPEN",
                    "orderLegs", List.of(Json.obj("symbol", symbol, "orderedQuantity", quantity, "action", action,
                            "priceInfo", Json.obj("type", "limit", "limitPrice", limit)))));
            return Json.obj("status", "SUCCESS", "orderNumber", orderNumber, "shortMessage",
                    "Order " + orderNumber + " placed: " + done + " limit " + money(limit), "longMessages", List.of());
        }
        List<Map<String, Object>> positions = (List<Map<String, Object>>) act.get("positions");
        Map<String, Object> pos = null;
        for (Map<String, Object> p : positions)
            if (p.get("symbol").equals(symbol)) pos = p;
        double held = pos == null ? 0 : (Double) pos.get("quantity"), cash = (Double) act.get("availableCash");
        double delta = action.startsWith("buy") ? quantity : -quantity;
        if (delta > 0 && delta * price > cash) return error("Not enough buying power for this order");
        if (action.equals("sell") && quantity > held) return error("Not enough shares for this order");
        if (action.equals("buyToCover") && quantity > -held) return error("No short position to cover");
        act.put("availableCash", cash - delta * price);
        if (pos == null) {
            pos = Json.obj("symbol", symbol, "quantity", 0.0, "costbasis", 0.0);
            positions.add(pos);
        }
        double newQty = held + delta, cost = (Double) pos.get("costbasis");
        if (held == 0 || Math.signum(held) == Math.signum(delta)) cost += delta * price; // adds to the position
        else if (Math.abs(delta) <= Math.abs(held)) cost = cost * newQty / held;         // closes part of it
        else cost = newQty * price;                                                      // turns it around
        pos.put("quantity", newQty);
        pos.put("costbasis", cost);
        if (newQty == 0) positions.remove(pos);
        return Json.obj("status", "SUCCESS", "orderNumber", orderNumber, "shortMessage",
                "Order " + orderNumber + " filled: " + done + " at " + money(price), "longMessages", List.of());
    }
}
