// Stands in for com.baoyz.swipemenulistview.SwipeMenuLayout (SwipeMenuListView library), not
// served here. Only what the detail screen's peer list uses; later work will extend it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that wraps the row's content view; the content view is its first child.
 */
public class SwipeMenuLayout extends FrameLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public View getContentView() {
        return getChildAt(0);
    }
}
