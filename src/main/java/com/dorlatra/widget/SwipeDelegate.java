/*
 * Receiver for a SwipeWidget's swipe and button events; onSwipeLeft and onSwipeRight fire while
 * dragging.
 */
package com.dorlatra.widget;

public interface SwipeDelegate {
	public void onSwipeLeft(SwipeWidget base);
	public void didSwipeLeft(SwipeWidget base);
	public void didSwipeRight(SwipeWidget base);
	public void onSwipeRight(SwipeWidget base);
	public void didClickButton(SwipeWidget base,int button);
}
