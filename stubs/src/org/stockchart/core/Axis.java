// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

/** One side of an area: the room it takes (dp), its labels and its value range's settings. */
public class Axis {
    public enum Side { LEFT, TOP, RIGHT, BOTTOM }

    public interface ILabelFormatProvider {
        String getAxisLabel(Axis sender, double val);
    }

    /** Whether the user may pan or zoom along the axis (kept; the plain view draws all points). */
    public static class AxisRange {
        private boolean movable, zoomable;

        public void setMovable(boolean movable) {
            this.movable = movable;
        }

        public void setZoomable(boolean zoomable) {
            this.zoomable = zoomable;
        }
    }

    private final Side side;
    private final AxisRange range = new AxisRange();
    private float size;
    private int linesCount = 5;
    private ILabelFormatProvider labelFormatProvider;

    Axis(Side side, float size) {
        this.side = side;
        this.size = size;
    }

    public AxisRange getAxisRange() {
        return range;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public void setLabelFormatProvider(ILabelFormatProvider provider) {
        labelFormatProvider = provider;
    }

    /** The label of a value: the provider's, or the value with two decimals. */
    public String getLabel(double val) {
        if (labelFormatProvider != null)
            return labelFormatProvider.getAxisLabel(this, val);
        return String.format("%.2f", val);
    }
}
