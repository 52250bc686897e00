package com.dorlatra.stocktr.listedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.DragListener;
import com.dorlatra.stocktracker.ui.listedit.DropListener;
import com.dorlatra.stocktracker.ui.listedit.RemoveListener;

/**
 * ListView whose rows can be dragged to a new place: a touch that starts on a row's grip
 * (R.id.dragHandle, or the row's left quarter when it has none) picks the row up, a copy of it
 * follows the finger, and lifting the finger drops it on the row under the finger. A row's remove
 * button (see DragNDropAdapter) removes it. Positions given to the listeners leave out header views.
 */
public class DragNDropListView extends ListView {

	DropListener mDropListener;
	RemoveListener mRemoveListener;
	DragListener mDragListener;

	boolean mDragMode;
	/** List position of the row being dragged. */
	int mStartPosition = INVALID_POSITION;
	View mDragView;
	Bitmap mDragBitmap;
	/** Finger y, and its distance from the top of the dragged row when it was picked up. */
	int mDragY, mDragPointOffset;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	/** Removes the row at the list position through the remove listener. */
	void removeRow(int position) {
		if (mRemoveListener != null && position != INVALID_POSITION && position >= getHeaderViewsCount())
			mRemoveListener.onRemove(position - getHeaderViewsCount());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY()))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragMode)
			return super.onTouchEvent(ev);
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				drag(x, y);
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(y, true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(y, false);
				break;
			default:
				break;
		}
		return true;
	}

	/** Picks up the row under (x, y) when the touch is on its grip. */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount())
			return false;
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || !onGrip(row, x, y))
			return false;

		mDragMode = true;
		mStartPosition = position;
		mDragView = row;
		mDragY = y;
		mDragPointOffset = y - row.getTop();
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(true);
		if (mDragListener != null)
			mDragListener.onStartDrag(row);
		invalidate();
		return true;
	}

	private boolean onGrip(View row, int x, int y) {
		View grip = row.findViewById(R.id.dragHandle);
		if (grip == null || grip.getVisibility() != VISIBLE)
			return x >= row.getLeft() && x < row.getLeft() + row.getWidth() / 4;
		Rect r = new Rect(0, 0, grip.getWidth(), grip.getHeight());
		offsetDescendantRectToMyCoords(grip, r);
		return r.contains(x, y);
	}

	private void drag(int x, int y) {
		mDragY = y;
		if (mDragListener != null)
			mDragListener.onDrag(x, y, this);
		// near the top or bottom edge the list scrolls, so the row can be taken past what is shown
		int edge = getHeight() / 8;
		if (y < edge)
			scrollListBy(-Math.max(1, mDragView.getHeight() / 4));
		else if (y > getHeight() - edge)
			scrollListBy(Math.max(1, mDragView.getHeight() / 4));
		invalidate();
	}

	/** Puts the row down; with {@code drop} it moves to the row under the finger. */
	private void stopDrag(int y, boolean drop) {
		int first = getHeaderViewsCount(), last = getCount() - getFooterViewsCount() - 1;
		int to = positionAt(y);
		if (to == INVALID_POSITION)
			to = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? first : last;
		to = Math.max(first, Math.min(to, last));

		View row = mDragView;
		int from = mStartPosition;
		mDragMode = false;
		mDragView = null;
		mDragBitmap = null;
		mStartPosition = INVALID_POSITION;
		if (mDragListener != null)
			mDragListener.onStopDrag(row);
		if (drop && to != from && mDropListener != null)
			mDropListener.onDrop(from - first, to - first);
		invalidate();
	}

	/**
	 * List position of the row at height y (the dragged row counts, though it is hidden), or
	 * INVALID_POSITION.
	 */
	private int positionAt(int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom() + getDividerHeight())
				return getFirstVisiblePosition() + i;
		}
		return INVALID_POSITION;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragMode && mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPointOffset, null);
	}
}
