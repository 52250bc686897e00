// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/** Simple moving average of the closes; parameter: period. */
public class SmaIndicator extends AbstractIndicator {
    SmaIndicator(AbstractSeries source, Area area) {
        super("SMA", source, area, 26);
        line("sma");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        return new double[][] { sma(close, param(0)) };
    }
}
