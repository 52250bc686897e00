/*
 * Collects moving-average and indicator readings for one analysis and tallies their buy and sell
 * signals. Each add call stores the reading and updates the counters by the sign of its trend
 * values, so the totals always equal the group counts added together. The object is stamped when
 * created and counts as expired three minutes later.
 */
package data;

import java.util.ArrayList;
import java.util.List;

public class TechnicalStats
{


	public List<MAStats> mastats = new ArrayList();
	public List<TechStats> techstats = new ArrayList();
	public long timestamp = System.currentTimeMillis();
	public int maBuys;
	public int maSells;
	public int techBuys;
	public int techSells;
	public int totalBuys;
	public int totalSells;
	/**
	 * 3*60*1000 = 180000 ms, measured from timestamp, which is set at construction and not when
	 * readings are added.
	 */
	public long expireLength = 3*60*1000;
	
	

	public boolean expired(){
		return System.currentTimeMillis()-timestamp > expireLength;
	}

	/**
	 * The SMA and EMA trends are counted separately, so one call adds up to two signals. A trend
	 * of 0 counts as neither a buy nor a sell.
	 */
	public void addMA(String label, String valueSma, String valueEma,
			int trendSma, int trendEma)
	{

		mastats.add(new MAStats(label, valueSma, valueEma, trendSma, trendEma));
		
		if(trendSma>0){
			totalBuys++;
			maBuys++;
		}else if(trendSma<0){
			totalSells++;
			maSells++;
		}
		if(trendEma>0){
			totalBuys++;
			maBuys++;
		}else if(trendEma<0){
			totalSells++;
			maSells++;
		}
		
		
	}

	/**
	 * Adds exactly one signal for a positive or negative trend and none for 0.
	 */
	public void addTechStats(String label, String op, String value, int trend)
	{
		techstats.add(new TechStats(label, op, value, trend));
		
		if(trend>0){
			totalBuys++;
			techBuys++;
		}else if(trend<0){
			totalSells++;
			techSells++;
		}
		
	}
	
	
	public static class MAStats {
		public String label;
		public String valueSma;
		public String valueEma;
		public int trendEma;
		public int trendSma;
		public MAStats(String label, String valueSma, String valueEma,
				int trendSma, int trendEma)
		{
			this.label = label;
			this.valueSma = valueSma;
			this.valueEma = valueEma;
			this.trendEma = trendEma;
			this.trendSma = trendSma;
		}
	}

	public static class TechStats {
	
		public String label;
		public String op;
		public String value;
		public int trend;
		public TechStats(String label, String op, String value, int trend)
		{
			this.label = label;
			this.op = op;
			this.value = value;
			this.trend = trend;
		}
		
	}
}
