/*
 * Holds one symbol's quote, fundamentals, alerts and the user's position, and keeps a shared
 * registry of instances keyed by symbol. Quote values are kept as the strings received, while
 * quantity and avgPrice are Doubles used for arithmetic. getStock returns the registry entry for a
 * symbol, creating it if needed. The valuation methods read the latest price from that entry
 * rather than from the instance they are called on, so a copy made by clone still values at the
 * live quote. The JSON constructor and toJSON map fields by reflection, skipping the registry,
 * news, text watchers and alerts.
 */
package data;

import android.text.TextWatcher;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.Utils;
import util.json.JSONObject;

public class Stock {


	
	public String symbol;
	public String name = "";
	public String last = "";
	public String lastTime = "";
	
	public String change = "";
	public String changePct = "";
	

	public String volume = "";
	public String avgVolume = "";

	public String target1y = "";
	public String askPrice = "";
	public String bidPrice = "";
	public String askSize = "";
	public String bidSize = "";
	
	public String tradeAction = null;
	public String beta = "-";
	public String div = "";
	public String yield = "";



	
	public Double quantity = (double) 0;
	public Double avgPrice = (double) 0;
	
	public double askDiff;
	public double bidDiff;
	public double priceDiff;

	public int askDiffInd;
	public int bidDiffInd;
	public int priceDiffInd;


	

	/**
	 * Filled only through getStock, with one instance per exact symbol string, so "EX:ABC" and
	 * "ABC" are separate entries.
	 */
	public static Map<String, Stock> stocks = new HashMap();
	public String open="";
	public String close="";
	public String high="";
	public String low="";
	public String mktCap="";
	public String pe="";
	public String eps="";
	public String high52wk="";
	public String low52wk="";
	public List<NewsItem> news =  new ArrayList();
	public List<Discuss> discusses =  new ArrayList();
	
	public TextWatcher quantityBox;
	public TextWatcher priceBox;
	public View view;
		
	public JSONObject snapshot;
	public JSONObject earning;
	public long newsUpdateTime;
	public long earningUpdateTime;
	
	public JSONObject alert = null;
	public Map<String, TechnicalStats> techIndicators = new HashMap();
	
	public List<JSONObject> alerts = new ArrayList();

	public String extPrice="-";
	public String extChange="-";
	public String extChangePct="-";
	public String extTime="-";
	public boolean hasUsStream;
	public Double lastUSUpdateTime;
	public boolean priceChange=false;
	public Double preClose=(double) 0;

	public long tradeId;
	public String orderNumber=null;
	public boolean isOption;
	
	
	/**
	 * Set only by the String constructor when the symbol decodes as an option, and null otherwise.
	 */
	public JSONObject optiondata;

	/**
	 * Matches on the "id" value, and an alert without "id" is ignored. Only the first matching
	 * entry is removed; the break ends the loop right after the removal.
	 */
	public void removeAlert(JSONObject alert) {
		if(alert.has("id")) {
			for(JSONObject a: alerts) {
				if(a.has("id") && a.getString("id").equals(alert.get("id")) ) {
					alerts.remove(a);
					break;
				}
			}
		}
	}

	/**
	 * Keeps ids unique: an alert whose id is already present is not added, and neither is one with
	 * no "id".
	 */
	public void addAlert(JSONObject alert) {
		if(alert.has("id")) {
			for(JSONObject a: alerts) {
				if(a.has("id") && a.getString("id").equals(alert.get("id")) ) {
					return;
				}
			}			
			alerts.add(alert);
		}
	}
	
	
	public JSONObject getOptionData() {
		return optiondata;
	}

	/**
	 * Copies only the symbol, the position and the headline quote fields. Because the String
	 * constructor runs again, option data is decoded afresh, and all other fields start at their
	 * defaults.
	 */
	@Override
	public Stock clone(){
		Stock a = new Stock(this.symbol);
		a.quantity = this.quantity;
		a.avgPrice = this.avgPrice;
		a.name = this.name;
		a.last = this.last;
		a.lastTime = this.lastTime;
		a.change = this.change;
		a.changePct = this.changePct;
		
		
		return a;
	}

	public Stock() {
	}

	/**
	 * A null symbol throws at indexOf. When decodeOptionSymbol returns null, the stock stays a
	 * plain one with isOption false.
	 */
	public Stock(String symbol) {
		super();
		this.symbol = symbol;
		int ind = symbol.indexOf(":");
		if(ind>0){
			String sym = symbol.substring(ind+1);
			
		}
		
		
		
		// long symbols without an exchange prefix are treated as option symbols
		if(symbol.length()>15 && symbol.indexOf(":")<0){
			JSONObject option = Utils.decodeOptionSymbol(symbol);
			if(option!=null){
				optiondata =option;
				isOption=true;
			}
		}
		
	}

