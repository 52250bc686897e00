// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which is not served here.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels and title text.
 */
public class SwipeMenuItem {
    final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;
    boolean titleColorSet;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width of the button in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Title size in sp; 0 keeps the default. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        this.titleColorSet = true;
    }
}
