// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/**
 * Slow stochastic; parameters: fast %K period, %K smoothing, %D smoothing. Fast %K =
 * 100 * (close - lowest low) / (highest high - lowest low) over the period; %K = SMA of fast %K,
 * %D = SMA of %K.
 */
public class StochasticIndicator extends AbstractIndicator {
    StochasticIndicator(AbstractSeries source, Area area) {
        super("Stoch", source, area, 14, 3, 3);
        line("%K");
        line("%D");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        int n = param(0);
        double[] fastK = nan(close.length);
        for (int i = n - 1; i < close.length; i++) {
            double hh = high[i], ll = low[i];
            for (int j = i - n + 1; j <= i; j++) {
                hh = Math.max(hh, high[j]);
                ll = Math.min(ll, low[j]);
            }
            fastK[i] = hh == ll ? 50 : 100 * (close[i] - ll) / (hh - ll);
        }
        double[] k = sma(fastK, param(1));
        return new double[][] { k, sma(k, param(2)) };
    }
}