	/**
	 * Fills each field whose name matches a JSON key, parsing the value from its string form. Only
	 * Double/double, boolean, int and String fields are set, so long, JSONObject and list fields
	 * keep their defaults. A value that fails to parse is logged, that field keeps its default,
	 * and the loop goes on.
	 */
	public Stock(JSONObject stock) {
		
		Field[] fields = this.getClass().getDeclaredFields();
		
		// The "price" key maps to avgPrice, since no field has that name; an unparsable price
		// resets it to zero.
		if(stock.has("price")) try {
			this.avgPrice = stock.getDouble("price");
		} catch (Exception e) {
			this.avgPrice = (double) 0;
		}
		
		
		
		for(Field field:fields){
			if("stocks".equals(field.getName()) || 
					"news".equals(field.getName()) || 
					"quantityBox".equals(field.getName())|| 
					"priceBox".equals(field.getName()) || "alert".equals(field.getName()) || "alerts".equals(field.getName())){
				
			}else {
				try {
					if(stock.has(field.getName())) {
						String value = stock.getString(field.getName());
						if(field.getType() == Double.class ||field.getType() == double.class){
							field.set(this, Double.parseDouble(value));
						}
						else if(field.getType() ==boolean.class){
							field.set(this, Boolean.parseBoolean(value));

						}
						else if(field.getType() ==int.class){
							field.set(this, Integer.parseInt(value));
							
						}
						else if(field.getType() ==String.class){
							field.set(this, value);
							
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}

	/**
	 * True only when ask and bid are both at least two characters long and both parse above 0.001.
	 * For example "0.5" passes but "5" fails the length check, and non-numeric text is caught and
	 * gives false.
	 */
	public boolean hasAskBid(){
		try{
		if(askPrice.length()>1 && bidPrice.length()>1 && Float.valueOf(askPrice)>0.001 && Float.valueOf(bidPrice)>0.001){
			return true;
			
		}
		}catch(Exception e){
			
		}
		return false;
	}
	
	
	/**
	 * Creates and registers a Stock on a miss, so even a lookup adds an entry to the registry.
	 */
	public static Stock getStock(String symbol){
		Stock st = stocks.get(symbol);
		if(st ==null){
			st=new Stock(symbol);
			stocks.put(symbol, st);
		}
		return st;
	}
	/**
	 * Without full, the bare symbol string is returned instead of an object, so callers receive
	 * either type.
	 */
	public Object toServerJSON(boolean full) {
		
		if(full == false) return symbol;
		JSONObject result = new JSONObject();
		result.put("symbol", this.symbol);
		try {
			result.put("quantity", quantity);
			
		} catch (Exception e) {
			result.put("quantity", "0");
		}
		try {
			result.put("price", avgPrice);
			
		} catch (Exception e) {
			result.put("price", "0.0");
		}
		
		return result;
	}

	public JSONObject toHoldingJSON() {
		JSONObject result =  new JSONObject();
		result.put("symbol", symbol);
		result.put("name", name);
		result.put("quantity", quantity);
		result.put("price", avgPrice);
		return result;
	}

	/**
	 * Writes each field that is not skipped as its toString() text. Fields holding null throw
	 * inside the try and are left out, so the output never carries null values.
	 */
	public JSONObject toJSON() {

		JSONObject result = new JSONObject();
		Field[] fields = this.getClass().getDeclaredFields();
		for(Field field:fields){
			if("stocks".equals(field.getName()) || 
					"quantityBox".equals(field.getName())|| 
					"priceBox".equals(field.getName()) || 
					"news".equals(field.getName())  || "alert".equals(field.getName())  || "alerts".equals(field.getName()) )
			continue;
			 
			try {

				result.put(field.getName(), field.get(this).toString());
				
			} catch (Exception e) {
				continue;
			}
			
		}
		return result;
	}

	/**
	 * Strips an exchange-style prefix: "EX:ABC" gives "ABC", while ":ABC" stays whole because a
	 * colon at index 0 is not treated as a prefix.
	 */
	public String getSymbol() {
		String ret = symbol;		
		int ind = symbol.indexOf(":");
		
		if(ind>0){
			ret = symbol.substring(ind+1);
			
		}
		
		return ret;
	}
	
	public String getDisplayName() {
		String ret = symbol;
		
		int ind = symbol.indexOf(":");
		if(ind>0){
			ret = symbol.substring(ind+1);
			
		}
		
		return ret;
	}

	/**
	 * A symbol containing "=" after its first character is valued as its unrealized P&L instead of
	 * price times quantity. Any parse failure, such as an empty last, gives 0, and the lookup may
	 * register a new registry entry.
	 */
	public Double getMktValue() {
		try {
			Stock st = getStock(symbol);
			if(this.symbol.indexOf('=')>0){
				return getUPL();
			}
			return Double.parseDouble(st.last)*Double.valueOf(quantity);
		} catch (Exception e) {
			return (double) 0;
		}
	}

	/**
	 * Uses the registry's close string, so the default empty close gives 0.
	 */
	public Double getCloseValue() {
		try {
			Stock st = getStock(symbol);
			
			return Double.parseDouble(st.close)*Double.valueOf(quantity);
		} catch (Exception e) {
			return (double) 0;
		}
	}


	
	/**
	 * If either value is null, unboxing throws and the result is 0.
	 */
	public Double getCost() {
		try {
			
			return Double.valueOf(avgPrice)*Double.valueOf(quantity);
		} catch (Exception e) {
			return (double) 0;
		}
	}
	/**
	 * Compares the registry's last price with this instance's avgPrice, and an avgPrice below
	 * 0.0001 returns 0. For a "=" symbol the result is 100000 × quantity × relative move: qty 2,
	 * avg 1.10 and last 1.21 give 100000*2*0.1 = 20000. Otherwise it is (last − avg) × qty, for
	 * example (12 − 10) × 5 = 10.
	 */
	public Double getUPL() {
		try {
			Stock st = getStock(symbol);
			Double px = Double.parseDouble(st.last)  ;

			Double qty = Double.valueOf(quantity);
			if(this.avgPrice<0.0001) return (double) 0;
			if(this.symbol.indexOf("=")>0) {
				return 100*1000*qty* (( px - this.avgPrice)/ this.avgPrice);
			}
			return (px - this.avgPrice)*qty;
		} catch (Exception e) {
			return (double) 0;
			
		}
	}
	/**
	 * Takes today's move from the registry's change and changePct. For a "=" symbol, changePct
	 * "0.5%" with quantity 2 gives 2*100000*0.5/100 = 1000; otherwise the result is change ×
	 * quantity. The avgPrice check means a position with no cost basis reports 0, and change is
	 * parsed first even for "=" symbols.
	 */
	public Double getDaysUPL() {
		try {
			Stock st = getStock(symbol);
			Double px = Double.parseDouble(st.change)  ;

			Double qty = Double.valueOf(quantity);
			if(this.avgPrice<0.0001) return (double) 0;
			if(this.symbol.indexOf("=")>0) {
				return qty*100000.0*Double.parseDouble(st.changePct.replaceAll("%", ""))/100;
			}
			return px*qty;
		} catch (Exception e) {
			return (double) 0;
			
		}
	}

	
	public double getChangeValue() {
		try {
			return Double.parseDouble(this.change);
		} catch (Exception e) {
		}
		return (double) 0;
	}
	
	/**
	 * Reads lastTime as epoch seconds and shows it as "hh:mm a" in the default time zone. Text
	 * that is not a whole number is returned unchanged.
	 */
	public String getTime(){
		try {
			Long timestamp = Long.parseLong(this.lastTime);
			Date date = new Date(timestamp*1000);
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

			return formatter.format(date);
		} catch (Exception e) {
			return this.lastTime;
		}
	}
	
	/**
	 * Unlike getTime, an unparsable value, including the default "-", gives an empty string.
	 */
	public String getExtTime(){
		try {
			Long timestamp = Long.parseLong(this.extTime);
			Date date = new Date(timestamp*1000);
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

			return formatter.format(date);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Shows quantity with no decimals and avgPrice with two, for example "10 @ 12.50".
	 */
	public String getHolding() {
		return String.format("%.0f @ %.2f",this.quantity,this.avgPrice);
	}

	public String getUPLStr() {
		return String.format("%.2f",this.getUPL());
	}

	public String getMktValueStr() {
		return String.format("%.2f",this.getMktValue());
	}

	public String getDayPLStr() {
		return String.format("%.2f",this.getDaysUPL());
	}
	
	@Override
	public String toString(){
		return symbol;
	}
}
