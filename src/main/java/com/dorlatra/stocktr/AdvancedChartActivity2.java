/*
 * Shows a full-screen candlestick chart for the ticker passed in the launching intent, with
 * overlays and lower indicator panes chosen by the stored chart settings. Each onStart rebuilds
 * the chart areas in initChart and then calls populateChart. populateChart downloads
 * comma-separated bars on a background thread, refills the price, hidden close and volume series
 * and the static dataset on the UI thread, then has a handler recompute indicators and redraw. The
 * chosen timeframe index is kept in the data model under chartIndex or chartIndex2, depending on
 * whether a service URL is set. The title, axis labels and crosshair read that index back, the
 * download reads chartIndex2, and the timeframe popup writes a new index and reloads.
 */
package com.dorlatra.stocktr;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dorlatra.stocktracker.R;

import data.DataModel;
import data.UrlReader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.chartsy.main.data.DataItem;
import org.chartsy.main.data.Dataset;
import org.stockchart.StockChartActivity;
import org.stockchart.StockChartView;
import org.stockchart.core.Appearance;
import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.Crosshair;
import org.stockchart.core.Legend;
import org.stockchart.core.LegendItem;
import org.stockchart.core.Plot;
import org.stockchart.indicators.ADXindicator;
import org.stockchart.indicators.BollingerBandsIndicator;
import org.stockchart.indicators.CCIindicator;
import org.stockchart.indicators.EmaIndicator;
import org.stockchart.indicators.MacdIndicator;
import org.stockchart.indicators.RsiIndicator;
import org.stockchart.indicators.SmaIndicator;
import org.stockchart.indicators.StochasticIndicator;
import org.stockchart.points.AbstractPoint;
import org.stockchart.points.StockPoint;
import org.stockchart.series.BarSeries;
import org.stockchart.series.LinearSeries;
import org.stockchart.series.StockSeries;

import util.cache.TimerCache;
import util.json.JSONArray;
import util.json.JSONObject;

