// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.series;

import org.stockchart.points.LinearPoint;

/** Values joined by a line. */
public class LinearSeries extends AbstractSeries {
    public LinearPoint addPoint(double value) {
        LinearPoint p = new LinearPoint(value);
        getPoints().add(p);
        return p;
    }
}
