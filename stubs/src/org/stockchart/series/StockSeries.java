// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.series;

import org.stockchart.points.StockPoint;

/** Open/high/low/close bars, drawn as candles. */
public class StockSeries extends AbstractSeries {
    public StockPoint addPoint(double open, double high, double low, double close) {
        StockPoint p = new StockPoint(open, high, low, close);
        getPoints().add(p);
        return p;
    }
}
