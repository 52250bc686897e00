/*
 * Keeps one shared WebSocket connection that streams quote updates and merges them into Stock
 * objects. start and sub build a comma-separated subscription list, always led by three index
 * symbols, then either send it on the open socket or open a new one whose onOpen sends the stored
 * list. Each text frame goes to parseMessage, which reads one JSON object per line, updates the
 * matching Stock and posts it to the static Handler. The connection, handler and subscription are
 * static, so every caller shares them; pauseStream schedules a delayed close that start or
 * resumeStream cancels. Tickers are also converted between the two symbol forms held in the lookup
 * maps.
 */
package data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tech.gusavila92.websocketclient.WebSocketClient;

import util.json.JSONObject;

public class DataStreamer extends Thread {

	static String key = "l84,c63,p43,t53";
	static String afterHourKey = "l86,c64,p44,t54";

	static WebSocketClient client;
	InputStream is;
	InputStream is2;
	boolean stopped = false;
	static Handler update;
	static Timer timer;
	static Portfolio portfolio;
	List<String> ticks;
	static String singleTick = null;
	static String symbols = null;
	
	public static boolean connected = false;;
	Handler updater;
	
	/**
	 * mapY turns an exchange code into a ticker suffix and mapG turns the suffix back into an
	 * exchange prefix with colon, so "LON" gives ".L" and ".L" gives "LON:".
	 */
	public static Map<String, String> mapY = new HashMap<String, String>();
	public static Map<String, String> mapG = new HashMap<String, String>();
	static {
		mapY.put("LON", ".L");
		mapY.put("TSE", ".TO");
		mapY.put("ASX", ".AX");
		mapY.put("HKG", ".HK");

		mapG.put(".L", "LON:");
		mapG.put(".TO", "TSE:");
		mapG.put(".AX", "ASX:");
		mapG.put(".HK", "HKG:");
	}
	
	/**
	 * The handler goes to the instance field updater, not the static update used for stream
	 * messages, while the portfolio overwrites the static one shared by all instances.
	 */
	public DataStreamer(Handler update, Portfolio port) {
		this.updater = update;
		portfolio = port;
	}

