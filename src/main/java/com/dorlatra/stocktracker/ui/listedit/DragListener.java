/*
 * Callbacks for when a list item starts being dragged, moves, and is released.
 */
package com.dorlatra.stocktracker.ui.listedit;

import android.view.View;
import android.widget.ListView;

public interface DragListener
{
	public void onStartDrag(View itemView);
	public void onDrag(int x, int y, ListView listView);
	public void onStopDrag(View itemView);
}
