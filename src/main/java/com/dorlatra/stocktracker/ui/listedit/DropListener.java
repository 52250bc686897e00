package com.dorlatra.stocktracker.ui.listedit;

public interface DropListener
{ 
		/** 
		 * Interface to recieve events from the DragNDropList indicating that an item has been dropped
		 * and under what position the item was dropped and to where it should be moved
		 * @param from integer specifying the position the item was dragged from.
		 * @param to integer specifying the new position for the drag.
		 */
		public void onDrop(int from, int to); 
}
