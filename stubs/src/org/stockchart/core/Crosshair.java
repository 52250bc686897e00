// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

/**
 * A vertical line at the touched point with one label per plot. Auto: it follows the finger and
 * goes when the finger lifts.
 */
public class Crosshair {
    /** x is the point index under the line (fractional), y the value at the touch in that plot. */
    public interface ILabelFormatProvider {
        String getLabel(Crosshair sender, Plot plot, double x, double y);
    }

    private final Appearance appearance = new Appearance();
    private boolean auto;
    private ILabelFormatProvider labelFormatProvider;

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setLabelFormatProvider(ILabelFormatProvider provider) {
        labelFormatProvider = provider;
    }

    /** The label for a plot: the provider's, or none. */
    public String getLabel(Plot plot, double x, double y) {
        return labelFormatProvider == null ? "" : labelFormatProvider.getLabel(this, plot, x, y);
    }
}
