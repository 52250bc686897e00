// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.series;

import org.stockchart.points.BarPoint;

/**
 * Bars from one value to another. A volume-bar series colours each bar by the sign of the number
 * set as the point's ID (up green, down red).
 */
public class BarSeries extends AbstractSeries {
    private boolean volumeBar;

    public BarPoint addPoint(double from, double to) {
        BarPoint p = new BarPoint(from, to);
        getPoints().add(p);
        return p;
    }

    public boolean isVolumeBar() {
        return volumeBar;
    }

    public void setVolumeBar(boolean volumeBar) {
        this.volumeBar = volumeBar;
    }
}
