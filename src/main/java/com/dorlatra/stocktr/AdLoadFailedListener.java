/*
 * Hides the detail fragment's native ad slot when an ad fails to load, making it invisible so it
 * keeps its layout space but shows nothing.
 */
package com.dorlatra.stocktr;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailFragment;

class AdLoadFailedListener extends AdListener {

    private final StockDetailFragment owner;

    AdLoadFailedListener(StockDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        owner.findViewById(R.id.native_content_ads).setVisibility(View.INVISIBLE);
    }
};
