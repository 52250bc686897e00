// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.points;

/** One value of a line; NaN leaves a gap. */
public class LinearPoint extends AbstractPoint {
    private final double value;

    public LinearPoint(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public double getMax() {
        return value;
    }

    public double getMin() {
        return value;
    }
}
