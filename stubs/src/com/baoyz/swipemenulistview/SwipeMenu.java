// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview), which is not served here.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, in the order they were added (item i is button i, left to right).
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /** The item at the given index, or null. */
    public SwipeMenuItem getMenuItem(int index) {
        // Out of range gives null in this stub, unlike the library, which throws.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
