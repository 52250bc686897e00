/*
 * Subclass of ImportGoogle; the Google import menu item opens it in popup mode.
 */
package com.dorlatra.stocktr;

public class PopupImportGoogle extends ImportGoogle {
}
