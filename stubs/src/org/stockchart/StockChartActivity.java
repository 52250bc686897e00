// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart;

import android.app.Activity;

/** An activity around one StockChartView; subclasses set fStockChartView and build the chart. */
public abstract class StockChartActivity extends Activity {
    protected StockChartView fStockChartView;

    public StockChartView getStockChartView() {
        return fStockChartView;
    }

    protected abstract void initChart();

    protected abstract void restoreChart();
}
