/*
 * Callback for a drop in a list, with the from and to positions.
 */
package com.dorlatra.stocktr.listedit;

public interface DropListener {

	void onDrop(int from, int to);

}
