// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/**
 * Commodity channel index; parameter: period. Typical price TP = (high + low + close) / 3;
 * CCI = (TP - SMA(TP)) / (0.015 * mean absolute deviation of TP from that SMA).
 */
public class CCIindicator extends AbstractIndicator {
    CCIindicator(AbstractSeries source, Area area) {
        super("CCI", source, area, 14);
        line("cci");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        int n = param(0);
        double[] tp = new double[close.length], r = nan(close.length);
        for (int i = 0; i < close.length; i++)
            tp[i] = (high[i] + low[i] + close[i]) / 3;
        double[] avg = sma(tp, n);
        for (int i = n - 1; i < close.length; i++) {
            double dev = 0;
            for (int j = i - n + 1; j <= i; j++)
                dev += Math.abs(tp[j] - avg[i]) / n;
            r[i] = dev == 0 ? 0 : (tp[i] - avg[i]) / (0.015 * dev);
        }
        return new double[][] { r };
    }
}
