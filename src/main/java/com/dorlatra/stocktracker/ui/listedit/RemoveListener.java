package com.dorlatra.stocktracker.ui.listedit;

public interface RemoveListener
{	
	/**
	 * Interface to recieve events from the DragNDropList indicating that an item should be removed
	 * @param index integer specifying the index at which the item should be removed
	 */
	public void onRemove(int index);
}
