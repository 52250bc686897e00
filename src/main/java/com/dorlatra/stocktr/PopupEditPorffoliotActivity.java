/*
 * Subclass of EditPorffoliotActivity whose only change is an immediate-return window-detach
 * handler.
 */
package com.dorlatra.stocktr;

public class PopupEditPorffoliotActivity extends EditPorffoliotActivity {
	   @Override
		public void onDetachedFromWindow(){
			return;
		}
	 
}
