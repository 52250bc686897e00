// Stands in for org.stockchart.series.BarSeries (StockChart library), not served here. Only named
// as a field type so far; later work will extend it.
package org.stockchart.series;

public class BarSeries {
}
