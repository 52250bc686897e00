// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.stockchart.series.AbstractSeries;

/**
 * One horizontal band of the chart: its series, a plot, a legend and four axes. Its height is
 * the set share of the view's height; areas without a share split what the others leave.
 */
public class Area {
    private final List<AbstractSeries> series = new CopyOnWriteArrayList<AbstractSeries>();
    private final Map<Axis.Side, Axis> axes = new EnumMap<Axis.Side, Axis>(Axis.Side.class);
    private final Plot plot = new Plot();
    private final Legend legend = new Legend();
    private final Appearance appearance = new Appearance();
    private float heightInPercents;
    private boolean autoHeight = true; // kept; a set share decides the height

    public Area() {
        axes.put(Axis.Side.LEFT, new Axis(Axis.Side.LEFT, 0));
        axes.put(Axis.Side.TOP, new Axis(Axis.Side.TOP, 0));
        axes.put(Axis.Side.RIGHT, new Axis(Axis.Side.RIGHT, 50));
        axes.put(Axis.Side.BOTTOM, new Axis(Axis.Side.BOTTOM, 0));
    }

    public List<AbstractSeries> getSeries() {
        return series;
    }

    public Plot getPlot() {
        return plot;
    }

    public Legend getLegend() {
        return legend;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public Axis getAxis(Axis.Side side) {
        return axes.get(side);
    }

    public Axis getTopAxis() {
        return axes.get(Axis.Side.TOP);
    }

    public Axis getRightAxis() {
        return axes.get(Axis.Side.RIGHT);
    }

    public Axis getBottomAxis() {
        return axes.get(Axis.Side.BOTTOM);
    }

    public float getHeightInPercents() {
        return heightInPercents;
    }

    public void setHeightInPercents(float share) {
        heightInPercents = share;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }
}
