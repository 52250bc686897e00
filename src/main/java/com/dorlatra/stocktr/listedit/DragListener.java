/*
 * Callbacks for dragging a list item: start and stop with the item view, plus moves with x, y and
 * the list.
 */
package com.dorlatra.stocktr.listedit;

import android.view.View;
import android.widget.ListView;

public interface DragListener {

	void onDrag(int x, int y, ListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);

}
