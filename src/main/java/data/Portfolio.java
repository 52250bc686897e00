/*
 * Holds one watch list or portfolio of Stock rows, plus cash and trades, and converts it to and
 * from JSON for local storage and the server. Rows live in stocks. sortedStocks is a parallel view
 * of the same rows, which getStockSorted re-sorts only when the model's sortTime stamp differs
 * from sortedTime. Mutators clear sortedTime or leave a size mismatch that forces a resync.
 * Displayed positions go through getStock(int), which reads the sorted view while sorting is on.
 * The alert, crypto, future and mover flags make load fetch the list on a background thread and
 * report through a Handler message; isDirty combines the dirty flag with time-based expiry.
 */
package data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.json.JSONArray;
import util.json.JSONObject;

public class Portfolio {
	public String name;
	public Double cash = 0d;
	public Integer position = 0;
	public List<Stock> stocks = new ArrayList<Stock>();
	/**
	 * Same rows as stocks in display order; it is rebuilt from stocks whenever a size mismatch is
	 * seen.
	 */
	public List<Stock> sortedStocks = new ArrayList<Stock>();
	/**
	 * Written to local JSON and read back by the JSON constructor; the alert constructor turns it
	 * off.
	 */
	public Boolean editable = true;
	public Boolean isAlert = false;
	public Boolean isCrypto = false;
	public Boolean isFuture = false;
	public Boolean isMover = false;
	public Boolean sortable = true;
	public Boolean notTradable = false;
	/**
	 * Set by mutators and cleared after a successful load; isDirty reports it unless a time-based
	 * expiry applies first.
	 */
	private Boolean dirty = false;
	/**
	 * Time of the last successful future or mover load, in epoch milliseconds; it is 0 until then,
	 * so such lists start out expired.
	 */
	private long loadTime;
	/**
	 * -1 means unset; toServerJSON sends it only when positive.
	 */
	public Integer wid = -1;
	public Boolean notClickable = false;

	public List<Trade> trades = new ArrayList<Trade>();

	public Portfolio(String name) {
		super();
		this.name = name;
	}

	public Portfolio(String name, Boolean isAlert) {
		super();
		this.name = name;
		this.isAlert = isAlert;

		// Lists built with this constructor always end up non-editable, whatever isAlert is.
		if (editable) {
			editable = false;
		}
	}

	/**
	 * Reads both the local form (stocks key, written by toJSONO) and the server form (ticks key,
	 * written by toServerJSON); each entry may be a full object or a bare symbol string.
	 */
	public Portfolio(JSONObject jso) {
		super();
		
		name = jso.getString("name");
		cash = jso.getDouble("cash");
		editable = jso.getBoolean("editable");
		JSONArray jsa = null;
		if (jso.has("stocks")) {
			jsa = jso.getJSONArray("stocks");
		} else if (jso.has("ticks")) {
			jsa = jso.getJSONArray("ticks");
		}
		
		Stock st;
		for (Object o : jsa.getArray()) {
			if (o instanceof JSONObject) {
				st = new Stock((JSONObject)o);
				stocks.add(st);
			} else if (o instanceof String) {
				st = new Stock((String)o);
				stocks.add(st);
			}
		}

		if (jso.has("wid")) {
			wid = jso.getInt("wid");
		}

		// The sorted view starts as a copy in load order.
		sortedStocks.addAll(stocks);

		if (jso.has("trades")) {
			JSONArray trds = jso.getJSONArray("trades");
			for (Object o: trds.getArray()) {
				trades.add(new Trade((JSONObject) o));
			}
		}
	}

