// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.indicators;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.stockchart.StockChartView;
import org.stockchart.core.Area;
import org.stockchart.points.StockPoint;
import org.stockchart.series.AbstractSeries;
import org.stockchart.series.StockSeries;

/**
 * Adds indicators over a source series: overlays (SMA, EMA, Bollinger) draw in the source's area,
 * the others get a new area. The int argument is the first parameter (period); 0 keeps the
 * default. recalc computes them all from the current points; an indicator whose area was removed
 * from the view is dropped.
 */
public class IndicatorManager {
    private final StockChartView view;
    private final List<AbstractIndicator> indicators = new CopyOnWriteArrayList<AbstractIndicator>();

    public IndicatorManager(StockChartView view) {
        this.view = view;
    }

    public SmaIndicator addSma(AbstractSeries source, int period) {
        return add(new SmaIndicator(source, areaOf(source)), period);
    }

    public EmaIndicator addEma(AbstractSeries source, int period) {
        return add(new EmaIndicator(source, areaOf(source)), period);
    }

    public BollingerBandsIndicator addBollingerBands(AbstractSeries source, int period) {
        return add(new BollingerBandsIndicator(source, areaOf(source)), period);
    }

    public MacdIndicator addMacd(AbstractSeries source, int fast) {
        return add(new MacdIndicator(source, view.addArea()), fast);
    }

    public RsiIndicator addRsi(AbstractSeries source, int period) {
        return add(new RsiIndicator(source, view.addArea()), period);
    }

    public StochasticIndicator addStochastic(AbstractSeries source, int period) {
        return add(new StochasticIndicator(source, view.addArea()), period);
    }

    public CCIindicator addCCI(AbstractSeries source, int period) {
        return add(new CCIindicator(source, view.addArea()), period);
    }

    public ADXindicator addADX(AbstractSeries source, int period) {
        return add(new ADXindicator(source, view.addArea()), period);
    }

    private <T extends AbstractIndicator> T add(T indicator, int first) {
        if (first > 0)
            indicator.params[0] = first;
        indicators.add(indicator);
        return indicator;
    }

    private Area areaOf(AbstractSeries s) {
        for (Area a : view.getAreas())
            if (a.getSeries().contains(s))
                return a;
        return view.addArea();
    }

    /**
     * Closes are the source's values; highs and lows come from a price (StockSeries) series of the
     * same length in the source's area, else they are the source's values too.
     */
    public void recalc() {
        for (AbstractIndicator ind : indicators) {
            if (!view.getAreas().contains(ind.getArea())) {
                indicators.remove(ind);
                continue;
            }
            int n = ind.source.getPointCount();
            double[] close = new double[n], high = new double[n], low = new double[n];
            for (int i = 0; i < n; i++)
                close[i] = high[i] = low[i] = ind.source.getPointAt(i).getValue();
            for (Area a : view.getAreas()) {
                if (!a.getSeries().contains(ind.source))
                    continue;
                for (AbstractSeries s : a.getSeries()) {
                    if (s instanceof StockSeries && s.getPointCount() == n) {
                        for (int i = 0; i < n; i++) {
                            StockPoint p = (StockPoint) s.getPointAt(i);
                            high[i] = p.getHigh();
                            low[i] = p.getLow();
                        }
                        break;
                    }
                }
            }
            ind.recalc(high, low, close);
        }
    }
}
