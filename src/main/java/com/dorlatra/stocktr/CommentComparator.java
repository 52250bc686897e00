/*
 * Orders Discuss items newest first by comparing their time values in reverse, for sorting
 * discussion lists.
 */
package com.dorlatra.stocktr;

import data.Discuss;

import java.util.Comparator;

class CommentComparator implements Comparator<Discuss> {
	final DiscussLoader loader;
	CommentComparator(DiscussLoader loader) { 
		this.loader = loader; 
	}
	public int compare(Discuss arg0, Discuss arg1) {
		// Arguments are swapped, so a later time sorts before an earlier one.
		return arg1.time.compareTo(arg0.time);
	}
}
