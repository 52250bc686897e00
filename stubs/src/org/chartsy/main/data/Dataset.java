// Stands in for the Chartsy data classes (org.chartsy.main.data), which are not served here.
package org.chartsy.main.data;

import java.util.ArrayList;
import java.util.List;

/** The bars of one download, in order. */
public class Dataset {
    final List<DataItem> items = new ArrayList<DataItem>();

    public void addDataItem(DataItem item) {
        items.add(item);
    }
}
