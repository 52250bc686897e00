/*
 * Reads the SwipeableRecyclerView styled attributes once in the constructor, builds the
 * SwipeLeftRightCallback from them and attaches it through an ItemTouchHelper. setListener later
 * plugs the swipe handler into that same callback.
 */
package com.dorlatra.stocktracker.ui.widget.swipeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.R;

/**
 * RecyclerView whose rows swipe left or right; the side's colour, text and image from the
 * SwipeableRecyclerView attributes are drawn under the moving row, and a side without text or
 * image does not swipe.
 */
public class SwipeableRecyclerView extends RecyclerView {
    final SwipeLeftRightCallback callback;

    public SwipeableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeableRecyclerView);
        // An unset background colour defaults to 0, which is fully transparent. An unset text size
        // falls back to 14 sp converted to pixels with the display's scaled density.
        callback = new SwipeLeftRightCallback(
                new SwipeLeftRightCallback.Side(a.getColor(R.styleable.SwipeableRecyclerView_leftBgColor, 0),
                        a.getString(R.styleable.SwipeableRecyclerView_leftText),
                        a.getDrawable(R.styleable.SwipeableRecyclerView_leftImage)),
                new SwipeLeftRightCallback.Side(a.getColor(R.styleable.SwipeableRecyclerView_rightBgColor, 0),
                        a.getString(R.styleable.SwipeableRecyclerView_rightText),
                        a.getDrawable(R.styleable.SwipeableRecyclerView_rightImage)),
                a.getColor(R.styleable.SwipeableRecyclerView_textColor, Color.WHITE),
                a.getDimension(R.styleable.SwipeableRecyclerView_textSize, 14 * getResources().getDisplayMetrics().scaledDensity));
        // The TypedArray is recycled as soon as every value has been read out of it.
        a.recycle();
        new ItemTouchHelper(callback).attachToRecyclerView(this);
    }

    public void setListener(SwipeLeftRightCallback.Listener listener) {
        // Swipes that finish before a listener is set are ignored by the callback.
        callback.listener = listener;
    }
}
