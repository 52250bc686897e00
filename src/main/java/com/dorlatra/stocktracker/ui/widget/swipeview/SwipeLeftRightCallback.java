/*
 * Drives ItemTouchHelper swipes for a list. The constructor enables a direction only for a Side
 * that has text or an image. getSwipeDirs then limits swiping to stock-row holders while the
 * current DataModel list is editable or an alert list, and onSwiped forwards the direction to the
 * Listener. While a row moves, onChildDraw paints the uncovered strip with that side's colour,
 * image and text before the default translation is applied.
 */
package com.dorlatra.stocktracker.ui.widget.swipeview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.ui.portfolio.PortfolioAdapter;

import data.DataModel;
import data.Portfolio;

/**
 * Swipes the stock rows (not the header or footer) of an editable or alert list, as the list
 * screen deletes rows, and reports the swiped row's position in the RecyclerView to the listener.
 */
public class SwipeLeftRightCallback extends ItemTouchHelper.SimpleCallback {

    public interface Listener {
        void onSwipedLeft(int position);

        void onSwipedRight(int position);
    }

    static class Side {
        final int color;
        final String text;
        final Drawable image;

        Side(int color, String text, Drawable image) {
            this.color = color;
            this.text = text;
            this.image = image;
        }

        /**
         * A side that has only a background colour counts as not swipeable.
         */
        boolean swipes() {
            return text != null || image != null;
        }
    }

    /**
     * left is drawn when the row moves left (negative dX), right when it moves right.
     */
    final Side left, right;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Listener listener;

    SwipeLeftRightCallback(Side left, Side right, int textColor, float textSize) {
        // Drag directions are 0, so rows can never be reordered. The swipe flags combine, so
        // setting both sides gives LEFT | RIGHT.
        super(0, (left.swipes() ? ItemTouchHelper.LEFT : 0) | (right.swipes() ? ItemTouchHelper.RIGHT : 0));
        this.left = left;
        this.right = right;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Portfolio list = DataModel.getDataModel().getCurList();
        // Returning 0 disables swiping for that holder only; for the rows it allows, the
        // constructor's flags still apply.
        return viewHolder instanceof PortfolioAdapter.ViewHolder && (list.editable || list.isAlert) ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener == null)
            return;
        int position = viewHolder.getAbsoluteAdapterPosition();
        if (direction == ItemTouchHelper.LEFT)
            listener.onSwipedLeft(position);
        else
            listener.onSwipedRight(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View row = viewHolder.itemView;
        if (dX != 0) {
            Side side = dX < 0 ? left : right;
            // The coloured strip covers only the uncovered area: moving left by 120 px on a row
            // whose right edge is at 1080 fills 960 to 1080.
            int start = dX < 0 ? (int) (row.getRight() + dX) : row.getLeft();
            int end = dX < 0 ? row.getRight() : (int) (row.getLeft() + dX);
            Paint bg = new Paint();
            bg.setColor(side.color);
            c.drawRect(start, row.getTop(), end, row.getBottom(), bg);
            // Padding is a quarter of the row height and the image is a square half the height. On
            // a 200 px row the image is 100 px wide, inset 50 px from the row's edge and from its
            // top.
            int pad = row.getHeight() / 4;
            int x = dX < 0 ? row.getRight() - pad : row.getLeft() + pad;
            if (side.image != null) {
                int size = row.getHeight() / 2;
                int imgLeft = dX < 0 ? x - size : x;
                side.image.setBounds(imgLeft, row.getTop() + pad, imgLeft + size, row.getTop() + pad + size);
                side.image.draw(c);
                // Moves x past the image and one more pad toward the row's centre, so the text
                // starts beside the image rather than on top of it.
                x = dX < 0 ? imgLeft - pad : x + size + pad;
            }
            if (side.text != null) {
                float width = paint.measureText(side.text);
                // On a left swipe the text is right-aligned at x by subtracting its width; the
                // baseline sits half the text size below the row's vertical centre.
                c.drawText(side.text, dX < 0 ? x - width : x, row.getTop() + (row.getHeight() + paint.getTextSize()) / 2, paint);
            }
        }
        // The default call still translates the row by dX, after the background has been drawn
        // beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
