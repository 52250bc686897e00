/*
 * Callback for removing a list item, given the position which.
 */
package com.dorlatra.stocktr.listedit;

public interface RemoveListener {

	void onRemove(int which);

}
