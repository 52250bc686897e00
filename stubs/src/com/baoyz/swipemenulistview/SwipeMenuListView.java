// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which is not served here.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.dorlatra.stocktr.PullRefreshListView;

/**
 * Pull-to-refresh list whose rows each carry a menu of buttons behind them: a left swipe on a row
 * slides the row left to show its menu, a right swipe or a touch anywhere else closes it.
 * <p>
 * Positions: {@link OnBeforeSwipeListener#shouldSwipe} and {@link #smoothOpenMenu} use list
 * positions (header views counted, as in {@code getChildAt(position - getFirstVisiblePosition())});
 * {@link SwipeMenuCreator#create} and {@link OnMenuItemClickListener#onMenuItemClick} get the
 * position in the adapter given to {@link #setAdapter}.
 */
public class SwipeMenuListView extends PullRefreshListView {

    public interface OnMenuItemClickListener {
        /** Return false to close the menu after the click, true to keep it open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnBeforeSwipeListener {
        /** Whether the row at list position {@code position} (its view is {@code view}) may open its menu. */
        boolean shouldSwipe(int position, View view);
    }

    /**
     * Gesture states: NONE (not decided yet), SWIPE (a row follows the finger), HELD (a sideways
     * drag that opens nothing: no click, no scroll), IGNORE (left to the list), SWALLOW (the touch
     * that closed an open menu).
     */
    private static final int NONE = 0, SWIPE = 1, IGNORE = 2, SWALLOW = 3, HELD = 4;

    SwipeMenuCreator creator;
    OnMenuItemClickListener menuItemClickListener;
    OnBeforeSwipeListener beforeSwipeListener;

    private int touchSlop;
    private int mode = NONE;
    private float downX, downY;
    private int touchPosition;
    private SwipeMenuLayout touchRow;
    private int startOffset;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnBeforeSwipeListener(OnBeforeSwipeListener listener) {
        this.beforeSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at list position {@code position} if that row is on screen. */
    public void smoothOpenMenu(int position) {
        View v = getChildAt(position - getFirstVisiblePosition());
        if (!(v instanceof SwipeMenuLayout))
            return;
        closeOpenRows((SwipeMenuLayout) v);
        ((SwipeMenuLayout) v).open();
    }

    void onMenuButton(SwipeMenuLayout row, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen)
            row.close();
    }

    private void closeOpenRows(SwipeMenuLayout except) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != except && c instanceof SwipeMenuLayout && ((SwipeMenuLayout) c).isOpen())
                ((SwipeMenuLayout) c).close();
        }
    }

    private SwipeMenuLayout openRow() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c instanceof SwipeMenuLayout && ((SwipeMenuLayout) c).isOpen())
                return (SwipeMenuLayout) c;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mode = NONE;
                downX = x;
                downY = y;
                touchRow = null;
                SwipeMenuLayout open = openRow();
                if (open != null) {
                    if (!open.onMenu(x - open.getLeft(), y - open.getTop())) {
                        // A touch anywhere but on the shown buttons only closes the menu.
                        closeOpenRows(null);
                        mode = SWALLOW;
                        return true;
                    }
                    touchRow = open;
                    touchPosition = getPositionForView(open);
                } else {
                    touchPosition = pointToPosition((int) x, (int) y);
                    View c = touchPosition == INVALID_POSITION ? null
                            : getChildAt(touchPosition - getFirstVisiblePosition());
                    if (c instanceof SwipeMenuLayout)
                        touchRow = (SwipeMenuLayout) c;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == SWALLOW)
                    return true;
                if (mode == SWIPE) {
                    touchRow.setOffset(startOffset + (int) (downX - x));
                    return true;
                }
                if (mode == HELD)
                    return true;
                if (mode == NONE && touchRow != null) {
                    float dx = x - downX, dy = y - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        if (touchRow.isOpen() || (dx < 0 && touchRow.hasMenu() && allowSwipe())) {
                            startSwipe(ev, SWIPE);
                            touchRow.setOffset(startOffset + (int) (downX - x));
                        } else {
                            startSwipe(ev, HELD);
                        }
                        return true;
                    } else if (Math.abs(dy) > touchSlop) {
                        mode = IGNORE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == SWALLOW) {
                    mode = NONE;
                    return true;
                }
                if (mode == HELD) {
                    mode = NONE;
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                if (mode == SWIPE) {
                    mode = NONE;
                    float moved = downX - x;
                    boolean wasOpen = startOffset > 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && moved > touchSlop)
                        touchRow.open();
                    else if (ev.getActionMasked() == MotionEvent.ACTION_UP && moved < -touchSlop)
                        touchRow.close();
                    else if (wasOpen)
                        touchRow.open();
                    else
                        touchRow.close();
                    // The list was sent a cancel when the swipe began; the up only ends its own
                    // gesture handling (the pull header), it clicks nothing.
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                mode = NONE;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean allowSwipe() {
        return beforeSwipeListener == null || beforeSwipeListener.shouldSwipe(touchPosition, touchRow);
    }

    private void startSwipe(MotionEvent ev, int newMode) {
        mode = newMode;
        startOffset = touchRow.offset;
        closeOpenRows(touchRow);
        ViewParent p = getParent();
        if (p != null)
            p.requestDisallowInterceptTouchEvent(true);
        // The list and the row stop treating the gesture as a tap, long press or scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Wraps the caller's adapter: each row it makes is put in a SwipeMenuLayout together with the
     * menu the creator builds for its position.
     */
    class MenuAdapter implements WrapperListAdapter {
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // An open menu stays as it is while its row is redrawn for the same position.
            if (row != null && row.isOpen() && row.position != position)
                row.close();
            View old = row != null && row.getContentView() != row.menuView ? row.getContentView() : null;
            View content = adapter.getView(position, old, parent);
            if (row == null)
                row = new SwipeMenuLayout(getContext());
            row.list = SwipeMenuListView.this;
            row.setContent(content);
            if (!row.isOpen() || row.menuView == null) {
                SwipeMenu menu = new SwipeMenu();
                if (creator != null)
                    creator.create(menu, position);
                row.setMenu(menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
