// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.points;

/** One point of a series; its ID is whatever the caller attaches (a date, a change...). */
public abstract class AbstractPoint {
    private Object id;

    public Object getID() {
        return id;
    }

    public void setID(Object id) {
        this.id = id;
    }

    /** The value indicators read from the point (NaN where there is none). */
    public abstract double getValue();

    public abstract double getMax();

    public abstract double getMin();
}
