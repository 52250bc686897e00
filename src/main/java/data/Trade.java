/*
 * Records one buy or sell and applies it to a Stock position using average-cost accounting. Fields
 * are filled from JSON by reflection and written back the same way. calculatePL changes the given
 * Stock's quantity and avgPrice in place and sets pl on the trade.
 */
package data;

import java.lang.reflect.Field;

import util.json.JSONObject;

public class Trade {
	
	public String symbol;
	public Double price;
	public Double quantity;
	public String actType;
	public Double commision;
	public String date;
	public String notes;

	public Double pl;

	/**
	 * Double fields are parsed from strings and all others are set as strings. A field that fails
	 * is logged and left null.
	 */
	public Trade(JSONObject stk) {
		Field[] fields = this.getClass().getDeclaredFields();
		
		for(Field field:fields){
			
			 
			try {
				if(stk.has(field.getName())){
					String value = stk.getString(field.getName());
					if(field.getType() == Double.class){
						field.set(this, Double.parseDouble(value));
					}
					else{
						field.set(this, value);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return;
	}

	public Trade() {
	}

	/**
	 * Fields holding null throw inside the try and are skipped.
	 */
	public JSONObject toJSON() {

		JSONObject result = new JSONObject();
		Field[] fields = this.getClass().getDeclaredFields();
		for(Field field:fields){
			 
			try {

				result.put(field.getName(), field.get(this).toString());
				
			} catch (Exception e) {
				continue;
			}
			
		}
		return result;
	}

	/**
	 * actType and quantity must be non-null. Any actType other than "sell", in any letter case,
	 * counts as a buy.
	 */
	public void calculatePL(Stock st) {
		if(st==null) return;
		double curQuantity = st.quantity;

		double tradeQuantity = this.quantity;
		if("sell".equals(actType.toLowerCase())){
			tradeQuantity = -tradeQuantity;
		}
		Double curPrice = st.avgPrice;
		Double tradePrice = this.price;
		if(curQuantity > 0){
			if(tradeQuantity > 0 ){
				// Adding to a position re-averages the cost and leaves pl untouched: 10 @ 5 plus
				// 10 @ 7 gives 20 @ 6.
				st.quantity += tradeQuantity;
				st.avgPrice = (curQuantity*curPrice+tradeQuantity*tradePrice)/st.quantity;
			}else if(tradeQuantity<0)
			{
				// Realizes pl only on the shares closed. Long 10 @ 5 and sell 4 @ 7 give quantity
				// 6, avg 5, and pl −(7−5)(−4) = 8. Selling 15 @ 7 instead flips to −5 @ 7, with pl
				// computed on −10, giving 20.
				st.quantity += tradeQuantity;
				if(st.quantity>0){
					
				}else if(st.quantity<0){
					st.avgPrice=tradePrice;
					tradeQuantity = -curQuantity;
				}
				//calculate pl
				this.pl = -(tradePrice-curPrice)*(tradeQuantity);
				
			}
		}else if(curQuantity < 0){
			if(tradeQuantity < 0 ){
				st.quantity += tradeQuantity;
				st.avgPrice = (curQuantity*curPrice+tradeQuantity*tradePrice)/st.quantity;
			}else if(tradeQuantity > 0)
			{
				// Mirrors the long case for covering a short: −10 @ 7 and buy 4 @ 5 give −6, with
				// pl −(5−7)(4) = 8.
				st.quantity += tradeQuantity;
				if(st.quantity<0){
					
				}else if(st.quantity > 0){
					st.avgPrice=tradePrice;
					tradeQuantity = -curQuantity;
				}
				this.pl = -(tradePrice-curPrice)*(tradeQuantity);
			}

		}else{
			// A flat position opens at the trade's signed quantity and price, with zero pl.
			this.pl = (double) 0;
			st.quantity = tradeQuantity;
			st.avgPrice = tradePrice;
			return;
		}
		
	}

}
