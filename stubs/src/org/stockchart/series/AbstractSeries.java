// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.series;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.stockchart.core.Axis;
import org.stockchart.points.AbstractPoint;

/**
 * Points in x order (x is the point's index). The list may be filled on one thread while the view
 * draws on another, hence a copy-on-write list.
 */
public abstract class AbstractSeries {
    private final List<AbstractPoint> points = new CopyOnWriteArrayList<AbstractPoint>();
    private String name;
    private boolean visible = true;
    private Axis.Side yAxisSide = Axis.Side.RIGHT;

    public List<AbstractPoint> getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.size();
    }

    public AbstractPoint getPointAt(int i) {
        return points.get(i);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Axis.Side getYAxisSide() {
        return yAxisSide;
    }

    public void setYAxisSide(Axis.Side side) {
        yAxisSide = side;
    }
}
