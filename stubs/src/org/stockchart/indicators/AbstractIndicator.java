// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import java.util.ArrayList;
import java.util.List;

import org.stockchart.core.Area;
import org.stockchart.core.LegendItem;
import org.stockchart.series.AbstractSeries;
import org.stockchart.series.BarSeries;
import org.stockchart.series.LinearSeries;

/**
 * An indicator computed from a source series into series of its own area, one value per source
 * point (NaN where the indicator is not defined yet). Parameters come as "a,b,c".
 */
public abstract class AbstractIndicator {
    final AbstractSeries source;
    final Area area;
    private final String label;
    final double[] params;
    private final List<AbstractSeries> outputs = new ArrayList<AbstractSeries>();
    private LegendItem legendItem;

    AbstractIndicator(String label, AbstractSeries source, Area area, double... defaults) {
        this.label = label;
        this.source = source;
        this.area = area;
        this.params = defaults;
    }

    public Area getArea() {
        return area;
    }

    /** Comma-separated values in the order of the defaults; missing ones keep their default. */
    public void setParam(String csv) {
        String[] parts = csv.split(",");
        for (int i = 0; i < parts.length && i < params.length; i++)
            if (parts[i].trim().length() > 0)
                params[i] = Double.parseDouble(parts[i].trim());
    }

    /** Shows "LABEL(params)" in the area's legend. */
    public void setLegendText() {
        StringBuilder sb = new StringBuilder(label).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(params[i] == Math.rint(params[i]) ? String.valueOf((long) params[i]) : String.valueOf(params[i]));
        }
        if (legendItem == null)
            legendItem = area.getLegend().addItem();
        legendItem.setText(sb.append(')').toString());
    }

    /** Adds an output series to the area; outputs are filled in the order compute returns them. */
    <S extends AbstractSeries> S output(S series, String name) {
        series.setName(name);
        series.setYAxisSide(source.getYAxisSide());
        area.getSeries().add(series);
        outputs.add(series);
        return series;
    }

    LinearSeries line(String name) {
        return output(new LinearSeries(), name);
    }

    int param(int i) {
        return (int) params[i];
    }

    /** One array per output series, each as long as the inputs. */
    abstract double[][] compute(double[] high, double[] low, double[] close);

    void recalc(double[] high, double[] low, double[] close) {
        double[][] values = compute(high, low, close);
        for (int k = 0; k < outputs.size(); k++) {
            AbstractSeries s = outputs.get(k);
            s.getPoints().clear();
            for (double v : values[k]) {
                if (s instanceof BarSeries)
                    ((BarSeries) s).addPoint(0, v);
                else
                    ((LinearSeries) s).addPoint(v);
            }
        }
    }

    static double[] nan(int n) {
        double[] a = new double[n];
        java.util.Arrays.fill(a, Double.NaN);
        return a;
    }

    /** Simple moving average: the mean of the last n values (NaN until n defined values). */
    static double[] sma(double[] x, int n) {
        double[] r = nan(x.length);
        for (int i = n - 1; i < x.length; i++) {
            double sum = 0;
            for (int j = i - n + 1; j <= i; j++)
                sum += x[j];
            r[i] = sum / n;
        }
        return r;
    }

    /**
     * Exponential moving average with alpha 2/(n+1), seeded with the simple average of the first
     * n defined values.
     */
    static double[] ema(double[] x, int n) {
        double[] r = nan(x.length);
        int start = 0;
        while (start < x.length && Double.isNaN(x[start]))
            start++;
        int seed = start + n - 1;
        if (seed >= x.length)
            return r;
        double sum = 0;
        for (int j = start; j <= seed; j++)
            sum += x[j];
        r[seed] = sum / n;
        double alpha = 2.0 / (n + 1);
        for (int i = seed + 1; i < x.length; i++)
            r[i] = alpha * x[i] + (1 - alpha) * r[i - 1];
        return r;
    }
}
