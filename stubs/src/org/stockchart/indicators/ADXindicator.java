// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;

/**
 * Average directional index (Wilder); parameter: period n. True range and +DM/-DM are summed over
 * n bars and then smoothed as S = S - S / n + x; +DI/-DI = 100 * DM / TR,
 * DX = 100 * |+DI - -DI| / (+DI + -DI); ADX = mean of the first n DX, then (ADX * (n - 1) + DX) / n.
 */
public class ADXindicator extends AbstractIndicator {
    ADXindicator(AbstractSeries source, Area area) {
        super("ADX", source, area, 14);
        line("adx");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        int n = param(0);
        double[] adx = nan(close.length);
        double tr = 0, plus = 0, minus = 0, sum = 0, avg = 0;
        for (int i = 1; i < close.length; i++) {
            double t = Math.max(high[i] - low[i], Math.max(Math.abs(high[i] - close[i - 1]), Math.abs(low[i] - close[i - 1])));
            double up = high[i] - high[i - 1], down = low[i - 1] - low[i];
            double p = up > down && up > 0 ? up : 0, m = down > up && down > 0 ? down : 0;
            if (i <= n) {
                tr += t;
                plus += p;
                minus += m;
            } else {
                tr = tr - tr / n + t;
                plus = plus - plus / n + p;
                minus = minus - minus / n + m;
            }
            if (i < n)
                continue;
            double pdi = tr == 0 ? 0 : 100 * plus / tr, mdi = tr == 0 ? 0 : 100 * minus / tr;
            double dx = pdi + mdi == 0 ? 0 : 100 * Math.abs(pdi - mdi) / (pdi + mdi);
            int k = i - n + 1; // DX values so far
            if (k < n) {
                sum += dx;
            } else if (k == n) {
                avg = (sum + dx) / n;
                adx[i] = avg;
            } else {
                avg = (avg * (n - 1) + dx) / n;
                adx[i] = avg;
            }
        }
        return new double[][] { adx };
    }
}
