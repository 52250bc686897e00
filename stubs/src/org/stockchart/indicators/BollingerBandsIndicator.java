// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/**
 * Bollinger bands; parameters: period, width. Middle: SMA(period); upper/lower: middle plus/minus
 * width times the standard deviation of the closes over the period.
 */
public class BollingerBandsIndicator extends AbstractIndicator {
    BollingerBandsIndicator(AbstractSeries source, Area area) {
        super("BB", source, area, 20, 2);
        line("bollinger middle");
        line("bollinger upper");
        line("bollinger lower");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        int n = param(0);
        double[] mid = sma(close, n), up = nan(close.length), down = nan(close.length);
        for (int i = n - 1; i < close.length; i++) {
            double ss = 0;
            for (int j = i - n + 1; j <= i; j++)
                ss += (close[j] - mid[i]) * (close[j] - mid[i]);
            double sd = Math.sqrt(ss / n);
            up[i] = mid[i] + params[1] * sd;
            down[i] = mid[i] - params[1] * sd;
        }
        return new double[][] { mid, up, down };
    }
}
