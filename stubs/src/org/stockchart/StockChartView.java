// Stands in for the StockChart library (org.stockchart), which is not served here.
package org.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.Crosshair;
import org.stockchart.core.LegendItem;
import org.stockchart.indicators.IndicatorManager;
import org.stockchart.points.AbstractPoint;
import org.stockchart.points.BarPoint;
import org.stockchart.points.StockPoint;
import org.stockchart.series.AbstractSeries;
import org.stockchart.series.BarSeries;
import org.stockchart.series.StockSeries;

/**
 * Draws its areas top to bottom, all points of every series side by side (x is the point index):
 * candles for StockSeries, bars for BarSeries, lines for LinearSeries; a value grid with labels
 * on the right axis, labels of five points on a bottom axis that has room, the legend texts, and
 * while touched (auto crosshair) a vertical line with each plot's crosshair label.
 */
public class StockChartView extends View {
    /**
     * Renders the chart on each draw. onDraw takes the largest point count of any series as the
     * shared number of x slots and splits the view height among the areas: an area with a positive
     * height percentage gets that share, and the others get equal parts of what is left of 1, all
     * scaled so the shares fill the view. drawArea insets the plot by the axis sizes in dp, finds
     * the value range of its visible series (widened by one each way when flat) and maps values to
     * y linearly. With an auto crosshair, a touch stores the finger position and redraws; lifting
     * or cancelling sets touchX to -1, which hides the line.
     */
    private static final int[] LINE_COLORS = { 0xff1f5fbf, 0xffe07b00, 0xff8e44ad, 0xff16a085, 0xff8b5a2b };

