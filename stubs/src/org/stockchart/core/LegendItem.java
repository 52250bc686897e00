// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

/** One line of text in an area's legend. */
public class LegendItem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
