/*
 * Subclass of EventCalendarActivity; the popup event calendar and IPO rows open it.
 */
package com.dorlatra.stocktr;

public class PopupEventActivity extends EventCalendarActivity {
}