    private final List<Area> areas = new CopyOnWriteArrayList<Area>();
    private final Crosshair crosshair = new Crosshair();
    private final IndicatorManager indicatorManager = new IndicatorManager(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int clearColor = Color.TRANSPARENT;
    private float touchX = -1, touchY;

    public StockChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Area> getAreas() {
        return areas;
    }

    public Area addArea() {
        Area a = new Area();
        areas.add(a);
        return a;
    }

    public Crosshair getCrosshair() {
        return crosshair;
    }

    public IndicatorManager getIndicatorManager() {
        return indicatorManager;
    }

    public void setClearColor(int color) {
        clearColor = color;
    }

    public void recalcIndicators() {
        indicatorManager.recalc();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!crosshair.isAuto())
            return super.onTouchEvent(e);
        int action = e.getActionMasked();
        touchX = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? -1 : e.getX();
        touchY = e.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(clearColor);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * dp);
        int n = 0;
        float shares = 0, setShares = 0;
        int unset = 0;
        for (Area a : areas) {
            for (AbstractSeries s : a.getSeries())
                n = Math.max(n, s.getPointCount());
            if (a.getHeightInPercents() > 0)
                setShares += a.getHeightInPercents();
            else
                unset++;
        }
        float rest = unset == 0 ? 0 : Math.max(0, 1 - setShares) / unset;
        shares = setShares + rest * unset;
        float y = 0;
        for (Area a : areas) {
            float share = a.getHeightInPercents() > 0 ? a.getHeightInPercents() : rest;
            float h = shares == 0 ? 0 : getHeight() * share / shares;
            drawArea(canvas, a, new RectF(0, y, getWidth(), y + h), n, dp);
            y += h;
        }
    }

    private void drawArea(Canvas c, Area a, RectF r, int n, float dp) {
        if (a.getAppearance().isFill())
            fill(c, r, a.getAppearance().getFillColor());
        RectF plot = new RectF(r.left + a.getAxis(Axis.Side.LEFT).getSize() * dp, r.top + a.getTopAxis().getSize() * dp,
                r.right - a.getRightAxis().getSize() * dp, r.bottom - a.getBottomAxis().getSize() * dp);
        if (plot.width() <= 0 || plot.height() <= 0)
            return;
        if (a.getPlot().getAppearance().isFill())
            fill(c, plot, a.getPlot().getAppearance().getFillColor());
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (AbstractSeries s : a.getSeries()) {
            if (!s.isVisible())
                continue;
            for (AbstractPoint p : s.getPoints()) {
                if (!Double.isNaN(p.getMin())) min = Math.min(min, p.getMin());
                if (!Double.isNaN(p.getMax())) max = Math.max(max, p.getMax());
            }
        }
        if (n == 0 || min > max)
            return;
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float step = plot.width() / n;
        paint.setStrokeWidth(1);
        // value grid and right-axis labels
        int lines = Math.max(2, a.getRightAxis().getLinesCount());
        for (int k = 0; k < lines; k++) {
            double v = min + (max - min) * k / (lines - 1);
            float gy = y(v, min, max, plot);
            paint.setColor(0xffd0d0d0);
            c.drawLine(plot.left, gy, plot.right, gy, paint);
            paint.setColor(Color.DKGRAY);
            c.drawText(a.getRightAxis().getLabel(v), plot.right + 3 * dp, gy + paint.getTextSize() / 3, paint);
        }
        int line = 0;
        for (AbstractSeries s : a.getSeries()) {
            if (!s.isVisible())
                continue;
            List<AbstractPoint> points = s.getPoints();
            if (s instanceof StockSeries) {
                for (int i = 0; i < points.size(); i++) {
                    StockPoint p = (StockPoint) points.get(i);
                    float x = plot.left + (i + 0.5f) * step;
                    paint.setColor(p.getClose() >= p.getOpen() ? 0xff2e9e44 : 0xffd03030);
                    c.drawLine(x, y(p.getHigh(), min, max, plot), x, y(p.getLow(), min, max, plot), paint);
                    float top = y(Math.max(p.getOpen(), p.getClose()), min, max, plot);
                    float bottom = y(Math.min(p.getOpen(), p.getClose()), min, max, plot);
                    c.drawRect(x - step * 0.35f, top, x + step * 0.35f, Math.max(bottom, top + 1), paint);
                }
            } else if (s instanceof BarSeries) {
                boolean volume = ((BarSeries) s).isVolumeBar();
                for (int i = 0; i < points.size(); i++) {
                    BarPoint p = (BarPoint) points.get(i);
                    if (Double.isNaN(p.getValue()))
                        continue;
                    float x = plot.left + (i + 0.5f) * step;
                    Object id = p.getID();
                    boolean up = volume ? !(id instanceof Number) || ((Number) id).doubleValue() >= 0 : p.getValue() >= p.getFrom();
                    paint.setColor(up ? 0xff2e9e44 : 0xffd03030);
                    c.drawRect(x - step * 0.35f, y(p.getMax(), min, max, plot), x + step * 0.35f, y(p.getMin(), min, max, plot), paint);
                }
            } else {
                paint.setColor(LINE_COLORS[line++ % LINE_COLORS.length]);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * dp);
                Path path = new Path();
                boolean pen = false;
                for (int i = 0; i < points.size(); i++) {
                    double v = points.get(i).getValue();
                    if (Double.isNaN(v)) {
                        pen = false;
                        continue;
                    }
                    float x = plot.left + (i + 0.5f) * step, py = y(v, min, max, plot);
                    if (pen)
                        path.lineTo(x, py);
                    else
                        path.moveTo(x, py);
                    pen = true;
                }
                c.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
            }
        }
        paint.setColor(Color.DKGRAY);
        if (a.getBottomAxis().getSize() > 0) {
            for (int k = 0; k < 5; k++) {
                int i = (n - 1) * k / 4;
                String label = a.getBottomAxis().getLabel(i);
                float x = plot.left + (i + 0.5f) * step - paint.measureText(label) / 2;
                c.drawText(label, Math.max(plot.left, Math.min(x, plot.right - paint.measureText(label))),
                        plot.bottom + paint.getTextSize() + 2 * dp, paint);
            }
        }
        if (a.getLegend().isVisible()) {
            float ly = plot.top;
            for (LegendItem item : a.getLegend().getItems())
                c.drawText(item.getText(), plot.left + 4 * dp, ly += paint.getTextSize() + 2 * dp, paint);
        }
        if (touchX >= plot.left && touchX <= plot.right) {
            paint.setColor(Color.GRAY);
            c.drawLine(touchX, r.top, touchX, r.bottom, paint);
            String label = crosshair.getLabel(a.getPlot(), (touchX - plot.left) / step - 0.5,
                    min + (plot.bottom - touchY) / plot.height() * (max - min));
            if (label != null && label.length() > 0) {
                float w = paint.measureText(label) + 8 * dp;
                float lx = Math.max(plot.left, Math.min(touchX - w / 2, plot.right - w));
                fill(c, new RectF(lx, plot.top, lx + w, plot.top + paint.getTextSize() + 6 * dp), 0xcc333333);
                paint.setColor(crosshair.getAppearance().getFont().getColor());
                c.drawText(label, lx + 4 * dp, plot.top + paint.getTextSize() + 2 * dp, paint);
            }
        }
    }

    private void fill(Canvas c, RectF r, int color) {
        paint.setColor(color);
        c.drawRect(r, paint);
    }

    private static float y(double v, double min, double max, RectF plot) {
        return (float) (plot.bottom - (v - min) / (max - min) * plot.height());
    }
}