	/**
	 * 
	 * @return true if any stock in the portfolio has a non-zero quantity
	 */
	public Boolean isPortfolio() {
		for (Stock stk : stocks) {
			if (stk.quantity != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Server form: cash as text, editable always sent as true, rows under ticks. Whether any row
	 * has a quantity is computed once and passed to every row's serializer.
	 */
	public JSONObject toServerJSON() {
		JSONObject jso = new JSONObject();
		
		jso.put("name", name);
		jso.put("cash", cash.toString());
		if (wid > 0) {
			jso.put("wid", wid);
		}
		jso.put("editable", "true");
		JSONArray jsa = new JSONArray();
		Boolean isPort = isPortfolio();
		for (Stock stk : stocks) {
			jsa.put(stk.toServerJSON(isPort));
		}
		jso.put("ticks", jsa);
		return jso;
	}
	
	/**
	 * Local save form read back by the JSON constructor; it includes trades but not wid, position
	 * or the list-type flags.
	 */
	public JSONObject toJSONO() {
		JSONObject jso = new JSONObject();
		
		jso.put("name", name);
		jso.put("cash", cash.toString());
		jso.put("editable", "" + editable);
		jso.put("sortable", "" + sortable);
		JSONArray jsa = new JSONArray();
		for (Stock stk : stocks) {
			jsa.put(stk.toHoldingJSON());
		}
		jso.put("stocks", jsa);
		jsa = new JSONArray();
		for (Trade tr : trades) {
			jsa.put(tr.toJSON());
		}
		jso.put("trades", jsa);
		return jso;
	}
	
	/**
	 * Cuts the rows into portfolios of at most 50, named name-0, name-1 and so on. For example,
	 * 120 rows give 120/50 = 2 plus one for the remainder of 20: name-0 holds rows 0-49, name-1
	 * 50-99 and name-2 100-119. Rows go through addStock(Stock), so a repeated symbol within one
	 * chunk is kept once.
	 */
	public List<Portfolio> split() {
		List<Portfolio> ret = new ArrayList<Portfolio>();
		
		int split = stocks.size() / 50;
		if (stocks.size() % 50 != 0)
			split++;
		
		for (int i = 0; i < split; i++) {
			Portfolio p = new Portfolio(name + "-" + i);
			ret.add(p);
			for (int j = i * 50; j < (i * 50 + 50) && j < stocks.size(); j++) {
				p.addStock(stocks.get(j));
			}
		}
	
		return ret;
	}

	/**
	 * Replaces the rows with an account snapshot: a - Positions separator row followed by
	 * positions, then a - Open Orders separator followed by orders that are still OPEN or PENDING.
	 * Cash is 0 when availableCash is absent. The sorted view is not touched here; getStockSorted
	 * resyncs it only when the sizes differ.
	 */
	public void setAccountData(JSONObject jso) {
		stocks.clear();
		cash = jso.has("availableCash") ? jso.getDouble("availableCash") : 0d;
		JSONArray jsa;
		
		if (jso.has("positions")) {
			Stock stksep = new Stock();
			stksep.symbol = "- Positions";
			stocks.add(stksep);
			jsa = jso.getJSONArray("positions");
			for (Object o : jsa.getArray()) {
				Stock stk = new Stock();
				JSONObject jso1 = (JSONObject) o;
				stk.symbol = jso1.getString("symbol");
				stk.quantity = jso1.getDouble("quantity");
				try {
					// Cost basis is stored per share, e.g. costbasis 1500 over quantity 10 gives
					// 15; a missing field or a read failure gives 0.
					stk.avgPrice = jso1.has("costbasis") ? jso1.getDouble("costbasis") / stk.quantity : 0d;
				} catch (Exception ex) {
					stk.avgPrice = 0d;
				}
				// Zero or negative quantity counts as SELL.
				stk.tradeAction = stk.quantity > 0 ? "BUY" : "SELL";
				stocks.add(stk);
			}
		}

		if (jso.has("orders")) {
			Stock stksep = new Stock();
			stksep.symbol = "- Open Orders";
			stocks.add(stksep);
			jsa = jso.getJSONArray("orders");
			for (Object o : jsa.getArray()) {
				JSONObject jso1 = (JSONObject) o;
				String orderStatus = jso1.getString("orderStatus");
				if (!("OPEN".equals(orderStatus) || "PENDING".equals(orderStatus))) {
					continue;
				}
				Stock stk = new Stock();
				stk.orderNumber = jso1.getString("orderNumber");
				// Only the first order leg is read, and its limit price is kept in avgPrice.
				JSONArray jsa1 = jso1.getJSONArray("orderLegs");
				JSONObject orderLeg = (JSONObject) jsa1.get(0);
				stk.symbol = orderLeg.getString("symbol");
				stk.quantity = orderLeg.getDouble("orderedQuantity");
				stk.tradeAction = orderLeg.getString("action");
				JSONObject priceInfo = orderLeg.getJSONObject("priceInfo");
				stk.avgPrice = priceInfo.getDouble("limitPrice");
				stocks.add(stk);
			}
		}
	}

	public void clear() {
		this.stocks.clear();
		// the sorted view is rebuilt from the refilled list on its next read
		this.sortedStocks.clear();
		sortedTime = "";
	}

	/**
	 * Returns symbols in stored order, not sorted order.
	 */
	public List<String> getStockList() {
		Stock[] placeholder = new Stock[this.stocks.size()];
		List<String> ret = new ArrayList<String>();
		
		try {
			// If the list changes size between sizing the array and copying, slots can stay null;
			// the resulting exception is swallowed and the symbols gathered so far are returned.
			this.stocks.toArray(placeholder);
			for (int i = 0; i < placeholder.length; i++) {
				ret.add(placeholder[i].symbol);
			}
		} catch (Exception ex) {
		}
		
		return ret;
	}

	public List<Stock> getStocks() {
		return stocks;
	}

	/**
	 * Keeps the caller's list as the live row list, resyncs the sorted view and clears sortedTime
	 * so the next sorted read re-sorts. Unlike setStockList, it does not save.
	 */
	public void setStocks(List<Stock> stocks) {
		this.stocks = stocks;
		this.sortedStocks.clear();
		this.sortedStocks.addAll(stocks);
		sortedTime = "";
		this.dirty = true;
	}

	/**
	 * pos is a displayed index, so it is looked up as getStock(int) shows it: in the sorted view
	 * while a sort is active, else in stocks. The view is resynced first if its size no longer
	 * matches stocks.
	 */
	public void removeStock(int pos) {
		if (stocks.size() != sortedStocks.size()) {
			sortedStocks.clear();
			sortedStocks.addAll(stocks);
		}

		if (pos >= sortedStocks.size()) {
			return;
		}

		final Stock stk = getStock(pos);
		// Removes the first entry equal to that row from stocks, then rebuilds the view in stored
		// order.
		stocks.remove(stk);

		sortedStocks.clear();
		sortedStocks.addAll(stocks);
		sortedTime = "";
		
		this.dirty = true;

		// Alert rows are deleted on the alert service from a background thread, using the id in
		// the row's alert object; other lists are saved locally instead.
		if (isAlert) {

			Thread thread = new Thread() {

				public void run() {

					String urlStr = DataModel.getDataModel().getAlertUrl();
					UrlBuilder urlb = new UrlBuilder(urlStr);
					urlb.addParam("token", DataModel.getDataModel().getToken()).addParam("id",
							stk.alert.getString("id")).addParam("cmd", "remove").addParam("product", "android.StockTracker");

					JSONObject jsou = DataModel.getUserinfoMain();
					if (jsou != null) {
						urlb.addParam("userId", jsou.getString("userId"));
					}

					urlStr = urlb.build();
					UrlReader.read(urlStr, null);
				}
			};
			thread.start();
		} else {
			DataModel.save();
		}
	}

	/**
	 * Rebuilds the rows from symbols in the given order. A known symbol reuses this list's
	 * existing row, so its holding fields stay; a new one comes from Stock.getStock. Then the list
	 * is saved.
	 */
	public void setStockStringList(List<String> stks) {
		List<Stock> newStocks = new ArrayList<Stock>();

		Stock stk;
		for (String s : stks) {
			stk = getStock(s);
			if (stk == null) {
				stk = Stock.getStock(s);
			}
			newStocks.add(stk);
		}

		this.stocks = newStocks;
		this.sortedStocks.clear();
		this.sortedStocks.addAll(stocks);
		sortedTime = "";
		
		this.dirty = true;
		DataModel.save();
	}

	/**
	 * Each element must be a Stock; a cast failure throws before any state changes.
	 */
	public void setStockList(List<Object> stks) {
		List<Stock> newStocks = new ArrayList<Stock>();

		for (Object o : stks) {
			newStocks.add((Stock) o);
		}

		this.setStocks(newStocks);
		DataModel.save();
	}

	public List<Trade> getTrades() {
		return trades;
	}

	public void setTrades(List<Trade> trades) {
		this.trades = trades;
	}
	
	/**
	 * Records the trade, makes sure a row exists for its symbol, computes the trade's P/L against
	 * that row and saves. The sorted view is resynced later by size.
	 */
	public void addTrade(Trade trd) {
		Stock stk;

		trades.add(trd);
		
		stk = getStock(trd.symbol);
		if (stk == null) {
			stk = new Stock(trd.symbol);
			stocks.add(stk);
		}
		this.dirty = true;
		
		trd.calculatePL(stk);
		
		DataModel.save();
	}

	/**
	 * Prepends only when no row has the symbol, but marks the list dirty either way. Neither this
	 * nor addStock(Stock) touches the sorted view or saves.
	 */
	public Portfolio addStockTop(Stock stock) {
		Stock stk;
		if ((stk = getStock(stock.symbol)) == null)
			stocks.add(0, stock);
		this.dirty = true;
		return this;
	}			

	public Portfolio addStock(Stock stock) {
		Stock stk;
		if ((stk = getStock(stock.symbol)) == null)
			stocks.add(stock);
		this.dirty = true;
		return this;
	}			

	/**
	 * Appends without the symbol check, so the same symbol may appear more than once.
	 */
	public Portfolio addStock(Stock stock, Boolean isTrade) {
		stocks.add(stock);
		this.dirty = true;
		return this;
	}			

	/**
	 * add symbol to the top. The symbol is not added if it already exists.
	 */
	public Portfolio addStockTop(String symbol) {
		// Unlike addStock(String), this saves immediately when a row is added.
		Stock stk;
		if ((stk = getStock(symbol)) == null) {
			stk = new Stock(symbol);
			
			stocks.add(0, stk);
			this.dirty = true;
			DataModel.save();
		}
		return this;
	}			


	/**
	 * add symbol. The symbol is not added if it already exists.
	 */
	public Portfolio addStock(String symbol) {
		Stock stk;
		if ((stk = getStock(symbol)) == null) {
			stk = new Stock(symbol);
			stocks.add(stk);
			this.dirty = true;
		}
		return this;
	}			

	/**
	 * add symbol. The symbol is not added if it already exists.
	 */
	public Portfolio addStock(String symbol, String name) {
		// Also appends to the sorted view, so both lists stay the same size and no full resync is
		// triggered.
		Stock stk;
		if ((stk = getStock(symbol)) == null) {
			stk = new Stock(symbol);
			stk.name = name;
			stocks.add(stk);
			sortedStocks.add(stk);
			sortedTime = "";
			this.dirty = true;
		}
		return this;
	}			


	/**
	 * Returns every index holding the symbol. It searches the sorted view when the sortItem
	 * attribute is set and not 0, else stored order. More than one index is possible because some
	 * paths append without checking for duplicates.
	 */
	public List<Integer> getStockPos(String symbol) {
		List<Integer> pos = new ArrayList<Integer>();

		int i = 0;
		List<Stock> stks = stocks;
		
		String sortedCol = DataModel.getDataModel().getAttr("sortItem");
		if ("0".equals(sortedCol)) {
			sortedCol =  null;
		}
		
		if (sortedCol != null) {
			stks = sortedStocks;
		}		
		for (Stock s : stks) {
			if (s.symbol.equals(symbol)) {
				pos.add(Integer.valueOf(i));
			}
			i++;
		}
		
		return pos;
	}

	public Stock getStock(String symbol) {
		for (Stock stk : stocks) {
			if (stk.symbol.equals(symbol)) {
				return stk;
			}
		}
		return null;
	}

	/**
	 * Sort stamp the sorted view was last built for; it is empty or -1 when there is none, and
	 * getStockSorted compares it with the model's sortTime attribute.
	 */
	String sortedTime = "-1";

	/**
	 * Returns the row at a displayed position. A sortItem of 0 or unset means stored order.
	 * Otherwise its sign picks the direction and its magnitude the column: 1 symbol, 2 last price,
	 * 3 change, 4 percent change. For example, -2 sorts by last price ascending and 2 sorts it
	 * descending. Bounds are checked by getStock(int), not here.
	 */
	public Stock getStockSorted(int pos) {
		
        String sortTime = DataModel.getDataModel().getAttr("sortTime");
        String sortItem = DataModel.getDataModel().getAttr("sortItem");

        if (sortItem == null) {
        	sortItem = "0";
        }

        if (sortTime == null) {
        	sortTime = "";
        }
        
		// A non-numeric sortItem throws NumberFormatException to the caller.
		final Integer sortMode = Integer.parseInt(sortItem);

		List<Stock> stks = stocks;
		if (sortMode == 0) {
			return stks.get(pos);
		}

		// A size mismatch means rows were added or removed without updating the view; rebuilding
		// it and clearing the stamp forces a re-sort below.
		if (stocks.size() != sortedStocks.size()) {
			sortedStocks.clear();
			sortedStocks.addAll(stocks);
			sortedTime = "";
		}
		
		if (!sortedTime.equals(sortTime)) {
			sortedTime = sortTime;

			Collections.sort(sortedStocks, new Comparator<Stock>() {
				public int compare(Stock stk, Stock stk2) {
					// non-negative sort mode sorts descending
					if (sortMode >= 0) {
						Stock tmp = stk; stk = stk2; stk2 = tmp;
					}
					// Compares the instances Stock.getStock returns for the two symbols, rather
					// than the row objects themselves.
					stk = Stock.getStock(stk.symbol);
					stk2 = Stock.getStock(stk2.symbol);
					Double d = 0d, d2 = 0d;
					
					int item = Math.abs(sortMode);
					switch (item) {
					case 1:
						return stk.symbol.compareTo(stk2.symbol);
					case 2:
						// Unparsable values count as -10000, so they sort below real values.
						try {
							d = Double.parseDouble(stk.last);
						} catch (Exception ex) {
							d = -10000d;
						}
						
						try {
							d2 = Double.parseDouble(stk2.last);
						} catch (Exception ex) {
							d2 = -10000d;
						}
						return d.compareTo(d2);

					case 3:
						try {
							d = Double.parseDouble(stk.change);
						} catch (Exception ex) {
							d = -10000d;
						}

						try {
							d2 = Double.parseDouble(stk2.change);
						} catch (Exception ex) {
							d2 = -10000d;
						}
						return d.compareTo(d2);

					// Percent change has its % sign stripped before parsing, e.g. 1.5% becomes
					// 1.5.
					case 4:
						try {
							d = Double.parseDouble(stk.changePct.replaceAll("%", ""));
						} catch (Exception ex) {
							d = -10000d;
						}
						try {
							d2 = Double.parseDouble(stk2.changePct.replaceAll("%", ""));
						} catch (Exception ex) {
							d2 = -10000d;
						}
						
						return d.compareTo(d2);
					}
					// Unknown column numbers compare equal, so the stable sort keeps the existing
					// order.
					return 0;
				}
			});
			
		}
		
		return sortedStocks.get(pos);
	}
	
	/**
	 * Bounds are checked against stocks. A sortable list then reads through getStockSorted, so the
	 * same index can name a different row once sorting is on.
	 */
	public Stock getStock(int pos) {
		if (pos < 0 || pos >= stocks.size()) {
			return null;
		}
		if (sortable) {
			return getStockSorted(pos);
		}

		return stocks.get(pos);
	}

	public double getCostBase() {
		double total = 0d;
		for (Stock s : stocks) {
			total += s.getCost();
		}
		return total;
	}

	public double getMktValue() {
		double total = 0d;
		for (Stock s : stocks) {
			total += s.getMktValue();
		}
		return total;
	}

	
	public double getUPL() {
		double total = 0d;
		for (Stock s : stocks) {
			total += s.getUPL();
		}
		return total;
	}

	public double getDayUPL() {
		double total = 0d;
		for (Stock s : stocks) {
			total += s.getDaysUPL();
		}
		return total;
	}
	
	public double getMargin() {
		double total = 0d;
		for (Stock s : stocks) {
			total += Math.abs(s.getMktValue());
		}

		// Gross exposure minus net value (positions plus cash). For example, cash 100 with one
		// short position worth -500 gives 500 - (-500 + 100) = 900.
		// Negative results are clamped to 0.
		total = total - (getMktValue() + cash);
		if (total < 0) {
			return 0d;
		} else {
			return total;
		}
	}
	
	/**
	 * Fetches the list for the type flags on a background thread, checked in the order crypto,
	 * alert, future, mover. It sends one Message whose obj is OK or an error text; when no flag is
	 * set, obj stays null. The thread changes stocks directly.
	 */
	public void load(final Handler handler) {
		
		Thread thread = new Thread() {

			// Lists the user's alerts. Each alert is attached to the Stock.getStock instance for
			// its tick and also stored on a new row, whose alert object removeStock later uses for
			// the id. Rows are cleared only after the alerts array is read, so a failed request
			// leaves them unchanged; any exception returns false.
			private boolean loadAlert() {
				String urlStr;
				
				String token = DataModel.getDataModel().getToken();
				JSONObject userInfo = DataModel.getUserinfo();
				urlStr = DataModel.getDataModel().getAlertUrl();
				UrlBuilder urlb = new UrlBuilder(urlStr);
				urlb.addParam("cmd", "list");
				urlb.addParam("token", token);
				if (userInfo != null) {
					urlb.addParam("userId", userInfo.getString("userId"));
				}
				urlStr = urlb.build();

				try {
					String result = UrlReader.rest(urlStr);
					
				    JSONObject jsonObj = new JSONObject(result);
				    JSONArray list = jsonObj.getJSONArray("alerts");
				    Stock stk;
					clear();
				    for (int i = 0; i < list.length(); i++) {
				        JSONObject js = (JSONObject) list.get(i);
				        urlStr = js.getString("tick");
				    	stk = Stock.getStock(urlStr);
				    	stk.addAlert(js);
				    	stk = new Stock(urlStr);
				    	stk.alert = js;
				    	stocks.add(stk);
				    }
					setDirty(false);

				} catch (Exception ex) {
					return false;
				}
				return true;
			}
			

			// Builds grouped rows: a - group header row per group, then that group's quotes copied
			// into the Stock.getStock instances and appended. It sets loadTime so isDirty expires
			// the list after five minutes.
			private Boolean loadFutures() {

				// The random r value makes every request URL distinct.
				String result = null, urlStr = "https://www.tickerhub.example/usage?cmd=future&r=" + Math.random();

				try {
					result = UrlReader.rest(urlStr);
				    
				    JSONObject jsonObj = new JSONObject(result);
				    JSONArray jsa = jsonObj.getJSONArray("data");
				    Stock stk;
				    clear();

				    for (int i = 0; i < jsa.length(); i++) {
				        JSONObject js = (JSONObject) jsa.get(i);
				        JSONArray theJsa = js.getJSONArray("items");
				        String group = js.getString("group");
				        stk = new Stock("- " + group);
				        // Headers go through addStock(Stock), so a repeated group name adds only
				        // one header.
				        addStock(stk);
				        for (int j = 0; j < theJsa.length(); j++) {
				        	js = theJsa.getJSONObject(j);
				        	stk = Stock.getStock(js.getString("tick"));
				        	stk.name = js.getString("name");
				        	stk.last = js.getString("value");
				        	stk.change = js.getString("change");
				        	stk.changePct = js.getString("changePct");
				        	stk.lastTime = js.getString("time");
				        	stocks.add(stk);
				        }
				    }
				    loadTime = System.currentTimeMillis();		
					setDirty(false);

				} catch (Exception ex) {
					return false;
				}
				return true;
			}
			
			// Same layout as loadFutures, with one header per mover list followed by its ticks;
			// the list expires after one minute.
			private Boolean loadMovers() {
				String result = null, urlStr = "https://www.tickerhub.example/screener?cmd=mktmover&r=" + Math.random();

				try {
					result = UrlReader.rest(urlStr);
				    
				    JSONObject jsonObj = new JSONObject(result);
				    JSONArray jsa = jsonObj.getJSONArray("results");
				    Stock stk;
				    clear();

				    for (int i = 0; i < jsa.length(); i++) {
				        JSONObject js = (JSONObject) jsa.get(i);
				        JSONArray theJsa = js.getJSONArray("ticks");
				        String name = js.getString("name");
				        stk = new Stock("- " + name);
				        addStock(stk);
				        for (int j = 0; j < theJsa.length(); j++) {
				        	stk = Stock.getStock(theJsa.getString(j));
				        	stocks.add(stk);
				        }
				    }
				    loadTime = System.currentTimeMillis();		
					setDirty(false);

				} catch (Exception ex) {
					return false;
				}
				return true;
			}
			

			public void run() {
				String result = null;

				Message msg = new Message();
				
				try {
					if (isCrypto) {					
						result = UrlReader.rest("https://www.tickerhub.example/cryp.txt");
						JSONObject jso = new JSONObject(result);
						if (jso.has("data")) {
							JSONArray jsa = jso.getJSONArray("data");
							// setStockStringList also saves and marks the list dirty. A reply
							// without data still reports OK.
							setStockStringList(jsa.getList());
						}
						msg.obj =  "OK";
					} else if (isAlert) {
						if (loadAlert()) {
							msg.obj =  "OK";
						} else {
							msg.obj =  "Load alerts failed";
						}
					} else if (isFuture) {
						msg.obj =  loadFutures() ? "OK" : "Load data failed";
					} else if (isMover) {
						msg.obj =  loadMovers() ? "OK" : "Load data failed";
					}
				} catch (Exception ex) {
					// Errors thrown outside the loaders, such as in the crypto branch, are
					// reported with their message.
					msg.obj= "Error :" + ex.getMessage();
				}
				
				if (handler != null)
					handler.sendMessage(msg);
			}			
		};
		thread.start();
	}
	
	/**
	 * For example, a mover list loaded 61 seconds ago reports dirty even right after
	 * setDirty(false).
	 */
	public Boolean isDirty() {
		// movers expire after one minute, futures after five
		if (isMover && System.currentTimeMillis() - loadTime > 60000L) {
			return true;
		}

		if (isFuture && System.currentTimeMillis() - loadTime > 300000L) {
			return true;
		}

		return dirty;
	}

	public void setDirty(Boolean dirty) {
		this.dirty = dirty;
	}
	
}
