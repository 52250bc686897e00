// Stands in for org.stockchart.StockChartView (StockChart library), not served here. Only named as
// a return type so far; later work will extend it.
package org.stockchart;

public class StockChartView {
}
