// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which is not served here.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row: the row's content view (first child) and, to its right and out of sight, a row of
 * menu buttons. Opening the menu slides the content left by the menu's width.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Tag of the content view of the row whose menu is open, or null when no menu is open.
     */
    public static Object stock;

    /** Adapter position the row is bound to. */
    int position = -1;
    SwipeMenu menu;
    LinearLayout menuView;
    SwipeMenuListView list;
    /** How far the content is slid left, 0 (closed) to the menu's width (open). */
    int offset;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public View getContentView() {
        return getChildAt(0);
    }

    /** Button {@code index} of the menu (a TextView), or null. */
    public View getMenuItem(int index) {
        if (menuView == null || index < 0 || index >= menuView.getChildCount())
            return null;
        return menuView.getChildAt(index);
    }

    /** Puts {@code content} in as the content view, replacing the one there. */
    void setContent(View content) {
        View old = getContentView();
        if (old == content)
            return;
        if (old != null && old != menuView)
            removeView(old);
        ViewParent p = content.getParent();
        if (p instanceof ViewGroup)
            ((ViewGroup) p).removeView(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        addView(content, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Builds the buttons of {@code m}, replacing any earlier menu, and closes the row. */
    void setMenu(SwipeMenu m) {
        setOffset(0);
        if (menuView != null)
            removeView(menuView);
        menu = m;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < m.items.size(); i++) {
            SwipeMenuItem item = m.items.get(i);
            TextView b = new TextView(getContext());
            b.setGravity(Gravity.CENTER);
            b.setSingleLine(true);
            if (item.title != null)
                b.setText(item.title);
            if (item.titleSize > 0)
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            if (item.titleColorSet)
                b.setTextColor(item.titleColor);
            if (item.background != null)
                b.setBackground(item.background);
            final int index = i;
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list != null)
                        list.onMenuButton(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(b, new LinearLayout.LayoutParams(
                    item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        menuView.setVisibility(INVISIBLE);
        addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    boolean hasMenu() {
        return menuView != null && menuView.getChildCount() > 0;
    }

    int menuWidth() {
        if (!hasMenu())
            return 0;
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), MeasureSpec.UNSPECIFIED));
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return offset > 0;
    }

    void open() {
        // This jumps straight to fully open. The library's row slides open with a scroller
        // animation instead.
        setOffset(menuWidth());
    }

    void close() {
        // This snaps shut at once, where the library's row animates closed.
        setOffset(0);
    }

    /** Slides the content {@code o} pixels left (clamped to the menu's width). */
    void setOffset(int o) {
        int max = menuWidth();
        offset = Math.max(0, Math.min(o, max));
        if (menuView != null)
            menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        View content = getContentView();
        Object tag = content != null && content != menuView ? content.getTag() : null;
        if (offset > 0 && offset == max)
            stock = tag;
        else if (offset == 0 && stock != null && stock == tag)
            stock = null;
        if (getWidth() > 0)
            place();
        invalidate();
    }

    /** True when (x, y), in this row's coordinates, falls on the shown part of the menu. */
    boolean onMenu(float x, float y) {
        return offset > 0 && y >= 0 && y < getHeight() && x >= getWidth() - offset && x < getWidth();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View content = getContentView();
        if (content == null || content == menuView) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        measureChild(content, widthSpec, heightSpec);
        int w = resolveSize(content.getMeasuredWidth(), widthSpec);
        int h = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightSpec) : content.getMeasuredHeight();
        if (content.getMeasuredWidth() != w || content.getMeasuredHeight() != h)
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        if (menuView != null)
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        place();
    }

    private void place() {
        int w = getWidth(), h = getHeight();
        View content = getContentView();
        if (content != null && content != menuView)
            content.layout(-offset, 0, w - offset, h);
        if (menuView != null) {
            if (menuView.getMeasuredHeight() != h)
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
        }
    }
}
