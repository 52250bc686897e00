// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart.core;

/** How a part is painted: an optional background fill and a text font. */
public class Appearance {
    /** Text colour of a part. */
    public static class Font {
        private int color = 0xff000000;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    private final Font font = new Font();
    private boolean fill;
    private int fillColor = 0xffffffff;

    public Font getFont() {
        return font;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColors(int color) {
        fillColor = color;
    }
}
