// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The texts shown at the top left of an area's plot. */
public class Legend {
    private final List<LegendItem> items = new CopyOnWriteArrayList<LegendItem>();
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public LegendItem addItem() {
        LegendItem item = new LegendItem();
        items.add(item);
        return item;
    }

    public List<LegendItem> getItems() {
        return items;
    }
}