public class AdvancedChartActivity2 extends StockChartActivity 
implements PopupMenu.OnMenuItemClickListener {
 
	/**
	 * symbol comes from the intent's "ticker" extra. A null serviceUrl selects the chartIndex key
	 * and the timeframe menu, and a non-null one selects chartIndex2 and the timeframe_c menu.
	 */
	String symbol, serviceUrl;
	 
	Toast   fToast;
	/**
	 * Plot of the price area, recorded in initChart so the crosshair labels only that plot.
	 */
	Plot defPlot;
	/**
	 * Static, so every instance and other classes see the same object; each refill replaces it
	 * with a new Dataset holding the same bars as the series.
	 */
	public static Dataset dataset;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		 
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		 // Home-as-up delivers android.R.id.home to onOptionsItemSelected, which calls
		 // onBackPressed.
		 ActionBar actionBar = getActionBar();
		 actionBar.setHomeButtonEnabled(true);
		 actionBar.setDisplayHomeAsUpEnabled(true);
			
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// An intent without extras leaves extra null, and this line throws.
		symbol = extra.getString("ticker");
		
		serviceUrl = DataModel.getServiceUrl();
 
		 
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_advanced_chart2);
	         
	        // fStockChartView is not declared here, so it is inherited from StockChartActivity; it
	        // is pointed at the view from this layout.
	        fStockChartView = (StockChartView) findViewById(R.id.stockView);
	        fStockChartView.setBackgroundColor(Color.rgb(238, 238, 238));
	        
			getStockChartView().getCrosshair().setAuto(true);
			getStockChartView().getCrosshair()
					.setLabelFormatProvider(new Crosshair.ILabelFormatProvider() {
						@Override
						public String getLabel(Crosshair sender, Plot plot,
								double x, double y) {
							// Panes other than the price plot show no crosshair text.
							if (plot != defPlot)
								return "";
							// x is a point index on the bottom axis, rounded to the nearest bar,
							// so 12.6 reads bar 13.
							long index = Math.round(x);
							
							String id;
				        	if (serviceUrl == null)
				        		id = DataModel.getDataModel().getAttr("chartIndex");
				        	else
				        		id = DataModel.getDataModel().getAttr("chartIndex2");
							// A crosshair beyond either end of the data, or over an empty series,
							// shows nothing.
							if (index < 0 || index >= fPriceSeries.getPointCount())
								return "";
							
							StockPoint p = (StockPoint) fPriceSeries.getPointAt((int) index);
							java.util.Date d = (java.util.Date) p.getID();
							if (d == null)
								return "";
										
							SimpleDateFormat ddf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				        	SimpleDateFormat ddfD = new SimpleDateFormat("hh:mm", Locale.US);

							int iid = 5;
				        	// An absent or empty setting falls back to index 5, as the download
				        	// does. A non-numeric value throws NumberFormatException.
				        	if (id != null && id.length() > 0)
								iid = Integer.valueOf(id);
 
			        		// Without a service URL only index 0 (1 Day) shows hh:mm; with one,
			        		// indices 0 to 2 (1, 5 and 15 Min) do. For example, index 4 (Hourly)
			        		// with a service URL shows MM/dd/yyyy.
			        		SimpleDateFormat df; 
				        	if (serviceUrl == null) {
				        		df = (iid == 0)? ddfD : ddf;
				        	} else {
				        		df = (iid < 3)? ddfD : ddf;
				        	}
							
					        String dt = df.format(d);
							String strFmt = "%s Open: %.2f, High: %.2f, Low: %.2f, Close:%.2f";
							// A symbol with "=" after its first character and an open below 10
							// gets four decimals, so an open of 1.08345 prints as 1.0835 rather
							// than 1.08.
							if (symbol.indexOf("=") > 0 && p.getOpen() < 10)
								strFmt = "%s Open: %.4f, High: %.4f, Low: %.4f, Close:%.4f";
							return String.format(strFmt, dt, p.getOpen(), p
									.getHigh(), p.getLow(), p.getClose());
						}
					});
			
			getStockChartView().getCrosshair().getAppearance().getFont().setColor(Color.WHITE);
	}
	
	@Override
	public void onStart() {
		// Running on every start rebuilds the areas from the current settings, so returning from
		// ChartSettingActivity shows the changed overlays and indicators before the data is
		// reloaded.
		super.onStart();
		initChart();
		populateChart();
	 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_advanced_chart, menu);
		return true;
	}
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    // Handled items return true; any other id returns false so the framework can keep handling
	    // it.
	    switch (id) {
	    case R.id.lock_unlock:
	    	setLock(item);
	    	break;
	    case R.id.time_frame:
	    	showTimeframe(item);
	    	break;
	    case R.id.chart_setting:
	    	showSetting(null);
	    	break;
	    case android.R.id.home:
	    	onBackPressed();
	    	break;
	    default:
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * Starts unlocked; each tap on the lock item flips it.
	 */
	private boolean lock  = false;
	private void setLock(MenuItem item) {
		lock = !lock;
		if(lock)
			item.setIcon(R.drawable.lock);
		else
			item.setIcon(R.drawable.unlock);
		// Every area, indicator panes included, is locked or unlocked together so the panes cannot
		// pan apart.
		List<Area> lsit = getStockChartView().getAreas();
		for(Area a : lsit)
			a.getAxis(Axis.Side.BOTTOM).getAxisRange().setMovable(!lock);
	}
 
 
    /**
     * Recreated by each initChart and filled by populateChart; closeSeries is hidden and holds
     * only close prices, and every overlay and indicator is computed from it.
     */
    private StockSeries fPriceSeries;
    private LinearSeries closeSeries;
    private BarSeries fVolumeSeries;
    LegendItem      topLegend;
    LegendItem      macdLegend;
    LegendItem      volLegend;
    
 
	@Override
	protected void initChart() {
		// Removing the old areas first keeps repeated onStart calls from stacking duplicate panes.
		getStockChartView().getAreas().clear();

        int color = Color.parseColor("#f3f3f1");

        fPriceSeries = new StockSeries();
        
        closeSeries = new LinearSeries();
        closeSeries.setName("close");
        closeSeries.setVisible(false);
        
        fPriceSeries.setName("price");
        fPriceSeries.setYAxisSide(Axis.Side.RIGHT);
        fVolumeSeries = new BarSeries();
        fVolumeSeries.setName("volume");
        fVolumeSeries.setYAxisSide(Axis.Side.RIGHT);
        fVolumeSeries.setVolumeBar(true);
        
        // The price area holds both the candles and the hidden close line.
        Area a = getStockChartView().addArea();
        a.getSeries().add(fPriceSeries);
        defPlot = a.getPlot();
        a.getSeries().add(closeSeries);
 
        
        setTitle(symbol + " " + getChartName());
               
         
        // The settings hold an "overlays" and an "indicators" array of objects, each with a "name"
        // and a "param".
        JSONObject jso = DataModel.getDataModel().getChartSetting();
  
        JSONArray overlays = jso.getJSONArray("overlays");
        // add the configured overlays to the price area
        for (Object ov : overlays.getArray()) {
        	 // Names other than ema, sma and BollingerBands are skipped. The param string goes to
        	 // setParam before the legend text is built from it.
        	 JSONObject jo = (JSONObject) ov;
        	 String name = jo.getString("name");
        	 if ("ema".equals(name)) {
        		 EmaIndicator ema = getStockChartView().getIndicatorManager().addEma(closeSeries, 0);
        		 ema.setParam(jo.getString("param"));
                 ema.setLegendText();
                 continue;
        	 }
        	 if ("sma".equals(name)) {
        		 SmaIndicator sma = getStockChartView().getIndicatorManager().addSma(closeSeries, 0);
        		 sma.setParam(jo.getString("param"));
                 sma.setLegendText();
                 continue;
        	 }
        	 if ("BollingerBands".equals(name)) {
        		 BollingerBandsIndicator b = getStockChartView().getIndicatorManager().addBollingerBands(closeSeries, 0);
        		 b.setParam(jo.getString("param"));
        		 b.setLegendText();
        		 continue;
        	 }
        }
         
        JSONArray indicators = jso.getJSONArray("indicators");

        // Height split: no indicators gives the price area 1.0; one gives 0.7 and 0.3; three give
        // 0.6 and 0.4/3, about 0.133 each. Every entry is counted, including names that build no
        // pane.
        float h = 1.0f, eachHeight = 0.0f;
        if (indicators.getArray().size() == 1) {
        	h = .7f;
        	eachHeight = 0.3f;
        } else if (indicators.getArray().size() > 1) {
        	h = .6f;
           	eachHeight = 0.4f / indicators.getArray().size();
        }

        a.setHeightInPercents(h);
        a.setAutoHeight(false);
        // The bottom axis is 30 high, the right axis 60 wide, and both zooming and panning are on.
        a.getBottomAxis().setSize(30);
        a.getBottomAxis().getAxisRange().setZoomable(true);
        a.getBottomAxis().getAxisRange().setMovable(true);
        a.getRightAxis().setSize(60);
        a.getPlot().getAppearance().setFill(true);
        a.getPlot().getAppearance().setFillColors(color);
         
        
        // The clear color matches the plot fill so the gaps between panes blend in.
        getStockChartView().setClearColor(color);
          
        a.getBottomAxis().setLabelFormatProvider(new Axis.ILabelFormatProvider() {
  			@Override
  			public String getAxisLabel(Axis sender, double val) {
  				java.util.Date d = null;
  				int i = (int) val;
  				// val is clamped to the first and last bar. An empty series makes i -1, and any
  				// exception from the lookup or the Date cast is caught, giving an empty label.
  				if (i < 0) i=0;
  				if (i >= fPriceSeries.getPointCount())
  					i = fPriceSeries.getPointCount()-1;
  				try {
  					d = (java.util.Date) fPriceSeries.getPointAt(i).getID();
  					if (d == null)
  					    return "";
  		        	 SimpleDateFormat ddf = new SimpleDateFormat("MM/dd", Locale.US);
  		        	 SimpleDateFormat ddfY = new SimpleDateFormat("MMM yy", Locale.US);
  		        	 SimpleDateFormat ddfD = new SimpleDateFormat("hh:mm", Locale.US);
  		        	 
  		        	 // Axis labels read the same index as the timeframe (chartIndex2 when
  		        	 // serviceUrl is set), 5 when none is stored, as the download does.
  		        	 String id = DataModel.getDataModel().getAttr(serviceUrl == null ? "chartIndex" : "chartIndex2");
  		        	 if (id == null) id = "5";
  		        	 String str = "";
  		        		 // Index "7" (5 Years) shows month and year, index "0" (1 Day, or 1 Min of
  		        		 // span2) shows the time, and everything else shows month/day.
  		        		 if (id.equals("7")) {
  		        			str = ddfY.format(d); 
  		        		 } else if (id.equals("0")) {
  		        			 str = ddfD.format(d); 
  		        		 } else
  		        			 str = ddf.format(d);
					return str;
 
  				} catch (Exception e) {
  				     
  				}
  				return "";
  			}
  		});
        
		// Each entry becomes its own pane under the price area, with the height computed above and
		// a panning, zooming bottom axis like the price area's.
		for (Object ov : indicators.getArray()) {
	        JSONObject jo = (JSONObject) ov;
       	 	String name = jo.getString("name");
       	 
       	 // build MACD
            if("macd".equals(name)) {
	            // MACD, RSI and Stochastic are created with 0 and then get their settings through
	            // setParam.
	            MacdIndicator macd = getStockChartView().getIndicatorManager().addMacd(closeSeries, 0);
	            Area macdArea = macd.getArea();
	            macdArea.getRightAxis().setSize(50);
	            macdArea.setHeightInPercents(eachHeight);
	            macd.setParam(jo.getString("param"));
	            macd.setLegendText();
	            macdArea.getPlot().getAppearance().setFill(true);
	            macdArea.getPlot().getAppearance().setFillColors(color);
	            macdArea.getAppearance().setFill(true);
	            macdArea.getAppearance().setFillColors(color);
	            macdArea.getBottomAxis().getAxisRange().setMovable(true);
	            macdArea.getBottomAxis().getAxisRange().setZoomable(true);
	            continue;
            }

       	 // build RSI
            if ("rsi".equals(name)) {
	            RsiIndicator r = getStockChartView().getIndicatorManager().addRsi(closeSeries, 0);
	            r.setParam(jo.getString("param"));
	            r.setLegendText();
	            r.getArea().getRightAxis().setSize(50);
	            r.getArea().setHeightInPercents(eachHeight);
	            r.getArea().getBottomAxis().getAxisRange().setMovable(true);
	            r.getArea().getBottomAxis().getAxisRange().setZoomable(true);
	            continue;
            }

       	 // CCI
            if ("cci".equals(name)) {
	            // CCI and ADX read param twice: as an int when created, and as a string for
	            // setParam and the legend.
	            CCIindicator ci = getStockChartView().getIndicatorManager()
			                .addCCI(closeSeries, jo.getInt("param"));
	            ci.setParam(jo.getString("param"));
	            ci.setLegendText();
	            
	            ci.getArea().getRightAxis().setSize(50);
	            ci.getArea().setHeightInPercents(eachHeight);
	            ci.getArea().getBottomAxis().getAxisRange().setMovable(true);
	            ci.getArea().getBottomAxis().getAxisRange().setZoomable(true);
	            continue;
            }

       	 // ADX
            if ("adx".equals(name)) {
	            ADXindicator adx = getStockChartView().getIndicatorManager().addADX(closeSeries, jo.getInt("param"));
	            adx.setParam(jo.getString("param"));
	            adx.setLegendText();
	            
	            adx.getArea().getRightAxis().setSize(50);
	            adx.getArea().setHeightInPercents(eachHeight);
	            adx.getArea().getBottomAxis().getAxisRange().setMovable(true);
	            adx.getArea().getBottomAxis().getAxisRange().setZoomable(true);
	            continue;
            }

       	 // Stochastic
            if ("stochastic".equals(name)) {
	            // Stochastic and MACD also get the shared fill color on their area and plot; RSI,
	            // CCI and ADX keep the library's default look.
	            StochasticIndicator sci = getStockChartView().getIndicatorManager().addStochastic(closeSeries, 0);
	            sci.setParam(jo.getString("param"));
	            sci.setLegendText();
	            
	            Area stochasticArea = sci.getArea();
	            stochasticArea.getRightAxis().setSize(50);
	            stochasticArea.setHeightInPercents(eachHeight);
	            stochasticArea.getPlot().getAppearance().setFill(true);
	            stochasticArea.getPlot().getAppearance().setFillColors(color);
	            stochasticArea.getAppearance().setFill(true);
	            stochasticArea.getAppearance().setFillColors(color);
	            stochasticArea.getBottomAxis().getAxisRange().setMovable(true);
	            stochasticArea.getBottomAxis().getAxisRange().setZoomable(true);
	            continue;
            }

       	 // Volume
        	if ("volume".equals(name)) {

        		// Volume is not an indicator-manager pane. It is a plain area holding
        		// fVolumeSeries, placed in the same order as the other entries.
        		Area volumeArea = getStockChartView().addArea();
	        	Legend l = volumeArea.getLegend();
	            l.setVisible(true);
	            LegendItem lit = l.addItem();
	            lit.setText("Volume");
	            
	            volumeArea.getBottomAxis().getAxisRange().setMovable(true);
	            volumeArea.getBottomAxis().getAxisRange().setZoomable(true);
	            volumeArea.getSeries().add(fVolumeSeries);
	            volumeArea.setAutoHeight(false);
	            volumeArea.setHeightInPercents(eachHeight);
	            volumeArea.getTopAxis().setSize(2);
	            volumeArea.getRightAxis().setSize(60);
	            volumeArea.getRightAxis().setLinesCount(3);
	            
	            volumeArea.getAppearance().setFill(true);
	            volumeArea.getAppearance().setFillColors(color);
	            volumeArea.getPlot().getAppearance().setFill(true);
	            volumeArea.getPlot().getAppearance().setFillColors(color);
	            
	            // The price area's own fill is set only when a volume pane exists.
	            Appearance ap = a.getAppearance();
	            ap.setFill(true);
	            ap.setFillColors(color);
	            volumeArea.getRightAxis().setLabelFormatProvider(new Axis.ILabelFormatProvider() {
					public String getAxisLabel(Axis sender, double val) {
						// The thresholds are strict. 2,500,000 gives "2.50M", 45,300 gives "45K",
						// 800 gives "800", and exactly 1,000,000 gives "1000K".
						return (val > 1000000f) ?  String.format("%.2fM", val/1000000f) :
							(  (val > 1000f) ?  String.format("%.0fK", val/1000f) :
						    String.format("%.0f", val));
					}
				});
        	}

        }
	}
	
	/**
	 * Turns the stored index into a label, using span for chartIndex and span2 for chartIndex2. An
	 * empty or missing value means 5, so "1 Year" or "Daily"; "4" under chartIndex2 gives
	 * "Hourly".
	 */
	String getChartName() {
		
		boolean oAuth = false;
		String[] span = { 
        		"1 Day",
        		"5 Days",
        		"1 Month",
        		"3 Month",
        		"6 Month",
        		"1 Year",
        		"2 Years",
        		"5 Years"
        	};
		
		String[] span2 = { 
        		"1 Min",
        		"5 Min",
        		"15 Min",
        		"30 Min",
        		"Hourly",
        		"Daily",
        		"Weekly",
        	};
		
		String id;
    	if (serviceUrl == null)
    		id = DataModel.getDataModel(this).getAttr("chartIndex");
    	else {
    		id = DataModel.getDataModel(this).getAttr("chartIndex2");
    		oAuth = true;
    	}
		// A non-numeric stored value throws NumberFormatException here.
		int iid = 5;
    	if (id != null && id.length() > 0)
			iid = Integer.valueOf(id);
    	return (oAuth)? span2[iid] : span[iid];
	}
  

	/**
	 * Left empty, so the base class's restoreChart does nothing here.
	 */
	@Override
	protected void restoreChart() {
	}
 
	private void populateChart() {
		
		// The title changes before the download, so a new timeframe shows at once.
		setTitle(symbol + " " + getChartName());

		// Created on the thread that calls populateChart (onStart or a menu click), so
		// handleMessage runs on that thread's looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getStockChartView().recalcIndicators();
				getStockChartView().invalidate();
			}
		};
		
		Thread t = new Thread() {
			public void downlaod() {
				// The download always reads chartIndex2, whatever serviceUrl is. A request looks
				// like serviceUrl/chartService?tick=<symbol>&iid=5.
				String id = DataModel.getDataModel().getAttr("chartIndex2");
				int iid = 5;
				if (id != null && id.length() > 0)
					iid = Integer.parseInt(id);

				String url = String.format("%s/chartService?tick=%s&iid=%d", 
						serviceUrl, symbol, iid);
				
				// Replies are cached per full URL with a lifetime of 60, so reloading the same
				// symbol and timeframe within that time reuses the reply.
				TimerCache tc = TimerCache.getIns("chart");
				String text = (String) tc.get(url);
				if (text == null) {
					text = UrlReader.read(url, null);
					tc.put(url, text, 60);
				}
				// no reply (network failure) keeps the series as they are
				if (text == null)
					return;
 
				final String[] lines = text.split("\n");
				// The series are refilled on the UI thread, which draws them, so neither a drawing
				// nor a second download meets them half filled.
				handler.post(new Runnable() {
				public void run() {
					// All three series and the dataset are emptied together, so they always hold
					// the same bars.
					fPriceSeries.getPoints().clear();
					fVolumeSeries.getPoints().clear();
					closeSeries.getPoints().clear();
					AdvancedChartActivity2.dataset = new Dataset();
					for (String line: lines) {
						// Each line must have at least six comma-separated numeric fields. A blank or
						// short line throws and ends the refill.
						String[] fields = line.split(",");
						// fields: time, open, high, low, close, volume
						AbstractPoint p = fPriceSeries.addPoint(Double.parseDouble(fields[1]), 
								Double.parseDouble(fields[2]), Double.parseDouble(fields[3]), 
								Double.parseDouble(fields[4]));
						AbstractPoint pv = fVolumeSeries.addPoint(0, Double.parseDouble(fields[5]));
						closeSeries.addPoint(Double.parseDouble(fields[4]));
						dataset.addDataItem(
								new DataItem(
										Long.parseLong(fields[0]), 
										Double.parseDouble(fields[1]),
										Double.parseDouble(fields[2]),
										Double.parseDouble(fields[3]),
										Double.parseDouble(fields[4]), 
										Double.parseDouble(fields[5])));
						// The time field is in seconds and is multiplied by 1000 for the
						// millisecond Date.
						java.util.Date dd = new java.util.Date(Long.valueOf(fields[0]) * 1000);
						p.setID(dd);
						double open = Double.parseDouble(fields[1]);
						double close = Double.parseDouble(fields[4]);
						// The volume bar's ID is close minus open. An open of 10.0 and a close of
						// 9.5 give -0.5, so the sign marks a falling bar.
						pv.setID(close - open);
					}
				}
				});
			}
			
			public void run() {
				 downlaod();
				 // Indicators are recomputed only after all points are loaded. Recomputing and
				 // redrawing are posted through the handler, after the refill, so they run on the
				 // thread that created the view.
			     Message m = new Message();
			     handler.sendMessage(m);
			};
		};
		// Each call starts a new thread; quick repeated selections download in parallel, and each
		// refill starts by clearing the series.
		t.start();

	}
	/**
	 * Public hook with an empty body.
	 */
	public void updateLegend(int index) {
	}
	 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape keeps the chart, and turning to portrait closes it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	this.finish();
        }
	}
	
	public void showTimeframe(MenuItem item) {
		
		// The popup is anchored to the action-bar view that has the tapped item's id.
		View v = findViewById(item.getItemId());
 
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        // The menu must match the index key: timeframe for chartIndex, timeframe_c for
        // chartIndex2.
        if (serviceUrl == null)
        	popupMenu.inflate(R.menu.timeframe);
        else
        	popupMenu.inflate(R.menu.timeframe_c);
        popupMenu.show();
	}
	 
	public boolean onMenuItemClick(MenuItem item) {
		String id = "";
		// The two menus reuse the indices 0 to 6, so fivemin and fiveday both store "1". An
		// unknown id leaves id empty, and nothing is stored or reloaded.
		switch (item.getItemId()) {
		case R.id.onemin:
			id = "0"; break;
		case R.id.fivemin:
			id = "1"; break;
		case R.id.fifteenmin:
			id = "2"; break;
		case R.id.thirtymin:
			id = "3"; break;
		case R.id.hourly:
			id = "4"; break;
		case R.id.daily:
			id = "5"; break;
		case R.id.weekly:
			id = "6"; break;
		case R.id.oneday:
			id = "0"; break;
		case R.id.fiveday:
			id = "1"; break;
		case R.id.onemonth:
			id = "2"; break;
		case R.id.threemonth:
			id = "3"; break;
		case R.id.sixmonth:
			id = "4"; break;
		case R.id.oneyear:
			id = "5"; break;
		case R.id.twoyear:
			id = "6"; break;
		case R.id.fiveyear:
			id = "7"; break;
		}
		if (id.length() != 0) {
	    	if (serviceUrl == null)
	    		DataModel.getDataModel().setAttr("chartIndex", id);
	    	else {
	    		DataModel.getDataModel().setAttr("chartIndex2", id);
	     	}
			// Only the title and data are reloaded; the areas built by initChart stay as they are.
			populateChart();
		}
		
		return true;
	}
	
	public void showSetting(View view) {
		// Settings changed there take effect when onStart runs again on return.
		Intent it = new Intent(this, ChartSettingActivity.class);
		startActivity(it);
	}
}
