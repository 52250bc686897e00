/*
 * Subclass of EditPortfolios; MainActivity.editPortfolios opens it in popup mode.
 */
package com.dorlatra.stocktr;

public class PopupEditPortfolios extends EditPortfolios {
}
