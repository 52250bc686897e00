/*
 * Subclass of BitCoinActivity adding nothing; MainActivity's popup BitCoin row opens it.
 */
package com.dorlatra.stocktr;

public class PopupBitCoinActivity extends BitCoinActivity{
}