	/**
	 * Runs on an AsyncTask background thread: marks the thread stopped, closes both input streams
	 * ignoring any close error, then interrupts this thread.
	 */
	public void shutdown() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				stopped = true;
				try {
					is2.close();
				} catch (Exception e1) {}
				try {
					is.close();
				} catch (Exception e) {
				}
				DataStreamer.this.interrupt();
				return null;
			}
		}.execute();
	}

	/**
	 * Reads the stock list of the static portfolio, so the last constructed instance decides it,
	 * and hands it to the quote update method only when it has entries.
	 */
	public void run() {
		ticks = portfolio.getStockList();
		if(ticks != null && ticks.size() != 0){
			updateQuoteGoogle(ticks);
		}
	}

	public void updateQuoteGoogle(List<String> tickers) {
	}

	/**
	 * Lookup order: a ticker holding a colon after its first character is returned as is, then
	 * yMap overrides, then rejections, then suffix mapping. "XYZ.L" has seg 3 and suffix ".L",
	 * giving "LON:XYZ"; "ABC-D" has no dot and becomes "ABC.D"; "^DJI" comes from yMap. Tickers
	 * over 10 characters, with "=" after the first character, or with an unknown suffix give null.
	 */
	public String tickYtoG(String tickerY) {
		if(tickerY.indexOf(":") > 0) 
			return tickerY;
		String g = yMap.get(tickerY);
		if(g != null)
			return g;
		if(tickerY.length() > 10) 
			return null;
		if(tickerY.indexOf("=") > 0) 
			return null;
		int seg = tickerY.indexOf(".");
		String newStr = tickerY.replace('-', '.');
		if(seg < 0) {
			return newStr;
		}else{
			String pre = tickerY.substring(seg);
			String gPre = mapG.get(pre);
			if(gPre == null)
				return null;
			return gPre + tickerY.substring(0, seg);
		}
	}
	/**
	 * An exact "exch:ticker" match in gMap wins, so ("XYZ", "LON") is first looked up as
	 * "LON:XYZ". Otherwise a known exchange appends its suffix, giving "XYZ.L", and any other
	 * exchange only swaps dots for dashes, so ("ABC.D", "NYSE") gives "ABC-D".
	 */
	public String tickGtoY(String ticker, String exch) {
		String y = gMap.get(exch + ":" + ticker);
		if(y != null)
			return y;
		String exchY = mapY.get(exch);
		if(exchY == null)
			return ticker.replace('.', '-');
		else
			return ticker + exchY;
	}

	/**
	 * gMap is filled as the exact inverse of yMap in the static block below, which needs every
	 * yMap value to be distinct, as the listed values are.
	 */
	public static Map<String, String> yMap = new HashMap<String, String>();
	public static Map<String, String> gMap = new HashMap<String, String>();

	static {
		yMap.put("EGAS", "NYSE:EGAS");
		yMap.put("LMT", "NYSE:LMT");
		yMap.put("^DJI", "INDEXDJX:.DJI");
		yMap.put("^IXIC", "INDEXNASDAQ:.IXIC");
		yMap.put("^GSPC", "INDEXSP:.INX");
		yMap.put("^RUT", "INDEXRUSSELL:RUT");
		yMap.put("^FTSE", "INDEXFTSE:UKX");
		yMap.put("^GDAXI", "INDEXDB:DAX");
		yMap.put("^FCHI", "INDEXEURO:PX1");
		yMap.put("^HSI", "INDEXHANGSENG:HSI");
		yMap.put("^N225", "INDEXNIKKEI:NI225");
		yMap.put("000001.SS", "SHA:000001");
		yMap.put("^TWII", "TPE:TAIEX");
		yMap.put("^AORD", "INDEXASX:XAO");
		// Must run after all yMap entries are added; entries put into yMap later get no reverse
		// mapping.
		for (String y : yMap.keySet()) {
			gMap.put(yMap.get(y), y);
		}
	}

	/**
	 * Checks client too, because the pause timer drops client without resetting connected.
	 */
	public static boolean isConnected() {
		return client != null && connected;
	}
	public static void start(Handler update) {
		start(update, null);
	}
	public static void start(Handler update, Portfolio pf) {
		// Cancelling a pending pause first keeps the delayed close from shutting the socket this
		// call is about to reuse.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		// A null pf means reuse the model's current list; a given pf becomes the current list.
		if(pf == null) {
			pf = DataModel.getDataModel().getCurList();
		}else {
			DataModel.getDataModel().setCurList(pf);
		}
		DataStreamer.update = update;
		List<String> stks = pf.getStockList();
		
		// With no stocks and no single ticker set there is nothing to subscribe, so the socket
		// state is left untouched.
		if(stks == null || stks.size() == 0) {
			if(singleTick == null)
				return;
		}	

		String stkStr = "";
		if(singleTick != null) {
			stkStr = singleTick + ",";
		}
		for (String t : stks) {
			// Tickers starting with "-" are left out, and an exchange prefix up to the colon is
			// cut, so "LON:XYZ" is sent as "XYZ".
			if(t.startsWith("-")) {
				 continue;
			 }
			int i = t.indexOf(":");
			if(i > 0) {
				t = t.substring(i + 1);
			}
			stkStr += t + ",";
		}
		
		boolean equal = stkStr.equals(symbols);
		// Stocks ["ABC", "LON:XYZ"] give "^DJI,^IXIC,^GSPC,ABC,XYZ,"; the trailing comma stays.
		symbols = "^DJI,^IXIC,^GSPC,"+stkStr; 
		// On a live socket the list is sent at once; a failed send closes and clears client so the
		// next start opens a new socket. While a socket is still connecting nothing is sent here,
		// since onOpen sends whatever symbols holds then.
		if(client != null && connected) {
			try {
				client.send(symbols);
			}catch (Exception e) {
				try {
					client.close();
				} catch (Exception e2) {}
				client = null;
			}
		}else if(client == null) {
			startWebSocket();
		}
	}

	/**
	 * Replaces the whole subscription with the three indexes plus one symbol, with no trailing
	 * comma; a failed send is ignored and the socket kept.
	 */
	public static void sub(Handler update, String symbol) {
		 DataStreamer.update = update;
		 symbols = "^DJI,^IXIC,^GSPC," + symbol;
		 if(client != null && connected) {
			try {
				client.send(symbols);
			}catch (Exception e) {
			}
		}else if(client == null) {
			startWebSocket();
		}
	}
	
	static int retry = 0;
	
	// index of the first differing character, or the last common index if none differ
	static int diffPrice(String last, String now) {
		// Examples: "12.34" against "12.35" gives 4; "1.5" against "1.50" runs out of the shorter
		// string and gives 2; an empty string on either side gives -1.
		int i;
		for(i = 0; i < last.length() && i < now.length(); i++) {
			if(last.charAt(i) != now.charAt(i))
				return i;
		}
		return i - 1;
	}
	
	/**
	 * The try sits inside the loop, so a bad line is printed and skipped while later lines in the
	 * same frame are still applied.
	 */
	public static void parseMessage(String data) {
		String[] lines = data.split("\n");
		for(String line : lines){
			JSONObject o;
			try{
				if(line.trim().length() == 0)
					continue;
				
				o = new JSONObject(line);
				if(!o.has("s"))
					continue;

				Stock stk = Stock.getStock(o.getString("s"));
				// Cleared on every message so a flag from an earlier update does not linger.
				stk.priceChange = false;
				
				if(o.has("price")) {
					// A price is applied only when the same object carries a time. priceDiff is
					// old minus new, so last "10.00" then "10.50" gives -0.5 with priceDiffInd 3,
					// the first differing character.
					if(o.has("time")) {
						String rtP = o.getString("price");
						// An empty last means no earlier price, and parsing it would throw.
						if(stk.last.length() > 0) {
							stk.priceDiff = Double.parseDouble(stk.last) - Double.parseDouble(rtP);
							stk.priceDiffInd = diffPrice(stk.last, rtP);
							if(stk.priceDiff > 0.0001 || stk.priceDiff < -0.00001) {
								stk.priceChange = true;
							}
						}
						stk.last = rtP;
						
						if(stk.last != null && !stk.last.equals(rtP)) {
							stk.priceChange = true;
						}
						
						// preClose is read from this message only further down, so an object
						// carrying both price and preClose computes change from the earlier
						// preClose. With preClose 100 and price "101.5", change is "1.50" and
						// changePct "1.50%".
						if(stk.preClose > 0.00001) {
							double chg = Float.parseFloat(rtP) - stk.preClose;
							stk.change = String.format("%.2f", chg);
							stk.changePct = String.format("%.2f%s",  chg*100/stk.preClose, "%");
						}
					}
				}
				String time = null;
				if(o.has("time")) {
					time = o.getString("time");
				}
				
				// For symbols with "=" after the first character, ask and bid drive last: it
				// becomes their midpoint, two decimals above 50 and four otherwise, so ask
				// "1.1002" and bid "1.1000" give "1.1001".
				if(o.has("askPrice")) {
					String r_askPrice = o.getString("askPrice");
					if(stk.symbol.indexOf("=") > 0 && stk.askPrice.length() > 0) {
						stk.askDiff = Double.parseDouble(stk.askPrice) - Double.parseDouble(r_askPrice);
						stk.askDiffInd = diffPrice(stk.askPrice, r_askPrice);
					}
					stk.askPrice = r_askPrice;
					if(stk.symbol.indexOf("=") > 0 && stk.bidPrice.length() > 0) {
						double mid = (Double.parseDouble(stk.askPrice) + Double.parseDouble(stk.bidPrice))/2;
						String fmt =  mid > 50 ? "%.2f" : "%.4f";
						double curDiff = stk.last.length() > 0 ? Double.parseDouble(stk.last) - mid : 0;
						stk.priceDiff = curDiff;
						String old = stk.last;
						stk.last = String.format(fmt, mid);
						stk.priceDiffInd = diffPrice(old, stk.last);
					}
				}
				// Mirrors the ask branch, so the midpoint pairs the side that just arrived with
				// whatever the other side last stored.
				if(o.has("bidPrice")) {
					String r_bidPrice = o.getString("bidPrice");
					if(stk.symbol.indexOf("=") > 0 && stk.bidPrice.length() > 0) {
						stk.bidDiff = Double.parseDouble(stk.bidPrice) - Double.parseDouble(r_bidPrice);
						stk.bidDiffInd = diffPrice(stk.bidPrice, r_bidPrice);
					}
					stk.bidPrice = r_bidPrice;
					if(stk.symbol.indexOf("=") > 0 && stk.askPrice.length() > 0) {
						double mid = (Double.parseDouble(stk.askPrice) + Double.parseDouble(stk.bidPrice))/2;
						String fmt =  mid > 50 ? "%.2f" : "%.4f";
						double curDiff = stk.last.length() > 0 ? Double.parseDouble(stk.last) - mid : 0;
						stk.priceDiff = curDiff;
						String old = stk.last;
						stk.last = String.format(fmt, mid);
						stk.priceDiffInd = diffPrice(old, stk.last);
					}
				}

				if(o.has("askSize")) {
					stk.askSize = o.getString("askSize");
				}
				
				if(o.has("bidSize")) {
					stk.bidSize = o.getString("bidSize");
				}

				if(o.has("volume")) {
					stk.volume = o.getString("volume");
				}
				
				if(time != null) {
					stk.lastTime = time;
				}
				if(o.has("open")) {
					stk.open = o.getString("open");
				}
				if(o.has("preClose")) {
					stk.preClose = Double.parseDouble(o.getString("preClose"));
					stk.close = o.getString("preClose");
				}
				
				if(o.has("name")) {
					stk.name = o.getString("name");
				}
				if(o.has("high54w")) {
					stk.high52wk = o.getString("high54w");
				}
				if(o.has("low54w")) {
					stk.low52wk = o.getString("low54w");
				}
				if(o.has("high")) {
					stk.high = o.getString("high");
				}
				if(o.has("low")) {
					stk.low = o.getString("low");
				}
				if(o.has("div")) {
					stk.div = o.getString("div");
				}
				if(o.has("yield")) {
					stk.yield = o.getString("yield");
				}
				if(o.has("eps")) {
					stk.eps = o.getString("eps");
				}
				if(o.has("cap")) {
					stk.mktCap = o.getString("cap");
				}
				if(o.has("pe")) {
					stk.pe = o.getString("pe");
				}
				if(o.has("beta")) {
					stk.beta = o.getString("beta");
				}
				// Explicit change fields overwrite any values computed from preClose above.
				if(o.has("change")) {
					stk.change = o.getString("change");
				}
				if(o.has("changePct")) {
					stk.changePct = o.getString("changePct");
				}				
				if(o.has("extChange")) {
					stk.extChange = o.getString("extChange");
				}
				if(o.has("extChangePct")) {
					stk.extChangePct = o.getString("extChangePct");
				}
				if(o.has("extTime")) {
					stk.extTime = o.getString("extTime");
				}
				if(o.has("extPrice")) {
					stk.extPrice = o.getString("extPrice");
				}			
				if(o.has("avgVolume")) {
					stk.avgVolume = o.getString("avgVolume");
				}
				
				stk.hasUsStream = true;
				stk.lastUSUpdateTime = System.currentTimeMillis() + 0.0;
				
				// The handler receives either a Stock here or the strings "start" and "end" from
				// the socket callbacks; update must be set by start or sub before frames arrive.
				Message msg = new Message();
				msg.obj = stk;
				update.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The server address comes from DataModel; errors while building or connecting are swallowed.
	 */
	public static void startWebSocket() {
		try {

			String gurl = DataModel.getServerUrl();
			URI uri = new URI(gurl);

			client = new WebSocketClient(uri) {

				@Override
				public void onOpen() {
					// Sends whatever symbols holds at open time, so subscriptions changed by start
					// while connecting are not lost.
					connected = true;
					client.send(symbols);
					
					Message msg = new Message();
					msg.obj = new String("start");
					update.sendMessage(msg);
				}

				@Override
				public void onTextReceived(String data) {
					parseMessage(data);
				}

				@Override
				public void onBinaryReceived(byte[] data) {
				}

				@Override
				public void onPingReceived(byte[] data) {
				}

				@Override
				public void onPongReceived(byte[] data) {
				}

				@Override
				public void onException(Exception e) {
					// Clearing client lets the next start or sub open a fresh socket.
					connected = false;
					if(client != null)
						client.close();
					client = null;
					
					Message msg = new Message();
					msg.obj = new String("end");
					update.sendMessage(msg);
				}

				@Override
				public void onCloseReceived() {
				}
			};

			client.connect();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only cancels a pending close; if the timer already ran, the socket is gone and start or sub
	 * must open a new one.
	 */
	public static void resumeStream() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void pauseStream() {
		// The socket closes 5 seconds after pausing unless resumeStream cancels the timer first.
		// A timer from an earlier pause is cancelled first, so resumeStream cancels the only one.
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// client is nulled in finally in every case, even for a socket not yet open,
					// so the next start or sub reconnects; connected is left as it was.
					if (client != null && connected) {
						client.close();
						client = null;
					}
				} catch (Exception e) {
				}finally{
					client = null;
				}
			}
		}, 5000);
	}

	public static void stopStream() {
	}

	public static void main(String[] args) throws Exception {
	}
}
