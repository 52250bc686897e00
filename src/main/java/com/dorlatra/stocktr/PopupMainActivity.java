/*
 * Subclass of MainActivity with no members, behaving exactly as its parent.
 */
package com.dorlatra.stocktr;

public class PopupMainActivity extends MainActivity {
}
