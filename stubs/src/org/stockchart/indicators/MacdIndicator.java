// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import org.stockchart.core.Area;
import org.stockchart.series.AbstractSeries;
import org.stockchart.series.BarSeries;

/**
 * MACD; parameters: fast, slow, signal periods. MACD = EMA(fast) - EMA(slow), signal = EMA of
 * MACD, histogram = MACD - signal.
 */
public class MacdIndicator extends AbstractIndicator {
    MacdIndicator(AbstractSeries source, Area area) {
        super("MACD", source, area, 12, 26, 9);
        line("macd");
        line("signal");
        output(new BarSeries(), "histogram");
    }

    double[][] compute(double[] high, double[] low, double[] close) {
        double[] fast = ema(close, param(0)), slow = ema(close, param(1));
        double[] macd = new double[close.length], hist = new double[close.length];
        for (int i = 0; i < close.length; i++)
            macd[i] = fast[i] - slow[i];
        double[] signal = ema(macd, param(2));
        for (int i = 0; i < close.length; i++)
            hist[i] = macd[i] - signal[i];
        return new double[][] { macd, signal, hist };
    }
}
