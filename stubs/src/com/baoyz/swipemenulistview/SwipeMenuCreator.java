// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which is not served here.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one row; called each time a row is bound to a position.
 */
public interface SwipeMenuCreator {
    /** Adds the items of the menu shown behind the row at adapter position {@code index}. */
    void create(SwipeMenu menu, int index);
}
