// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/**
 * Relative strength index (Wilder); parameter: period. Average gain and loss of the close-to-close
 * changes, smoothed as avg = (avg * (n - 1) + change) / n; RSI = 100 - 100 / (1 + gain / loss).
 */
public class RsiIndicator extends AbstractIndicator {
    RsiIndicator(AbstractSeries source, Area area) {
        super("RSI", source, area, 14);
        line("rsi");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        int n = param(0);
        double[] r = nan(close.length);
        double gain = 0, loss = 0;
        for (int i = 1; i < close.length; i++) {
            double d = close[i] - close[i - 1];
            double g = Math.max(d, 0), l = Math.max(-d, 0);
            if (i <= n) {
                gain += g / n;
                loss += l / n;
            } else {
                gain = (gain * (n - 1) + g) / n;
                loss = (loss * (n - 1) + l) / n;
            }
            if (i >= n)
                r[i] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
        }
        return new double[][] { r };
    }
}
