// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

/** The inner part of an area where the series are drawn. */
public class Plot {
    private final Appearance appearance = new Appearance();

    public Appearance getAppearance() {
        return appearance;
    }
}
