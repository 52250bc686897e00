// Stands in for the Chartsy data classes (org.chartsy.main.data), which are not served here.
package org.chartsy.main.data;

/** One bar: time (epoch seconds), open, high, low, close, volume. */
public class DataItem {
    final long time;
    final double open, high, low, close, volume;

    public DataItem(long time, double open, double high, double low, double close, double volume) {
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }
}
