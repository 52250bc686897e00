/*
 * Subclass of TickSearchActivity with no members, behaving exactly as its parent.
 */
package com.dorlatra.stocktr;

import com.dorlatra.stocktracker.TickSearchActivity;

public class PopupTickSearchActiviy extends TickSearchActivity {
}
