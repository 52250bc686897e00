// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.points;

/** An open/high/low/close bar; its value is the close. */
public class StockPoint extends AbstractPoint {
    private final double open, high, low, close;

    public StockPoint(double open, double high, double low, double close) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getValue() {
        return close;
    }

    public double getMax() {
        return high;
    }

    public double getMin() {
        return low;
    }
}
