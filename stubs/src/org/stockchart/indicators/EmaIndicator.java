// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/** Exponential moving average of the closes; parameter: period. */
public class EmaIndicator extends AbstractIndicator {
    EmaIndicator(AbstractSeries source, Area area) {
        super("EMA", source, area, 20);
        line("ema");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        return new double[][] { ema(close, param(0)) };
    }
}
