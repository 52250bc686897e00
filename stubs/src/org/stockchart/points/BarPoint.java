// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.points;

/** A bar from one value to another; its value is the second one. */
public class BarPoint extends AbstractPoint {
    private final double from, to;

    public BarPoint(double from, double to) {
        this.from = from;
        this.to = to;
    }

    public double getFrom() {
        return from;
    }

    public double getValue() {
        return to;
    }

    public double getMax() {
        return Math.max(from, to);
    }

    public double getMin() {
        return Math.min(from, to);
    }
}
